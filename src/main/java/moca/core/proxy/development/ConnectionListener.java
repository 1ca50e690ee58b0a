package moca.core.proxy.development;

/**
 * Listener of the devices going on or off line.
 */
public interface ConnectionListener {
	/**
	 * @param device the device's identifier.
	 * @param online whether it is on line now.
	 */
	void onReceiveConnectionNotification(String device, boolean online);
}
