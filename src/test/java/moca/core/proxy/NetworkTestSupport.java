package moca.core.proxy;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.util.ResourceBundle;

import moca.stubs.ContextService;
import moca.stubs.Device;
import moca.stubs.DiscoveryService;
import moca.stubs.ServerApplication;

import org.junit.AfterClass;

/**
 * Starts the stand-in CIS, DS and server application, then the proxy, on the shipped settings;
 * closes them all after the test class.
 */
public abstract class NetworkTestSupport {
	protected static ContextService cis;
	protected static DiscoveryService ds;
	protected static ServerApplication server;

	protected static void start(String protocol, String mode) throws Exception {
		ResourceBundle moca = ResourceBundle.getBundle("moca");
		cis = new ContextService(new InetSocketAddress(moca.getString("cis.server.host"),
				Integer.parseInt(moca.getString("cis.publisher.port"))));
		ds = new DiscoveryService(moca.getString("ds.host"));
		server = new ServerApplication(protocol, mode);
		Proxy.getInstance().init(protocol, mode);
	}

	/** A device's line goes to the server application and back to the device. */
	protected static void assertRelayed(String protocol, String mode, String subject) throws Exception {
		Device device = new Device("dev1", protocol, mode, subject);
		try {
			device.send("hello");
			assertEquals("hello", device.nextMessage(5000).getData());
		} finally {
			device.close();
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		Proxy.getInstance().freeResources();
		cis.freeResources();
		ds.close();
		server.close();
	}
}
