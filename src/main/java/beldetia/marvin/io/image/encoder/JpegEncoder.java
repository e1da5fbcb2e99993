/*
 * Encodes a BufferedImage as JPEG through the ImageEncoder base class, which is given the "jpg"
 * writer format here. A quality held on a 0–100 scale is turned into explicit compression settings
 * on the writer parameters. createImage redraws the input onto an opaque RGB image.
 */
package beldetia.marvin.io.image.encoder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;

public final class JpegEncoder extends ImageEncoder {
	/**
	 * Percent scale, 0–100; it starts at 90 and setQuality keeps it in range.
	 */
	private int quality = 90;

	public JpegEncoder() {
		writerFormatStr = "jpg";
	}

	@Override
	protected ImageWriteParam createImageWriterParam() throws IOException {
		ImageWriteParam iwp = super.createImageWriterParam();
		// Compression settings are applied only when the writer reports it can compress; otherwise
		// the base parameters are returned unchanged.
		if (iwp.canWriteCompressed()) {
			iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			// Maps percent to the 0.0–1.0 scale, e.g. 90 becomes 0.9f.
			iwp.setCompressionQuality(quality / 100.0f);
			if (getCompressionType() != null) {
				iwp.setCompressionType(getCompressionType());
			}
		}
		return iwp;
	}

	protected IIOMetadata createIIOMetaData() throws IOException {
		return createIIOMetaData(false);
	}

	/**
	 * Sets the compression quality to the given value (0-100).
	 * 
	 * @param quality
	 *            the new quality value
	 */
	public void setQuality(int quality) {
		if (quality >= 0 && quality <= 100) {
			this.quality = quality;
		} else {
			throw new IllegalArgumentException("The quality value set to JPEGExport is not between 0 and 100.");
		}
	}

	public int getQuality() {
		return quality;
	}

	public BufferedImage createImage(BufferedImage img) {
		BufferedImage rgbImage = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D drawGraphics = rgbImage.createGraphics();
		// Drawing onto a TYPE_INT_RGB target drops any alpha channel from the source.
		drawGraphics.drawImage(img, 0, 0, null);
		drawGraphics.dispose();
		return rgbImage;
	}
}
