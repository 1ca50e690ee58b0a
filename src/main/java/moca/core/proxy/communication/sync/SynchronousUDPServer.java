/*
 * Reads the devices' datagrams from a socket it is given, on a thread of its own, and notifies
 * each message with a synchronous UDP protocol holding the sender's address, which Proxy.deliver
 * uses to send the reply.
 */
package moca.core.proxy.communication.sync;

import moca.core.proxy.communication.ClientCommunication;
import moca.core.proxy.communication.CommunicationProtocol;
import moca.core.proxy.message.Message;
import moca.protocol.net.async.ReceivedData;
import moca.protocol.net.sync.udp.UDPDatagram;

import org.apache.log4j.Logger;

/**
 * Reads the devices' datagrams and notifies each message with the sender's address.
 */
public class SynchronousUDPServer extends Thread {
	private static final Logger logger = Logger.getLogger(SynchronousUDPServer.class);

	private UDPDatagram datagram;
	private ClientCommunication clientComm;
	private boolean running = true;

	public SynchronousUDPServer(UDPDatagram datagram, ClientCommunication clientComm) {
		super("SynchronousUDPServer");
		this.datagram = datagram;
		this.clientComm = clientComm;
	}

	public void run() {
		while (running) {
			try {
				ReceivedData data = datagram.receive();
				CommunicationProtocol protocol = new CommunicationProtocol("UDP", "SYNCHRONOUS");
				protocol.setAddress(data.getSenderAddress());
				// The payload must be a Message; any other type fails the cast and is only logged.
				clientComm.notifyReceivedMessage((Message) data.getData(), protocol);
			} catch (Exception e) {
				// Once freeResources has run, failures stay quiet.
				if (running)
					logger.error("Error receiving a datagram", e);
			}
		}
	}

	/**
	 * Stops the thread; the datagram socket is closed by its owner.
	 */
	public void freeResources() {
		running = false;
	}
}
