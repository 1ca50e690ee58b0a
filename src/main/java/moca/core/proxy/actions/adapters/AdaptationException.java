/*
 * Checked exception that an Adapter's execute throws when a message cannot be transformed; it
 * carries a description, a cause, or both.
 */
package moca.core.proxy.actions.adapters;

public class AdaptationException extends Exception {
	
	private static final long serialVersionUID = -1249756845753483749L;

	public AdaptationException(final String description) {
		super(description);
	}

	public AdaptationException(final Throwable cause) {
		super(cause);
	}

	public AdaptationException(final String description, final Throwable cause) {
		super(description, cause);
	}
}
