/*
 * Runs the same relay check over UDP in SYNCHRONOUS mode, started once for the class, passing null
 * where the EVENT test passes "chat".
 */
package moca.core.proxy;

import org.junit.BeforeClass;
import org.junit.Test;

public class UdpSynchronousTest extends NetworkTestSupport {

	@BeforeClass
	public static void setUp() throws Exception {
		start("UDP", "SYNCHRONOUS");
	}

	@Test
	public void relaysADeviceLineToTheServerAndBack() throws Exception {
		assertRelayed("UDP", "SYNCHRONOUS", null);
	}
}
