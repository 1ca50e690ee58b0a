/*
 * Runs the proxy over synchronous TCP and checks relaying, registration in the DS, adaptation by
 * the state rules, and holding of replies while a device is off line.
 */
package moca.core.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import moca.stubs.Device;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

public class TcpSynchronousTest extends NetworkTestSupport {

	@BeforeClass
	public static void setUp() throws Exception {
		start("TCP", "SYNCHRONOUS");
	}

	@Test
	public void relaysADeviceLineToTheServerAndBack() throws Exception {
		assertRelayed("TCP", "SYNCHRONOUS", null);
	}

	@Test
	public void registersInTheDiscoveryService() throws Exception {
		// Polls up to 50 times every 100 ms, about 5 s, in case the DS records the registration
		// after init returns.
		for (int i = 0; i < 50 && services.ds.getRegistrations().isEmpty(); i++)
			Thread.sleep(100);
		String registration = (String) services.ds.getRegistrations().get(0);
		// The port is read from proxy.server_tcp.port, the key Proxy.init keeps for synchronous
		// TCP; the bracket holds protocol and mode.
		assertTrue(registration, registration.startsWith("MOCASERVICE://localhost:55100 [TCP SYNCHRONOUS]"));
	}

	@Test
	public void adaptsByTheRulesBeforeTheServerGetsTheMessage() throws Exception {
		Device device = new Device("adaptDev", "TCP", "SYNCHRONOUS", null);
		try {
			// The adapters drop "drop", so the first reply is "x" with the suffixes of the
			// configured states' adapters appended in state order.
			device.send("drop");
			device.send("x");
			assertEquals("x-5-1", device.nextMessage(5000).getData());
		} finally {
			device.close();
		}
	}

	private static void waitFor(StringWriter log, String line) throws InterruptedException {
		for (int i = 0; i < 50 && !log.toString().contains(line); i++)
			Thread.sleep(100);
		assertTrue(log.toString(), log.toString().contains(line));
	}

	@Test
	public void holdsRepliesWhileTheDeviceIsOffLine() throws Exception {
		StringWriter log = new StringWriter();
		// Captures the proxy's log so the test can wait for the connection listener's lines.
		Logger.getLogger(Proxy.class).addAppender(new WriterAppender(new SimpleLayout(), log));
		Device device = new Device("dev2", "TCP", "SYNCHRONOUS", null);
		try {
			device.send("hello");
			assertEquals("hello", device.nextMessage(5000).getData());

			services.cis.setContext("dev2 OnLine=False EnergyLevel=15");
			waitFor(log, "Device dev2 went off line");
			// The off-line context turns the first configured state on; its listeners must then
			// hold dev2's replies, so none comes within 1 s.
			assertTrue(Proxy.getInstance().getClientInfo("dev2").getStates()[0].isOn());
			device.send("one");
			device.send("two");
			assertNull(device.nextMessage(1000));

			services.cis.setContext("dev2 OnLine=True");
			// Going back on line releases the held replies in the order they were sent.
			assertEquals("one", device.nextMessage(5000).getData());
			assertEquals("two", device.nextMessage(5000).getData());
			waitFor(log, "Device dev2 is on line");
		} finally {
			device.close();
		}
	}
}
