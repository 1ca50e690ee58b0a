package moca.service.ds.client;

import java.io.IOException;
import java.net.InetSocketAddress;

import moca.protocol.net.TCPConnection;

/**
 * Stand-in for the discovery service's (DS) agent: sends a service's description to the DS.
 */
public class ServiceAgent {
	/** The port where the DS takes registrations. */
	public static final int DS_PORT = 55020;

	protected String attrList;
	/** The DS host. */
	protected String curDAServer;
	protected String language;
	protected String scope;
	protected String serviceType;
	protected String url;

	/**
	 * Registers the service in the DS named by curDAServer.
	 * @throws IllegalStateException when the DS cannot be reached.
	 */
	public void publService() {
		try {
			TCPConnection conn = new TCPConnection(new InetSocketAddress(curDAServer, DS_PORT));
			conn.send(url + " [" + attrList + "] type=" + serviceType + " scope=" + scope
					+ " language=" + language);
			conn.close();
		} catch (IOException e) {
			throw new IllegalStateException("DS " + curDAServer + ":" + DS_PORT + " unreachable: " + e);
		}
	}
}
