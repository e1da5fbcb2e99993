package beldetia.marvin.io.image.importer;

import beldetia.common.util.ByteVector;

import java.io.IOException;
import java.io.InputStream;

public class JpegImport extends ImageImportModule {
	protected byte[] readSourceFromImage(InputStream is) throws IOException {
		// byte array of the full image
		byte[] b = getStreamData(is);
		boolean sourceend = false;
		boolean markerFound = false;
		int textStart = 0;
		boolean comment = false;
		boolean tagFound = false;
		boolean segmentEnd = false;
		byte[] closingTag = "</cml>".getBytes("ascii");
		ByteVector result = new ByteVector();

		// scan for a COM marker (0xFF 0xFE) and collect the embedded source up to the closing tag
		for (int i = 1; i < b.length && !sourceend && !segmentEnd; i++) {
			// 0xFF 0xFE starts a JPEG comment segment.
			if (b[i - 1] == (byte) 0xFF && b[i] == (byte) 0xFE) {
				markerFound = true;
				textStart = i + 3;
			}
			// Collection starts at the first '<' after the marker and the segment's two length bytes.
			if (markerFound && i >= textStart && !comment && b[i] == '<') {
				comment = true;
			}
			// Any later 0xFF byte after the length bytes ends the scan, discarding whatever was
			// collected if the closing tag was not reached.
			if (markerFound && i >= textStart && b[i] == (byte) 0xFF) {
				segmentEnd = true;
			}
			// The closing tag is looked up in the next six bytes. The current byte is stored
			// first, then the whole tag is appended, so the tag is never duplicated.
			if (!segmentEnd && comment && !tagFound && i + 6 < b.length && b[i + 1] == closingTag[0]
					&& b[i + 2] == closingTag[1] && b[i + 3] == closingTag[2] && b[i + 4] == closingTag[3]
					&& b[i + 5] == closingTag[4] && b[i + 6] == closingTag[5]) {
				tagFound = true;
			}
			if (!segmentEnd && comment) {
				result.addElement(b[i]);
			}
			if (!segmentEnd && tagFound) {
				result.addElements(closingTag);
				sourceend = true;
			}
		}
		// Returns null unless the closing tag was reached.
		return sourceend ? result.toArray() : null;
	}
}
