package moca.protocol.net.async.tcp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import moca.protocol.net.TCPConnection;
import moca.protocol.net.async.DataListener;
import moca.protocol.net.async.ReceivedData;

/**
 * Stand-in for the communication library's asynchronous TCP server: accepts connections and hands
 * every object read from them to the listeners.
 */
public class AsyncTCPServer {
	private ServerSocket serverSocket;
	private List listeners = new ArrayList();

	public AsyncTCPServer(InetSocketAddress address) throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(address);
		new Thread("AsyncTCPServer " + address) {
			public void run() {
				try {
					while (true)
						read(new TCPConnection(serverSocket.accept()));
				} catch (IOException e) {
					// closed
				}
			}
		}.start();
	}

	/** Reads the objects of one connection in a thread of its own. */
	private void read(final TCPConnection conn) {
		new Thread("AsyncTCPServer connection " + conn.getRemoteAddress()) {
			public void run() {
				try {
					while (true) {
						ReceivedData data = new ReceivedData(conn.receive(), conn.getRemoteAddress(), conn);
						DataListener[] all;
						synchronized (listeners) {
							all = (DataListener[]) listeners.toArray(new DataListener[0]);
						}
						for (int i = 0; i < all.length; i++)
							all[i].onReceiveData(data);
					}
				} catch (Exception e) {
					// the peer closed the connection
				}
			}
		}.start();
	}

	public InetSocketAddress getLocalAddress() {
		return (InetSocketAddress) serverSocket.getLocalSocketAddress();
	}

	public void addListener(DataListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeAllListener() {
		synchronized (listeners) {
			listeners.clear();
		}
	}

	public void freeResources() throws IOException {
		serverSocket.close();
	}
}
