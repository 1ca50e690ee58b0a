package moca.core.proxy.development;

import moca.core.proxy.communication.CommunicationProtocol;
import moca.util.eci.Subscription;

/**
 * Listener of the devices' subscriptions to the proxy's event service.
 */
public interface SubscribeListener {
	/**
	 * protocol carries the subscription's transport, with EVENT mode.
	 */
	void onReceiveSubscription(Subscription subscription, CommunicationProtocol protocol);
}
