package moca.core.proxy;

/**
 * Thrown when the proxy cannot be set up or cannot do what was asked.
 */
public class ProxyException extends Exception {
	/**
	 * A fixed serial version keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = 1L;

	public ProxyException(String message) {
		super(message);
	}
}
