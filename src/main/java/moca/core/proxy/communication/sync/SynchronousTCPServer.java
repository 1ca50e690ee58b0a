/*
 * Accepts the devices' synchronous TCP connections on one thread and reads each connection on a
 * thread of its own. Every message is notified with a protocol that carries its connection, so the
 * reply can go back over the same socket. freeResources clears the running flag and frees the
 * server, which ends the accept loop; a reader thread leaves once its current read returns or
 * fails.
 */
package moca.core.proxy.communication.sync;

import java.io.IOException;

import moca.core.proxy.ProxyException;
import moca.core.proxy.communication.ClientCommunication;
import moca.core.proxy.communication.CommunicationProtocol;
import moca.core.proxy.message.Message;
import moca.protocol.net.TCPConnection;
import moca.protocol.net.sync.tcp.SyncTCPServer;

import org.apache.log4j.Logger;

/**
 * Accepts the devices' synchronous TCP connections and reads each connection's messages in a
 * thread of its own.
 */
public class SynchronousTCPServer extends Thread {
	private static final Logger logger = Logger.getLogger(SynchronousTCPServer.class);

	private SyncTCPServer server;
	private ClientCommunication clientComm;
	private boolean running = true;

	public SynchronousTCPServer(SyncTCPServer server, ClientCommunication clientComm) {
		super("SynchronousTCPServer");
		this.server = server;
		this.clientComm = clientComm;
	}

	public void run() {
		while (running) {
			try {
				final TCPConnection conn = server.accept();
				// A thread per connection keeps one device's blocking read from stopping the
				// accepts.
				new Thread("SynchronousTCPServer " + conn.getRemoteAddress()) {
					public void run() {
						read(conn);
					}
				}.start();
			} catch (IOException e) {
				// After freeResources a failing accept is the normal way out, so only failures
				// while still running are logged.
				if (running)
					logger.error("The synchronous TCP server stopped", e);
				break;
			}
		}
	}

	/** Notifies each message of a connection, with a protocol that holds the connection. */
	private void read(TCPConnection conn) {
		try {
			while (running) {
				Message msg = (Message) conn.receive();
				CommunicationProtocol protocol = new CommunicationProtocol("TCP", "SYNCHRONOUS");
				// Proxy.deliver later sends the reply on this same connection.
				protocol.setSyncTCPConnection(conn);
				protocol.setAddress(conn.getRemoteAddress());
				clientComm.notifyReceivedMessage(msg, protocol);
			}
		} catch (IOException e) {
			logger.debug("Connection closed: " + conn.getRemoteAddress());
		} catch (ClassNotFoundException e) {
			logger.error("Unknown message from " + conn.getRemoteAddress(), e);
		} catch (ProxyException e) {
			logger.error(e);
		}
	}

	public void freeResources() {
		running = false;
		try {
			server.freeResources();
		} catch (IOException e) {
			logger.warn(e);
		}
	}
}
