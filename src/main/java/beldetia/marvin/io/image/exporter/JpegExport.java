/*
 * Exports a molecule as JPEG bytes by rendering it through ImageExport and encoding the image with
 * a fresh JpegEncoder on each call. Quality and whether to embed the molecule source come from
 * qualityValue and saveSource. These are set directly, reset in open, or changed by parseOption
 * tokens such as "Q75" or "nosource".
 */
package beldetia.marvin.io.image.exporter;

import beldetia.common.util.MProgressMonitor;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.image.encoder.JpegEncoder;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.Molecule;

import java.awt.image.BufferedImage;
import java.io.IOException;

public class JpegExport extends ImageExport {
	/**
	 * Percent 0–100; values outside that range make setQuality throw IllegalArgumentException,
	 * which is not caught here.
	 */
	public int qualityValue;

	@Override
	public Object convert(Molecule mol) throws MolExportException {
		// Relies on the superclass conversion producing a BufferedImage; the cast fails otherwise.
		return convert((BufferedImage) super.convert(mol));
	}

	/**
	 * Creates the encoded format for a BufferedImage.
	 * 
	 * @param image
	 *            the input image
	 * @return the encoded image
	 * @throws MolExportException
	 *             if an IOError has been detected
	 */
	public Object convert(BufferedImage image) throws MolExportException {
		JpegEncoder jpeg = new JpegEncoder();
		jpeg.setImage(image);
		if (saveSource) {
			jpeg.setMolSource(getMolSource());
		}
		jpeg.setQuality(qualityValue);
		try {
			return jpeg.encode();
		} catch (IOException e) {
			throw new MolExportException(e);
		}
	}

	@Override
	public Object open(String option, MPropertyContainer pc) throws MolExportException {
		// Reset to the default before delegating, so a quality left by an earlier export does not
		// carry over.
		qualityValue = 90;
		return super.open(option, pc);
	}

	/**
	 * Unlike convert, an encoding IOException is only printed, and null is returned instead.
	 */
	public byte[] doExportImage(Object exportData, MProgressMonitor progressMonitor) {
		JpegEncoder jpeg = new JpegEncoder();
		jpeg.setImage((BufferedImage) exportData);
		if (saveSource) {
			jpeg.setMolSource(getMolSource());
		}
		jpeg.setQuality(qualityValue);
		try {
			return jpeg.encode();
		} catch (IOException e) {
			System.err.println(e.getMessage());
			return null;
		}
	}

	@Override
	protected int parseOption(String opt, int i) throws IllegalArgumentException {
		int ni = super.parseOption(opt, i);
		// The superclass consumed the token, so its end index is passed on.
		if (ni != i) {
			return ni;
		}
		if (opt.charAt(i) == 'Q') {
			ni = findEndInt(opt, i + 1);
			// For "Q75", digits are read from i+1 up to findEndInt's end, giving 75; "Q150" is
			// rejected.
			long value = readLong(opt, i + 1, ni, 10, "Quality (Q)");
			if (value < 0 || value > 100) {
				throw new IllegalArgumentException("Invalid quality (Q) argument");
			}
			qualityValue = (int) value;
		} else {
			// Any other token runs up to the next space, comma, newline, carriage return or tab.
			for (ni = i; ni < opt.length() && " ,\n\r\t".indexOf(opt.charAt(ni)) < 0; ++ni) {
				;
			}
			String term = opt.substring(i, ni);
			if (term.equalsIgnoreCase("nosource")) {
				saveSource = false;
			}
			// Unrecognised terms are consumed without effect.
			ni = i + term.length();
		}
		return ni;
	}
}
