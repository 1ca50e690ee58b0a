package moca.protocol.eci.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import moca.protocol.eci.client.ECIClient.Envelope;
import moca.protocol.net.TCPConnection;
import moca.protocol.net.async.DataListener;
import moca.protocol.net.async.ReceivedData;
import moca.protocol.net.async.tcp.AsyncTCPServer;
import moca.protocol.net.sync.udp.UDPDatagram;
import moca.util.eci.ECIConstants;
import moca.util.eci.Event;
import moca.util.eci.Subscription;
import moca.util.eci.Topic;

/**
 * Stand-in for the event service's provider: keeps the subscribers of each topic, tells the
 * subscription listeners, takes publications and delivers events to the subscribers (over TCP on
 * the subscriber's connection, over UDP to the subscriber's address).
 */
public class EventProvider {
	/** Topic -> List of subscribers (TCPConnection or InetSocketAddress) */
	private Hashtable subscribers = new Hashtable();
	private List subscriptionListeners = new Vector();
	private boolean deliverPublications;
	private Integer protocol;
	private AsyncTCPServer tcpServer;
	private UDPDatagram datagram;

	/**
	 * @param deliverPublications whether a publication goes to the subject's subscribers too.
	 */
	public EventProvider(InetSocketAddress address, boolean deliverPublications, Integer protocol)
			throws IOException {
		this.deliverPublications = deliverPublications;
		this.protocol = protocol;
		if (ECIConstants.UDP.equals(protocol)) {
			datagram = new UDPDatagram(address);
			new Thread("EventProvider " + address) {
				public void run() {
					try {
						while (true) {
							ReceivedData data = datagram.receive();
							received((Envelope) data.getData(), data.getSenderAddress());
						}
					} catch (Exception e) {
						// closed
					}
				}
			}.start();
		} else {
			tcpServer = new AsyncTCPServer(address);
			tcpServer.addListener(new DataListener() {
				public void onReceiveData(ReceivedData data) {
					received((Envelope) data.getData(), data.getConnection());
				}
			});
		}
	}

	private void received(Envelope envelope, Object subscriber) {
		if (envelope.kind == Envelope.SUBSCRIBE) {
			synchronized (subscribers) {
				List list = (List) subscribers.get(envelope.topic);
				if (list == null)
					subscribers.put(envelope.topic, list = new Vector());
				if (!list.contains(subscriber))
					list.add(subscriber);
			}
			send(subscriber, new Envelope(Envelope.ANSWER, envelope.topic, null, protocol));
			Subscription subscription = new Subscription(envelope.topic.getSubject(), protocol);
			for (int i = 0; i < subscriptionListeners.size(); i++)
				((SubscriptionListener) subscriptionListeners.get(i)).onSubscription(subscription);
			subscribed(envelope.topic);
		} else if (envelope.kind == Envelope.UNSUBSCRIBE) {
			List list = (List) subscribers.get(envelope.topic);
			if (list != null)
				list.remove(subscriber);
		} else if (envelope.kind == Envelope.PUBLISH) {
			onPublish(envelope.topic.getSubject(), envelope.data, envelope.protocol);
			if (deliverPublications)
				publish(envelope.topic.getSubject(), envelope.data);
		}
	}

	/**
	 * Called for each publication a client makes.
	 */
	protected void onPublish(String subject, Object data, Integer protocol) {
	}

	/**
	 * Called after a client subscribed to a topic.
	 */
	protected void subscribed(Topic topic) {
	}

	/**
	 * Delivers data to every subscriber of the subject.
	 */
	public void publish(String subject, Object data) {
		Event event = new Event();
		event.setSubscription(new Subscription(subject, protocol));
		event.setData(data);
		List topics;
		synchronized (subscribers) {
			topics = new ArrayList(subscribers.keySet());
		}
		for (Iterator it = topics.iterator(); it.hasNext();) {
			Topic topic = (Topic) it.next();
			if (topic.getSubject().equals(subject))
				deliver(topic, event);
		}
	}

	/**
	 * Delivers an event to the subscribers of one topic.
	 */
	protected void deliver(Topic topic, Event event) {
		List list = (List) subscribers.get(topic);
		Object[] all = list == null ? new Object[0] : list.toArray();
		for (int i = 0; i < all.length; i++)
			send(all[i], new Envelope(Envelope.EVENT, topic, event, protocol));
	}

	private void send(Object subscriber, Envelope envelope) {
		try {
			if (subscriber instanceof TCPConnection)
				((TCPConnection) subscriber).send(envelope);
			else
				datagram.send(envelope, (InetSocketAddress) subscriber);
		} catch (IOException e) {
			System.err.println("Subscriber " + subscriber + " unreachable: " + e);
		}
	}

	public void addSubscriptionListener(SubscriptionListener listener) {
		subscriptionListeners.add(listener);
	}

	public void removeAllSubscriptionListeners() {
		subscriptionListeners.clear();
	}

	public void freeResources() throws IOException {
		if (tcpServer != null)
			tcpServer.freeResources();
		if (datagram != null)
			datagram.freeResources();
	}
}
