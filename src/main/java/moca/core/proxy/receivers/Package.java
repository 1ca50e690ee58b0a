package moca.core.proxy.receivers;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.message.Message;

/**
 * A message for a device, or for another destination on the device's behalf.
 */
public class Package {
	private ClientInfo clientInfo;
	private Message message;
	/** Null means the device itself. */
	private Class destination;

	public Package(ClientInfo clientInfo, Message message) {
		this.clientInfo = clientInfo;
		this.message = message;
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public Message getMessage() {
		return message;
	}

	public Class getDestination() {
		return destination;
	}

	/**
	 * CacheManager.class sends the package to the cache manager. Any other value is treated like
	 * null: the package goes to the device.
	 */
	public void setDestination(Class destination) {
		this.destination = destination;
	}
}
