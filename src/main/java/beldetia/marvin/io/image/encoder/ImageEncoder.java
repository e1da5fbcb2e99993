/*
 * Encodes a BufferedImage to bytes with the first ImageIO writer registered for writerFormatStr.
 * It can embed a molecule source string as a text entry in the standard metadata. Callers set the
 * image and source, then call encode. Subclasses convert the image in createImage and build the
 * metadata, usually through createIIOMetaData(boolean). The writer field is set inside encode, so
 * createImageWriterParam and createIIOMetaData(boolean) work only from encode onward.
 */
package beldetia.marvin.io.image.encoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Encodes an image with the ImageIO writer of writerFormatStr.
 */
public abstract class ImageEncoder {
	protected String writerFormatStr;
	protected String compressionType;
	private BufferedImage image;
	private String molSource;
	private ImageWriter writer;

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	public void setMolSource(String molSource) {
		this.molSource = molSource;
	}

	public abstract BufferedImage createImage(BufferedImage img);

	protected abstract IIOMetadata createIIOMetaData() throws IOException;

	public byte[] encode() throws IOException {
		// Replaces the image with the converted one, so the metadata below is built from the type
		// that is actually written.
		image = createImage(image);
		// next() throws NoSuchElementException when no writer exists for the format.
		writer = ImageIO.getImageWritersByFormatName(writerFormatStr).next();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing the stream flushes it into out before toByteArray reads the bytes.
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			writer.setOutput(ios);
			// Arguments evaluate left to right, so the metadata is created before the write param.
			writer.write(null, new IIOImage(image, null, createIIOMetaData()), createImageWriterParam());
		}
		return out.toByteArray();
	}

	protected ImageWriteParam createImageWriterParam() throws IOException {
		return writer.getDefaultWriteParam();
	}

	protected String getCompressionType() {
		return compressionType;
	}

	/** @return the default metadata, with the source as text, compressed or not */
	protected IIOMetadata createIIOMetaData(boolean compressed) throws IOException {
		IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image),
				createImageWriterParam());
		// With no source the writer's default metadata is returned unchanged.
		if (molSource != null) {
			IIOMetadataNode entry = new IIOMetadataNode("TextEntry");
			entry.setAttribute("value", molSource);
			entry.setAttribute("compression", compressed ? "zip" : "none");
			IIOMetadataNode text = new IIOMetadataNode("Text");
			text.appendChild(entry);
			IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
			root.appendChild(text);
			// Text/TextEntry are nodes of the standard javax_imageio_1.0 tree, whose TextEntry
			// compression attribute accepts "zip" and "none"; the writer maps them onto its own
			// format.
			metadata.mergeTree("javax_imageio_1.0", root);
		}
		return metadata;
	}
}
