package moca.core.proxy.message;

import java.io.Serializable;
import java.net.InetSocketAddress;

/**
 * A message between a device and the server application, going through the proxy.
 */
public class Message implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The device the message is from or for. */
	private String clientId;
	/** Where the device takes asynchronous messages. */
	private InetSocketAddress clientAddress;
	/**
	 * Not set by the constructor. Set on the way; event-mode delivery publishes on it.
	 */
	private String subject;
	/** A MIME type, such as text/plain. */
	private String dataType;
	private Object data;

	public Message(String clientId, InetSocketAddress clientAddress, String dataType, Object data) {
		this.clientId = clientId;
		this.clientAddress = clientAddress;
		this.dataType = dataType;
		this.data = data;
	}

	public String getClientId() {
		return clientId;
	}

	public InetSocketAddress getClientAddress() {
		return clientAddress;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDataType() {
		return dataType;
	}

	public Object getData() {
		return data;
	}

	/**
	 * Adapters change the data in place, and the same Message object travels on.
	 */
	public void setData(Object data) {
		this.data = data;
	}
}
