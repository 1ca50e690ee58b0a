/*
 * Talks to the server application over UDP from a local socket of its own: sendMsg sends to the
 * server address, and run reads the datagrams that come back and notifies each as a synchronous
 * UDP message from its sender. The socket is made in the constructor; if that fails it stays null
 * and run returns at once.
 */
package moca.core.proxy.communication.sync;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;

import moca.core.proxy.communication.CommunicationProtocol;
import moca.core.proxy.communication.ServerCommunication;
import moca.core.proxy.message.Message;
import moca.protocol.net.async.ReceivedData;
import moca.protocol.net.sync.udp.UDPDatagram;

import org.apache.log4j.Logger;

/**
 * Sends the devices' messages to the server application in datagrams of its own socket, and
 * notifies the server's datagrams back.
 */
public class SynchronousUDPClient extends Thread {
	private static final Logger logger = Logger.getLogger(SynchronousUDPClient.class);

	private InetSocketAddress serverAddress;
	private ServerCommunication serverComm;
	private UDPDatagram datagram;
	private boolean running = true;

	public SynchronousUDPClient(InetSocketAddress serverAddress, ServerCommunication serverComm) {
		super("SynchronousUDPClient");
		this.serverAddress = serverAddress;
		this.serverComm = serverComm;
		try {
			// Port 0 lets the system pick any free local port on the wildcard address.
			datagram = new UDPDatagram(new InetSocketAddress(0));
		} catch (SocketException e) {
			logger.error("The UDP socket to the server cannot be created", e);
		}
	}

	public void sendMsg(Message msg) throws IOException {
		datagram.send(msg, serverAddress);
	}

	public void run() {
		while (running && datagram != null) {
			try {
				ReceivedData data = datagram.receive();
				CommunicationProtocol protocol = new CommunicationProtocol("UDP", "SYNCHRONOUS");
				protocol.setAddress(data.getSenderAddress());
				serverComm.notifyReceivedMessage((Message) data.getData(), protocol);
			} catch (Exception e) {
				if (running)
					logger.error("Error receiving a datagram from the server", e);
			}
		}
	}

	public void freeResources() {
		running = false;
		if (datagram != null)
			datagram.freeResources();
	}
}
