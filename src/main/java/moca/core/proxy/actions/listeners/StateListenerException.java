/*
 * Checked exception that the matches and unmatches callbacks of StateListener declare, built from
 * a message, a cause, or both.
 */
package moca.core.proxy.actions.listeners;

public class StateListenerException extends Exception {
	private static final long serialVersionUID = 7396449746328883011L;
	
	public StateListenerException(String message) {
		super(message);
	}
	
	public StateListenerException(Throwable cause) {
		super(cause);
	}
	
	public StateListenerException(String message, Throwable cause) {
		super(message, cause);
	}
}
