package moca.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;

import moca.core.proxy.util.Log4jInitializer;
import moca.core.proxy.util.MocaProperties;

/**
 * Starts the stand-in CIS, DS and server application together; each line typed is a device's
 * context for the CIS ("dev1 OnLine=False").
 * Usage: Services <TCP|UDP> <SYNCHRONOUS|ASYNCHRONOUS|EVENT>
 */
public class Services {
	public final ContextService cis;
	public final DiscoveryService ds;
	public final ServerApplication server;

	/**
	 * Starts the three on the shipped settings, the server application in the protocol and mode.
	 */
	public Services(String protocol, String mode) throws IOException {
		MocaProperties moca = new MocaProperties();
		cis = new ContextService(new InetSocketAddress(moca.getCisServerHost(), moca.getCisPublisherPort()));
		ds = new DiscoveryService(moca.getDsServerHost());
		server = new ServerApplication(protocol, mode);
	}

	public void close() throws IOException {
		cis.freeResources();
		ds.close();
		server.close();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("Usage: Services <TCP|UDP> <SYNCHRONOUS|ASYNCHRONOUS|EVENT>");
			return;
		}
		Log4jInitializer.init("target");
		Services services = new Services(args[0], args[1]);
		System.out.println("CIS: type a device's context a line, e.g. dev1 OnLine=False");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine())
			services.cis.setContext(line);
	}
}
