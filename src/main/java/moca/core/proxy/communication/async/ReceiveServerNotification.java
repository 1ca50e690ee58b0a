/*
 * Turns each event from the server application's event service into a proxy message and notifies
 * the server communication of it as an EVENT-mode arrival.
 */
package moca.core.proxy.communication.async;

import moca.core.proxy.ProxyException;
import moca.core.proxy.communication.CommunicationProtocol;
import moca.core.proxy.communication.ServerCommunication;
import moca.core.proxy.message.Message;
import moca.protocol.eci.client.listenersmanager.EventListener;
import moca.util.eci.ECIConstants;
import moca.util.eci.Event;

import org.apache.log4j.Logger;

/**
 * Hands the server application's events on to the proxy, as messages on the event's subject.
 */
public class ReceiveServerNotification implements EventListener {
	private static final Logger logger = Logger.getLogger(ReceiveServerNotification.class);

	private ServerCommunication serverComm;

	public ReceiveServerNotification(ServerCommunication serverComm) {
		this.serverComm = serverComm;
	}

	public void onReceiveData(Event event) {
		// The event's data must be a Message, or the cast fails.
		Message msg = (Message) event.getData();
		// The subject comes from the subscription the event matched and replaces any subject the
		// message had, so Proxy.deliver publishes the reply on it.
		msg.setSubject(event.getSubscription().getSubject());
		try {
			serverComm.notifyReceivedMessage(msg, new CommunicationProtocol(
					ECIConstants.UDP.equals(event.getSubscription().getProtocol()) ? "UDP" : "TCP", "EVENT"));
		} catch (ProxyException e) {
			logger.error(e);
		}
	}
}
