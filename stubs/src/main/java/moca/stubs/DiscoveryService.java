package moca.stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import moca.protocol.net.async.DataListener;
import moca.protocol.net.async.ReceivedData;
import moca.protocol.net.async.tcp.AsyncTCPServer;
import moca.service.ds.client.ServiceAgent;

/**
 * Stand-in program for the discovery service (DS): prints and keeps each registration.
 */
public class DiscoveryService {
	private AsyncTCPServer server;
	private List registrations = new Vector();

	public DiscoveryService(String host) throws IOException {
		server = new AsyncTCPServer(new InetSocketAddress(host, ServiceAgent.DS_PORT));
		server.addListener(new DataListener() {
			public void onReceiveData(ReceivedData data) {
				registrations.add(data.getData());
				System.out.println("DS: registered " + data.getData());
			}
		});
	}

	public List getRegistrations() {
		return registrations;
	}

	public void close() throws IOException {
		server.freeResources();
	}
}
