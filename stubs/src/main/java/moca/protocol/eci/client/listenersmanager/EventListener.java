package moca.protocol.eci.client.listenersmanager;

import moca.util.eci.Event;

/**
 * Stand-in for the event client's listener of a topic's events.
 */
public interface EventListener {
	void onReceiveData(Event event);
}
