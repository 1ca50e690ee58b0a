package moca.protocol.eci.server;

import moca.util.eci.Subscription;

/**
 * Stand-in for the event provider's listener of new subscriptions.
 */
public interface SubscriptionListener {
	void onSubscription(Subscription subscription);
}
