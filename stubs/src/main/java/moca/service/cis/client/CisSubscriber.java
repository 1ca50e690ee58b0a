package moca.service.cis.client;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import moca.protocol.eci.client.ECIClient;
import moca.protocol.net.exception.TimeOutReceiveException;
import moca.util.eci.Topic;

/**
 * Stand-in for the context service's (CIS) client: subscribes to a device's expression and waits
 * for the CIS to answer.
 */
public class CisSubscriber extends ECIClient {
	/** How long a subscription waits for the CIS's answer, in milliseconds. */
	private static final long TIMEOUT = 3000;

	/** The topics the CIS answered. */
	private List subscribed = new Vector();

	/**
	 * Whether a device's expression is subscribed.
	 */
	public static class SubscriberStatus {
		private boolean subscribed;

		SubscriberStatus(boolean subscribed) {
			this.subscribed = subscribed;
		}

		public boolean isSubscribed() {
			return subscribed;
		}
	}

	public CisSubscriber(Integer protocol, InetSocketAddress cis, InetSocketAddress localAddress)
			throws IOException {
		super(protocol, cis, localAddress);
	}

	protected void received(Envelope envelope) {
		if (envelope.kind == Envelope.ANSWER) {
			synchronized (subscribed) {
				subscribed.add(envelope.topic);
				subscribed.notifyAll();
			}
		} else {
			super.received(envelope);
		}
	}

	/**
	 * Subscribes to the events of a device's expression.
	 * @throws TimeOutReceiveException when the CIS does not answer.
	 */
	public Topic subscribe(String device, String expression, Integer protocol, Boolean publisherRef)
			throws TimeOutReceiveException {
		Topic topic = new Topic(device, expression);
		synchronized (subscribed) {
			try {
				send(new Envelope(Envelope.SUBSCRIBE, topic, publisherRef, protocol));
				long end = System.currentTimeMillis() + TIMEOUT;
				while (!subscribed.contains(topic) && System.currentTimeMillis() < end)
					subscribed.wait(Math.max(1, end - System.currentTimeMillis()));
			} catch (IOException e) {
				throw new TimeOutReceiveException("CIS unreachable: " + e.getMessage());
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (!subscribed.contains(topic))
				throw new TimeOutReceiveException("No answer from the CIS for " + topic);
		}
		return topic;
	}

	public SubscriberStatus getSubscriberStatus(String device, String expression) {
		return new SubscriberStatus(subscribed.contains(new Topic(device, expression)));
	}

	public void unsubscribe(Topic topic) {
		subscribed.remove(topic);
		super.unsubscribe(topic);
	}
}
