package moca.protocol.net.exception;

/**
 * Stand-in for the communication library's exception: no answer came in time.
 */
public class TimeOutReceiveException extends Exception {
	private static final long serialVersionUID = 1L;

	public TimeOutReceiveException(String message) {
		super(message);
	}
}
