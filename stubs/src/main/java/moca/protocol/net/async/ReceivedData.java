package moca.protocol.net.async;

import java.net.InetSocketAddress;

import moca.protocol.net.TCPConnection;

/**
 * Stand-in for the communication library's received object, with who sent it.
 */
public class ReceivedData {
	private Object data;
	private InetSocketAddress senderAddress;
	/** The TCP connection it came on; null for a datagram. */
	private TCPConnection connection;

	public ReceivedData(Object data, InetSocketAddress senderAddress, TCPConnection connection) {
		this.data = data;
		this.senderAddress = senderAddress;
		this.connection = connection;
	}

	public Object getData() {
		return data;
	}

	public InetSocketAddress getSenderAddress() {
		return senderAddress;
	}

	public TCPConnection getConnection() {
		return connection;
	}
}
