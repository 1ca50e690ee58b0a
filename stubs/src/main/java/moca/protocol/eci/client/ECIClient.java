package moca.protocol.eci.client;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.Hashtable;

import moca.protocol.eci.client.listenersmanager.EventListener;
import moca.protocol.net.TCPConnection;
import moca.protocol.net.sync.udp.UDPDatagram;
import moca.util.eci.ECIConstants;
import moca.util.eci.Event;
import moca.util.eci.Topic;

/**
 * Stand-in for the event service's client: subscribes to topics and publishes on subjects at an
 * event provider, over TCP (one connection, made at the first request, that the events come back
 * on) or UDP (a datagram socket at the local address, that the events come back to).
 */
public class ECIClient {

	/**
	 * What a client and a provider exchange: a request, an answer or an event, with its topic.
	 */
	public static class Envelope implements Serializable {
		private static final long serialVersionUID = 1L;
		public static final int SUBSCRIBE = 0;
		public static final int UNSUBSCRIBE = 1;
		public static final int PUBLISH = 2;
		public static final int ANSWER = 3;
		public static final int EVENT = 4;

		public final int kind;
		public final Topic topic;
		public final Object data;
		public final Integer protocol;

		public Envelope(int kind, Topic topic, Object data, Integer protocol) {
			this.kind = kind;
			this.topic = topic;
			this.data = data;
			this.protocol = protocol;
		}
	}

	private Integer protocol;
	private InetSocketAddress provider;
	private TCPConnection connection;
	private UDPDatagram datagram;
	/** Topic -> EventListener */
	private Hashtable listeners = new Hashtable();

	public ECIClient(Integer protocol, InetSocketAddress provider, InetSocketAddress localAddress)
			throws IOException {
		this.protocol = protocol;
		this.provider = provider;
		if (ECIConstants.UDP.equals(protocol)) {
			datagram = new UDPDatagram(localAddress);
			startReader(null);
		}
	}

	/** Reads what the provider sends back, until the connection or socket closes. */
	private void startReader(final TCPConnection conn) {
		new Thread("ECIClient " + provider) {
			public void run() {
				try {
					while (true)
						received((Envelope) (conn != null ? conn.receive() : datagram.receive().getData()));
				} catch (Exception e) {
					// closed
				}
			}
		}.start();
	}

	/**
	 * Handles what came from the provider: an event goes to its topic's listener.
	 */
	protected void received(Envelope envelope) {
		EventListener listener = (EventListener) listeners.get(envelope.topic);
		if (envelope.kind == Envelope.EVENT && listener != null)
			listener.onReceiveData((Event) envelope.data);
	}

	/**
	 * Sends a request to the provider.
	 */
	protected synchronized void send(Envelope envelope) throws IOException {
		if (datagram != null) {
			datagram.send(envelope, provider);
			return;
		}
		if (connection == null || connection.getSocket().isClosed()) {
			connection = new TCPConnection(provider);
			startReader(connection);
		}
		connection.send(envelope);
	}

	private void request(int kind, Topic topic) {
		try {
			send(new Envelope(kind, topic, null, protocol));
		} catch (IOException e) {
			System.err.println("Event provider " + provider + " unreachable: " + e);
		}
	}

	public Topic subscribe(String subject) {
		Topic topic = new Topic(subject);
		request(Envelope.SUBSCRIBE, topic);
		return topic;
	}

	public void unsubscribe(Topic topic) {
		listeners.remove(topic);
		request(Envelope.UNSUBSCRIBE, topic);
	}

	/**
	 * Sets the listener of a topic's events.
	 */
	public void addListener(EventListener listener, Topic topic) {
		listeners.put(topic, listener);
	}

	public void removeAllListeners() {
		listeners.clear();
	}

	public void publish(String subject, Object data, Integer protocol) throws IOException {
		send(new Envelope(Envelope.PUBLISH, new Topic(subject), data, protocol));
	}

	public void freeResources() throws IOException {
		if (datagram != null)
			datagram.freeResources();
		if (connection != null)
			connection.close();
	}
}
