package moca.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import moca.core.proxy.message.Message;
import moca.core.proxy.util.ProxyConfiguration;
import moca.protocol.eci.client.ECIClient;
import moca.protocol.eci.client.listenersmanager.EventListener;
import moca.protocol.net.TCPConnection;
import moca.protocol.net.async.DataListener;
import moca.protocol.net.async.ReceivedData;
import moca.protocol.net.async.tcp.AsyncTCPServer;
import moca.protocol.net.sync.udp.UDPDatagram;
import moca.util.eci.ECIConstants;
import moca.util.eci.Event;

/**
 * Stand-in program for a device: sends each typed line to the proxy as a text/plain message in
 * the chosen mode and prints every message that reaches it.
 * Usage: Device <id> <TCP|UDP> <SYNCHRONOUS|ASYNCHRONOUS|EVENT> [subject]
 */
public class Device {
	private String id;
	private String subject;
	private Integer eciProtocol;
	private TCPConnection connection;
	private AsyncTCPServer asyncServer;
	private UDPDatagram datagram;
	private ECIClient eventClient;
	private InetSocketAddress udpAddress;
	private BlockingQueue received = new LinkedBlockingQueue();

	public Device(String id, String protocol, String mode, String subject) throws IOException {
		this.id = id;
		this.subject = subject;
		String host = ProxyConfiguration.getString("proxy.server.ip_address");
		InetSocketAddress local = new InetSocketAddress(host, 0);
		if (mode.equalsIgnoreCase("EVENT")) {
			eciProtocol = protocol.equalsIgnoreCase("UDP") ? ECIConstants.UDP : ECIConstants.TCP;
			eventClient = new ECIClient(eciProtocol, new InetSocketAddress(host,
					Integer.parseInt(ProxyConfiguration.getString("proxy.event_server.port"))), local);
			eventClient.addListener(new EventListener() {
				public void onReceiveData(Event event) {
					arrived(event.getData());
				}
			}, eventClient.subscribe(subject));
		} else if (protocol.equalsIgnoreCase("UDP")) {
			udpAddress = new InetSocketAddress(host, Integer.parseInt(ProxyConfiguration.getString("proxy.server_udp.port")));
			datagram = new UDPDatagram(local);
			new Thread("Device " + id) {
				public void run() {
					try {
						while (true)
							arrived(datagram.receive().getData());
					} catch (Exception e) {
						// closed
					}
				}
			}.start();
		} else {
			connection = new TCPConnection(new InetSocketAddress(host,
					Integer.parseInt(ProxyConfiguration.getString("proxy.server_tcp.port"))));
			if (mode.equalsIgnoreCase("ASYNCHRONOUS")) {
				asyncServer = new AsyncTCPServer(local);
				asyncServer.addListener(new DataListener() {
					public void onReceiveData(ReceivedData data) {
						arrived(data.getData());
					}
				});
			} else {
				new Thread("Device " + id) {
					public void run() {
						try {
							while (true)
								arrived(connection.receive());
						} catch (Exception e) {
							// closed
						}
					}
				}.start();
			}
		}
	}

	private void arrived(Object data) {
		Message msg = (Message) data;
		System.out.println(id + " <- " + msg.getData());
		received.add(msg);
	}

	/**
	 * Sends a line as a text/plain message.
	 */
	public void send(String line) throws IOException {
		Message msg = new Message(id, asyncServer == null ? null : asyncServer.getLocalAddress(),
				"text/plain", line);
		if (eventClient != null)
			eventClient.publish(subject, msg, eciProtocol);
		else if (datagram != null)
			datagram.send(msg, udpAddress);
		else
			connection.send(msg);
	}

	/**
	 * The next message that reached the device, or null when none came in time.
	 */
	public Message nextMessage(long millis) throws InterruptedException {
		return (Message) received.poll(millis, TimeUnit.MILLISECONDS);
	}

	public void close() throws IOException {
		if (connection != null)
			connection.close();
		if (asyncServer != null)
			asyncServer.freeResources();
		if (datagram != null)
			datagram.freeResources();
		if (eventClient != null)
			eventClient.freeResources();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.out.println("Usage: Device <id> <TCP|UDP> <SYNCHRONOUS|ASYNCHRONOUS|EVENT> [subject]");
			return;
		}
		Device device = new Device(args[0], args[1], args[2], args.length > 3 ? args[3] : "default");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine())
			device.send(line);
		device.close();
	}
}
