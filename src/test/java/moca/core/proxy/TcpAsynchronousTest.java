/*
 * Runs the proxy over asynchronous TCP and checks that a device's line comes back unchanged,
 * without a subject.
 */
package moca.core.proxy;

import org.junit.BeforeClass;
import org.junit.Test;

public class TcpAsynchronousTest extends NetworkTestSupport {

	@BeforeClass
	public static void setUp() throws Exception {
		start("TCP", "ASYNCHRONOUS");
	}

	@Test
	public void relaysADeviceLineToTheServerAndBack() throws Exception {
		assertRelayed("TCP", "ASYNCHRONOUS", null);
	}
}
