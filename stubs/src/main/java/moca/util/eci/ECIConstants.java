package moca.util.eci;

/**
 * Stand-in for the event service's constants: the transport protocols.
 */
public class ECIConstants {
	public static final Integer TCP = new Integer(1);
	public static final Integer UDP = new Integer(2);
}
