package moca.core.proxy.receivers;

import moca.core.proxy.message.Message;

/**
 * A request to the cache manager: hold a device's messages, or release them.
 */
public class CacheMessage extends Message {
	private static final long serialVersionUID = 1L;
	/** The request to release the held messages. */
	public static final int RELEASE = 1;

	private String cacherClassName;
	private int request;

	/**
	 * Asks to hold the device's messages in a new cacher of the class (FIFOCacher when null).
	 */
	public CacheMessage(String cacherClassName) {
		// Carries no client, address, type or data. The device is the one in the package's
		// ClientInfo.
		super(null, null, null, null);
		this.cacherClassName = cacherClassName;
	}

	/**
	 * @param request RELEASE asks to release the device's messages.
	 */
	public CacheMessage(int request) {
		super(null, null, null, null);
		// Any value other than RELEASE is a hold request with no class name, and so uses a
		// FIFOCacher.
		this.request = request;
	}

	public String getCacherClassName() {
		return cacherClassName;
	}

	public boolean isRelease() {
		return request == RELEASE;
	}
}
