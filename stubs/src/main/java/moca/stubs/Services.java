package moca.stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.ResourceBundle;

/**
 * Starts the stand-in CIS, DS and server application together; each line typed is a device's
 * context for the CIS ("dev1 OnLine=False").
 * Usage: Services <TCP|UDP> <SYNCHRONOUS|ASYNCHRONOUS|EVENT>
 */
public class Services {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("Usage: Services <TCP|UDP> <SYNCHRONOUS|ASYNCHRONOUS|EVENT>");
			return;
		}
		ResourceBundle moca = ResourceBundle.getBundle("moca");
		ContextService cis = new ContextService(new InetSocketAddress(moca.getString("cis.server.host"),
				Integer.parseInt(moca.getString("cis.publisher.port"))));
		new DiscoveryService(moca.getString("ds.host"));
		new ServerApplication(args[0], args[1]);
		System.out.println("CIS: type a device's context a line, e.g. dev1 OnLine=False");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine())
			cis.setContext(line);
	}
}
