package moca.core.proxy.util.mime;

/**
 * Checked exception for MIME type strings that cannot be parsed.
 */
public class MimeTypeFormatException extends Exception {

	private static final long serialVersionUID = -5909567686954444528L;

	/**
	 * Constructor
	 * 
	 * @param msg the exception message
	 */
	public MimeTypeFormatException(String msg) {

		super(msg);
	}

}
