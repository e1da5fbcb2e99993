/*
 * A checked exception that wraps the cause of a failed molecule export.
 */
package beldetia.marvin.io;

public class MolExportException extends Exception {
	private static final long serialVersionUID = 1L;

	public MolExportException(Throwable cause) {
		super(cause);
	}
}
