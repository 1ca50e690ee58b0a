/*
 * Passes each subscription a device makes to the proxy's event service on to the client
 * communication, tagged with an EVENT-mode protocol.
 */
package moca.core.proxy.communication.async;

import moca.core.proxy.ProxyException;
import moca.core.proxy.communication.ClientCommunication;
import moca.core.proxy.communication.CommunicationProtocol;
import moca.protocol.eci.server.SubscriptionListener;
import moca.util.eci.ECIConstants;
import moca.util.eci.Subscription;

import org.apache.log4j.Logger;

/**
 * Hands the devices' subscriptions on to the proxy.
 */
public class ClientSubscriptionListener implements SubscriptionListener {
	private static final Logger logger = Logger.getLogger(ClientSubscriptionListener.class);

	private ClientCommunication clientComm;

	public ClientSubscriptionListener(ClientCommunication clientComm) {
		this.clientComm = clientComm;
	}

	public void onSubscription(Subscription subscription) {
		try {
			// The protocol is UDP only when the subscription says ECIConstants.UDP; any other
			// value, null included, counts as TCP.
			clientComm.notifySubscriptionToApp(subscription, new CommunicationProtocol(
					ECIConstants.UDP.equals(subscription.getProtocol()) ? "UDP" : "TCP", "EVENT"));
		} catch (ProxyException e) {
			logger.error(e);
		}
	}
}
