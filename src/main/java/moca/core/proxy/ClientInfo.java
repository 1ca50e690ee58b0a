package moca.core.proxy;

import moca.core.proxy.communication.CommunicationProtocol;
import moca.core.proxy.state.State;
import moca.core.proxy.state.StateConf;
import moca.service.cis.util.DeviceContext;

/**
 * A device connected to the proxy: how it communicates, its last context and its own state for
 * each configured state.
 */
public class ClientInfo {
	private String clientId;
	private CommunicationProtocol communicationProtocol;
	private DeviceContext currentContext;
	private State[] states;

	public ClientInfo(String clientId, CommunicationProtocol protocol, StateConf[] stateConfs) {
		this.clientId = clientId;
		this.communicationProtocol = protocol;
		// One State per configured state, at the same index, because the CIS names a state by its
		// index in this array. An empty configuration gives a device with no states.
		states = new State[stateConfs.length];
		for (int i = 0; i < stateConfs.length; i++)
			states[i] = new State(stateConfs[i]);
	}

	public String getClientId() {
		return clientId;
	}

	public CommunicationProtocol getCommunicationProtocol() {
		return communicationProtocol;
	}

	/**
	 * Set again at each message, as a synchronous connection or an address may change.
	 */
	public void setCommunicationProtocol(CommunicationProtocol protocol) {
		this.communicationProtocol = protocol;
	}

	public void setCurrentContext(DeviceContext context) {
		this.currentContext = context;
	}

	/**
	 * The device's states, in the order of the configured states.
	 */
	public State[] getStates() {
		return states;
	}
}
