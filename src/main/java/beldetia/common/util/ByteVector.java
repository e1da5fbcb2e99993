/*
 * A byte list in which addElement, addElements and toArray pass straight to
 * ByteArrayOutputStream's write, writeBytes and toByteArray.
 */
package beldetia.common.util;

import java.io.ByteArrayOutputStream;

/**
 * A growable list of bytes.
 */
public class ByteVector extends ByteArrayOutputStream {
	public void addElement(byte b) {
		write(b);
	}

	public void addElements(byte[] b) {
		writeBytes(b);
	}

	public byte[] toArray() {
		return toByteArray();
	}
}
