package moca.protocol.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the communication library's TCP connection: Java-serialized objects over a socket.
 */
public class TCPConnection {
	private Socket socket;
	/** Kept after close, so that a reconnect can use it. */
	private InetSocketAddress remoteAddress;
	private ObjectOutputStream out;
	private ObjectInputStream in;

	/**
	 * Connects to the given address.
	 */
	public TCPConnection(InetSocketAddress address) throws IOException {
		this(new Socket(address.getAddress(), address.getPort()));
	}

	/**
	 * Wraps a connected socket.
	 */
	public TCPConnection(Socket socket) throws IOException {
		this.socket = socket;
		remoteAddress = (InetSocketAddress) socket.getRemoteSocketAddress();
		out = new ObjectOutputStream(socket.getOutputStream());
		out.flush();
	}

	/**
	 * Sends one object.
	 */
	public synchronized void send(Object obj) throws IOException {
		out.writeObject(obj);
		out.reset();
		out.flush();
	}

	/**
	 * Waits for the next object.
	 */
	public Object receive() throws IOException, ClassNotFoundException {
		if (in == null)
			in = new ObjectInputStream(socket.getInputStream());
		return in.readObject();
	}

	public Socket getSocket() {
		return socket;
	}

	public InetSocketAddress getRemoteAddress() {
		return remoteAddress;
	}

	public void close() throws IOException {
		socket.close();
	}

	public void freeResources() throws IOException {
		close();
	}
}
