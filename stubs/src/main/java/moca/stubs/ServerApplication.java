package moca.stubs;

import java.io.IOException;
import java.net.InetSocketAddress;

import moca.core.proxy.message.Message;
import moca.core.proxy.util.ProxyConfiguration;
import moca.protocol.eci.server.EventProvider;
import moca.protocol.net.TCPConnection;
import moca.protocol.net.async.DataListener;
import moca.protocol.net.async.ReceivedData;
import moca.protocol.net.async.tcp.AsyncTCPServer;
import moca.protocol.net.sync.tcp.SyncTCPServer;
import moca.protocol.net.sync.udp.UDPDatagram;
import moca.util.eci.ECIConstants;

/**
 * Stand-in program for the server application: sends every message back to the device it came
 * from, in the mode it is started in: on the synchronous connection; to the proxy's
 * proxy.client_tcp.port (asynchronous TCP); to the datagram's sender (UDP); or, in EVENT mode, as
 * a plain event broker.
 */
public class ServerApplication {
	private SyncTCPServer syncServer;
	private AsyncTCPServer asyncServer;
	private UDPDatagram datagram;
	private EventProvider broker;

	public ServerApplication(String protocol, String mode) throws IOException {
		InetSocketAddress address = new InetSocketAddress(ProxyConfiguration.getString("server.address"),
				Integer.parseInt(ProxyConfiguration.getString("server.port")));
		if (mode.equalsIgnoreCase("EVENT")) {
			broker = new EventProvider(address, true,
					protocol.equalsIgnoreCase("UDP") ? ECIConstants.UDP : ECIConstants.TCP) {
				protected void onPublish(String subject, Object data, Integer protocol) {
					print((Message) data);
				}
			};
		} else if (protocol.equalsIgnoreCase("UDP")) {
			datagram = new UDPDatagram(address);
			start(new Runnable() {
				public void run() {
					try {
						while (true) {
							ReceivedData data = datagram.receive();
							datagram.send(print((Message) data.getData()), data.getSenderAddress());
						}
					} catch (Exception e) {
						// closed
					}
				}
			});
		} else if (mode.equalsIgnoreCase("SYNCHRONOUS")) {
			syncServer = new SyncTCPServer(address);
			start(new Runnable() {
				public void run() {
					try {
						while (true)
							echo(syncServer.accept());
					} catch (IOException e) {
						// closed
					}
				}
			});
		} else {
			final int proxyPort = Integer.parseInt(ProxyConfiguration.getString("proxy.client_tcp.port"));
			asyncServer = new AsyncTCPServer(address);
			asyncServer.addListener(new DataListener() {
				public void onReceiveData(ReceivedData data) {
					try {
						TCPConnection conn = new TCPConnection(new InetSocketAddress(
								data.getSenderAddress().getAddress(), proxyPort));
						conn.send(print((Message) data.getData()));
						conn.close();
					} catch (IOException e) {
						System.err.println("Server: the proxy is unreachable: " + e);
					}
				}
			});
		}
		System.out.println("Server application: " + protocol + " " + mode + " at " + address);
	}

	private static void start(Runnable runnable) {
		new Thread(runnable, "ServerApplication").start();
	}

	/** Sends each message of a synchronous connection back on it. */
	private static void echo(final TCPConnection conn) {
		start(new Runnable() {
			public void run() {
				try {
					while (true)
						conn.send(print((Message) conn.receive()));
				} catch (Exception e) {
					// closed
				}
			}
		});
	}

	private static Message print(Message msg) {
		System.out.println("Server: " + msg.getClientId() + ": " + msg.getData());
		return msg;
	}

	public void close() throws IOException {
		if (syncServer != null)
			syncServer.freeResources();
		if (asyncServer != null)
			asyncServer.freeResources();
		if (datagram != null)
			datagram.freeResources();
		if (broker != null)
			broker.freeResources();
	}
}
