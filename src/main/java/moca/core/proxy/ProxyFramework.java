package moca.core.proxy;

import moca.core.proxy.util.Log4jInitializer;

/**
 * Starts the proxy: ProxyFramework <TCP|UDP> <SYNCHRONOUS|ASYNCHRONOUS|EVENT> [logDir]
 */
public class ProxyFramework {

	/**
	 * Starts the proxy in the protocol and mode given, logging in logDir (default ".").
	 */
	public static void main(String[] args) {
		if (args.length < 2) {
			System.out.println("Usage: ProxyFramework <TCP|UDP> <SYNCHRONOUS|ASYNCHRONOUS|EVENT> [logDir]");
			System.exit(1);
		}
		// Logging is set up before init so that the proxy's startup messages are written.
		Log4jInitializer.init(args.length > 2 ? args[2] : ".");
		try {
			Proxy.getInstance().init(args[0], args[1]);
		} catch (Exception e) {
			// Any startup failure, including a wrong protocol or mode, prints its message and ends
			// the process with status 1.
			System.out.println(e.getMessage());
			System.exit(1);
		}
	}
}
