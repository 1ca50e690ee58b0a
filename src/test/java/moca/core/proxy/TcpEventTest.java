/*
 * Runs the proxy in TCP event mode and checks that a line published on subject chat comes back.
 */
package moca.core.proxy;

import org.junit.BeforeClass;
import org.junit.Test;

public class TcpEventTest extends NetworkTestSupport {

	@BeforeClass
	public static void setUp() throws Exception {
		start("TCP", "EVENT");
	}

	@Test
	public void relaysADeviceLineToTheServerAndBack() throws Exception {
		assertRelayed("TCP", "EVENT", "chat");
	}
}
