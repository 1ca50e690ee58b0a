/*
 * Tests the proxy over UDP in EVENT mode, started once for the whole class, by asserting a relay
 * with "chat" and that client dev1 is recorded under UDP.
 */
package moca.core.proxy;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class UdpEventTest extends NetworkTestSupport {

	@BeforeClass
	public static void setUp() throws Exception {
		start("UDP", "EVENT");
	}

	@Test
	public void relaysADeviceLineToTheServerAndBack() throws Exception {
		assertRelayed("UDP", "EVENT", "chat");
		assertEquals("UDP", Proxy.getInstance().getClientInfo("dev1").getCommunicationProtocol().getProtocol());
	}
}
