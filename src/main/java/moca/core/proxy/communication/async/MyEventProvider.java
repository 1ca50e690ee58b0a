package moca.core.proxy.communication.async;

import java.io.IOException;
import java.net.InetSocketAddress;

import moca.core.proxy.communication.ClientCommunication;
import moca.protocol.eci.server.EventProvider;

/**
 * The devices' event service: what a device publishes goes to the proxy.
 */
public class MyEventProvider extends EventProvider {
	private ClientCommunication clientComm;

	/**
	 * @param deliverPublications whether the devices' publications go to the subscribers too.
	 */
	public MyEventProvider(InetSocketAddress address, boolean deliverPublications,
			ClientCommunication clientComm, Integer protocol) throws IOException {
		super(address, deliverPublications, protocol);
		this.clientComm = clientComm;
	}

	/**
	 * Called for each device publication. The subject, the data and the ECI protocol value go on
	 * unchanged to ClientCommunication.
	 */
	protected void onPublish(String subject, Object data, Integer protocol) {
		clientComm.notifyPublishedMessage(subject, data, protocol);
	}
}
