/*
 * Runs ServerCommunication against a local EventProvider at the configured server address, built
 * with publications not forwarded to subscribers. The first test subscribes over UDP, publishes a
 * message with subject chat, and checks that the provider saw it with the UDP protocol. The second
 * holds the configured client TCP port first, so SetAsynchronousTCPSocket must fail with an
 * IOException.
 */
package moca.core.proxy.communication;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import moca.core.proxy.message.Message;
import moca.core.proxy.util.ProxyConfiguration;
import moca.protocol.eci.server.EventProvider;
import moca.util.eci.ECIConstants;

import org.junit.Test;

public class ServerCommunicationTest {
	private static final InetSocketAddress server = new InetSocketAddress(
			ProxyConfiguration.getString("server.address"),
			Integer.parseInt(ProxyConfiguration.getString("server.port")));

	@Test
	public void publishesOnTheProtocolItIsGiven() throws Exception {
		// Capacity one is enough for the single publication; the overridden onPublish runs on the
		// provider's receiving thread, so poll waits up to five seconds for it.
		final BlockingQueue published = new ArrayBlockingQueue(1);
		EventProvider provider = new EventProvider(server, false, ECIConstants.UDP) {
			protected void onPublish(String subject, Object data, Integer protocol) {
				published.add(protocol);
			}
		};
		ServerCommunication comm = new ServerCommunication();
		try {
			// Port 0 lets the system pick any free local port for the subscriber.
			comm.createSubscriberToServer(server, new InetSocketAddress("localhost", 0), CommunicationProtocol.UDP);
			Message m = new Message("dev1", null, "String", "hello");
			m.setSubject("chat");
			comm.publishMessage(m, CommunicationProtocol.UDP);
			assertEquals(ECIConstants.UDP, published.poll(5, TimeUnit.SECONDS));
		} finally {
			comm.freeResources();
			provider.freeResources();
		}
	}

	@Test(expected = IOException.class)
	public void anAsynchronousPortInUseFailsTheStart() throws Exception {
		ServerSocket taken = new ServerSocket(Integer.parseInt(ProxyConfiguration.getString("proxy.client_tcp.port")));
		ServerCommunication comm = new ServerCommunication();
		try {
			comm.SetAsynchronousTCPSocket(server);
		} finally {
			// Freed in finally, even when the expected exception is thrown, so the port is free
			// again for later tests.
			comm.freeResources();
			taken.close();
		}
	}
}
