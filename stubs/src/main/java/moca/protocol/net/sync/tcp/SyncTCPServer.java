package moca.protocol.net.sync.tcp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import moca.protocol.net.TCPConnection;

/**
 * Stand-in for the communication library's synchronous TCP server: each accept gives a connection.
 */
public class SyncTCPServer {
	private ServerSocket serverSocket;

	public SyncTCPServer(InetSocketAddress address) throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(address);
	}

	/**
	 * Waits for the next client.
	 */
	public TCPConnection accept() throws IOException {
		return new TCPConnection(serverSocket.accept());
	}

	public void freeResources() throws IOException {
		serverSocket.close();
	}
}
