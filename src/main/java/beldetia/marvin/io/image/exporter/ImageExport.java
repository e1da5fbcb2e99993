/*
 * A base for image exporters. open resets the size to 400x300 and saveSource to true, then scans
 * the option string: it skips separators and hands each other character to parseOption, which
 * subclasses can extend. convert scales the molecule to fit inside a 20px margin and draws bonds
 * and element symbols into an RGB image. It also keeps the molecule so that getMolSource can write
 * it as CML.
 */
package beldetia.marvin.io.image.exporter;

import beldetia.marvin.io.MolExportException;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.Molecule;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.DoubleSummaryStatistics;

/**
 * Base of the image exporters. The drawing is a plain stand-in for the full structure renderer:
 * bonds as lines and element symbols at the atoms.
 */
public abstract class ImageExport {
	public boolean saveSource = true;
	private int width;
	private int height;
	private Molecule molecule;

	/** @return null, since an image has no header */
	public Object open(String option, MPropertyContainer pc) throws MolExportException {
		saveSource = true;
		width = 400;
		height = 300;
		try {
			for (int i = 0; i < option.length();) {
				// The loop relies on parseOption returning the index where the next option begins.
				i = " ,\t\n\r".indexOf(option.charAt(i)) >= 0 ? i + 1 : parseOption(option, i);
			}
		} catch (IllegalArgumentException e) {
			// A bad value such as "w0" or "h" reaches callers as a checked MolExportException.
			throw new MolExportException(e);
		}
		return null;
	}

	/** Parses w&lt;int&gt; and h&lt;int&gt;, the width and height in pixels. */
	protected int parseOption(String opt, int i) throws IllegalArgumentException {
		char c = opt.charAt(i);
		if (c != 'w' && c != 'h') {
			return i;
		}
		// With no digit after the letter, ni is i + 1 and the empty substring makes readLong
		// throw; "h" gives "Invalid Height (h) argument".
		int ni = findEndInt(opt, i + 1);
		long value = readLong(opt, i + 1, ni, 10, c == 'w' ? "Width (w)" : "Height (h)");
		// The value is read as a long, so sizes past the int range get this message instead of
		// wrapping on the cast.
		if (value < 1 || value > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("Invalid image size: " + opt.substring(i, ni));
		}
		if (c == 'w') {
			width = (int) value;
		} else {
			height = (int) value;
		}
		return ni;
	}

	protected int findEndInt(String opt, int i) {
		while (i < opt.length() && Character.isDigit(opt.charAt(i))) {
			++i;
		}
		return i;
	}

	protected long readLong(String opt, int start, int end, int radix, String name) throws IllegalArgumentException {
		try {
			return Long.parseLong(opt.substring(start, end), radix);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Invalid " + name + " argument");
		}
	}

	public Object convert(Molecule mol) throws MolExportException {
		molecule = mol;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		DoubleSummaryStatistics xs = mol.getAtoms().stream().mapToDouble(Molecule.Atom::x).summaryStatistics();
		DoubleSummaryStatistics ys = mol.getAtoms().stream().mapToDouble(Molecule.Atom::y).summaryStatistics();
		// Spans below 1 count as 1. Example: at 400x300 with an x span of 2.6 and a y span of
		// 0.75, scale = min(360/2.6, 260/1) ≈ 138.46.
		double scale = Math.min((width - 40) / Math.max(xs.getMax() - xs.getMin(), 1),
				(height - 40) / Math.max(ys.getMax() - ys.getMin(), 1));
		int n = mol.getAtoms().size();
		int[] x = new int[n];
		int[] y = new int[n];
		for (int i = 0; i < n; i++) {
			Molecule.Atom a = mol.getAtoms().get(i);
			// This centres the bounding box on the image. The y term is subtracted because image
			// rows grow downward. With the numbers above, the atom at (0,0) lands at x = 200 −
			// 1.3·138.46 ≈ 20 and y = 150 + 0.375·138.46 ≈ 201.
			x[i] = (int) (width / 2 + (a.x() - (xs.getMin() + xs.getMax()) / 2) * scale);
			y[i] = (int) (height / 2 - (a.y() - (ys.getMin() + ys.getMax()) / 2) * scale);
			// The offsets move the text baseline so the symbol sits roughly around its atom point.
			g.drawString(a.symbol(), x[i] - 4, y[i] + 5);
		}
		for (Molecule.Bond b : mol.getBonds()) {
			// Bond atom indices must be valid atom positions; the lines are drawn after the
			// symbols, so they overlay them.
			g.drawLine(x[b.atom1()], y[b.atom1()], x[b.atom2()], y[b.atom2()]);
		}
		g.dispose();
		return image;
	}

	/** @return the converted molecule as CML, or null */
	public String getMolSource() {
		// Null until convert has been called.
		if (molecule == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<cml><molecule><atomArray>");
		for (int i = 0; i < molecule.getAtoms().size(); i++) {
			Molecule.Atom a = molecule.getAtoms().get(i);
			// Ids are 1-based (a1, a2, …), and bonds refer to them with the same +1. Coordinates
			// go through Double.toString, so the importer parses them back to the same doubles.
			sb.append(String.format("<atom id=\"a%s\" elementType=\"%s\" x2=\"%s\" y2=\"%s\"/>", i + 1, a.symbol(), a.x(), a.y()));
		}
		sb.append("</atomArray><bondArray>");
		for (Molecule.Bond b : molecule.getBonds()) {
			sb.append(String.format("<bond atomRefs2=\"a%s a%s\" order=\"%s\"/>", b.atom1() + 1, b.atom2() + 1, b.order()));
		}
		return sb.append("</bondArray></molecule></cml>").toString();
	}
}
