package moca.core.proxy;

import static org.junit.Assert.assertEquals;

import moca.stubs.Device;
import moca.stubs.Services;

import org.junit.AfterClass;

/**
 * Starts the stand-in CIS, DS and server application, then the proxy, on the shipped settings;
 * closes them all after the test class.
 */
public abstract class NetworkTestSupport {
	protected static Services services;

	protected static void start(String protocol, String mode) throws Exception {
		services = new Services(protocol, mode);
		Proxy.getInstance().init(protocol, mode);
	}

	/** A device's line goes to the server application and back to the device. */
	protected static void assertRelayed(String protocol, String mode, String subject) throws Exception {
		Device device = new Device("dev1", protocol, mode, subject);
		try {
			device.send("hello");
			// Waits up to 5000 ms for the server's reply relayed back to the device.
			assertEquals("hello", device.nextMessage(5000).getData());
		} finally {
			device.close();
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		// The proxy is freed before the services it is connected to.
		Proxy.getInstance().freeResources();
		services.close();
	}
}
