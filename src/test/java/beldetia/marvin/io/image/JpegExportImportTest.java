/*
 * Round-trip tests for the JPEG exporter, encoder and importer, using a three-atom molecule with a
 * double bond. They check the image size, that the drawing produced some dark pixels, that lower
 * quality gives a smaller file and that bad options throw. They also check that alpha images
 * encode and that the molecule reads back equal. Finally, they check that the importer finds CML
 * sources of several segment lengths and ignores non-CML text.
 */
package beldetia.marvin.io.image;

import static org.junit.Assert.*;

import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.image.encoder.JpegEncoder;
import beldetia.marvin.io.image.exporter.JpegExport;
import beldetia.marvin.io.image.importer.JpegImport;
import beldetia.struc.Molecule;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class JpegExportImportTest {
	private final Molecule mol = new Molecule();
	{
		mol.addAtom("C", 0, 0);
		mol.addAtom("C", 1.3, 0.75);
		mol.addAtom("O", 2.6, 0);
		mol.addBond(0, 1, 1);
		mol.addBond(1, 2, 2);
	}

	private byte[] export(String options) throws MolExportException {
		JpegExport export = new JpegExport();
		export.open(options, null);
		return (byte[]) export.convert(mol);
	}

	private static BufferedImage decode(Object jpeg) throws Exception {
		return ImageIO.read(new ByteArrayInputStream((byte[]) jpeg));
	}

	@Test
	public void exportsTheDrawnMoleculeAtTheGivenSizeAndQuality() throws Exception {
		byte[] jpeg = export("Q80,w300,h200");
		BufferedImage image = decode(jpeg);
		assertEquals(300, image.getWidth());
		assertEquals(200, image.getHeight());
		int dark = 0;
		for (int i = 0; i < 300 * 200; i++) {
			// i walks row by row: x = i % 300 and y = i / 300. The low byte is the blue channel,
			// and a value below 100 counts as dark.
			dark += (image.getRGB(i % 300, i / 300) & 0xFF) < 100 ? 1 : 0;
		}
		// The bounds accept thin lines and symbols but reject a blank or a filled image.
		assertTrue(dark > 100 && dark < 3000);
		// A space works as a separator just as a comma does.
		assertTrue(export("Q10 w300 h200").length < jpeg.length);
		// These are, in order, a quality above 100, a non-numeric quality, a width below 1 and a
		// height with no digits.
		for (String bad : new String[] { "Q101", "Qx", "w0", "h" }) {
			assertThrows(bad, MolExportException.class, () -> export(bad));
		}
	}

	@Test
	public void encodesAGivenImageWithAlphaAtQualityValue() throws Exception {
		BufferedImage argb = new BufferedImage(64, 48, BufferedImage.TYPE_INT_ARGB);
		Graphics g = argb.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 64, 48);
		JpegExport export = new JpegExport();
		export.qualityValue = 100;
		Color c = new Color(decode(export.convert(argb)).getRGB(30, 20));
		// The red fill must survive the alpha channel being dropped.
		assertTrue(c.getRed() > 200 && c.getGreen() < 60);
		byte[] best = export.doExportImage(argb, null);
		export.qualityValue = 5;
		assertTrue(export.doExportImage(argb, null).length < best.length);
		assertThrows(IllegalArgumentException.class, () -> new JpegEncoder().setQuality(101));
	}

	@Test
	public void readsTheMoleculeBack() throws Exception {
		Molecule read = new JpegImport().read(new ByteArrayInputStream(export("w200,h100")));
		assertEquals(mol.getAtoms(), read.getAtoms());
		assertEquals(mol.getBonds(), read.getBonds());
		// The option nosource exports without a source, so read returns null.
		assertNull(new JpegImport().read(new ByteArrayInputStream(export("nosource"))));
	}

	@Test
	public void findsTheSourceWhateverTheSegmentLengthAndOnlyCml() throws Exception {
		// Sources of 58, 314 and 509 bytes give the length bytes 0x003C, 0x013C and 0x01FF.
		for (int size : new int[] { 58, 314, 509, 22 }) {
			JpegEncoder encoder = new JpegEncoder();
			encoder.setImage(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB));
			// "<cml>" and "</cml>" take 11 bytes, so size − 11 spaces makes the source exactly
			// size bytes, e.g. 47 spaces for 58. The foreign text is 22 bytes long.
			encoder.setMolSource(size == 22 ? "<b>foreign comment</b>" : "<cml>" + " ".repeat(size - 11) + "</cml>");
			// Only the non-CML source may read back as null.
			assertEquals(size == 22, new JpegImport().read(new ByteArrayInputStream(encoder.encode())) == null);
		}
	}
}
