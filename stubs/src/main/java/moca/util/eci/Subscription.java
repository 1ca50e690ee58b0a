package moca.util.eci;

import java.io.Serializable;

/**
 * Stand-in for the event service's subscription: a subject and the protocol it came by.
 */
public class Subscription implements Serializable {
	private static final long serialVersionUID = 1L;
	private String subject;
	private Integer protocol;

	public Subscription(String subject, Integer protocol) {
		this.subject = subject;
		this.protocol = protocol;
	}

	public String getSubject() {
		return subject;
	}

	public Integer getProtocol() {
		return protocol;
	}
}
