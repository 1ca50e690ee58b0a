package moca.core.proxy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Hashtable;

import moca.core.proxy.actions.adapters.AdaptationException;
import moca.core.proxy.communication.CISEventProcessing;
import moca.core.proxy.communication.ClientCommunication;
import moca.core.proxy.communication.CommunicationProtocol;
import moca.core.proxy.communication.ServerCommunication;
import moca.core.proxy.communication.ServiceRegister;
import moca.core.proxy.development.ConnectionListener;
import moca.core.proxy.development.MessageListener;
import moca.core.proxy.development.SubscribeListener;
import moca.core.proxy.message.Message;
import moca.core.proxy.receivers.CacheManager;
import moca.core.proxy.receivers.Dispatcher;
import moca.core.proxy.receivers.Package;
import moca.core.proxy.state.Configurator;
import moca.core.proxy.state.State;
import moca.core.proxy.state.StateConf;
import moca.core.proxy.util.ProxyConfiguration;
import moca.protocol.net.TCPConnection;
import moca.service.cis.util.DeviceContext;
import moca.util.eci.Subscription;

import org.apache.log4j.Logger;

/**
 * The proxy: relays the devices' messages, adapted by the rules of the states they are in, to the
 * server application, and the server's messages back to the devices, through the cache.
 */
public class Proxy {
	private static final Logger logger = Logger.getLogger(Proxy.class);

	/**
	 * Created lazily under the class lock in getInstance; the proxy has a single instance.
	 */
	private static Proxy instance;

	/** client id -> ClientInfo */
	private Hashtable clients = new Hashtable();
	private StateConf[] states;
	private String protocol;
	private String mode;
	private ClientCommunication clientComm;
	private ServerCommunication serverComm;
	private CISEventProcessing cis;
	private CacheManager cacheManager = new CacheManager();

	public static synchronized Proxy getInstance() {
		if (instance == null)
			instance = new Proxy();
		return instance;
	}

	/**
	 * Connects to the server application, starts the devices' server of the protocol and mode,
	 * follows the devices' context and registers the proxy in the DS.
	 * @param protocol TCP or UDP
	 * @param mode SYNCHRONOUS, ASYNCHRONOUS or EVENT
	 * @throws ProxyException for a wrong protocol or mode.
	 */
	public synchronized void init(String protocol, String mode) throws ProxyException, IOException {
		// Built first so that a wrong protocol or mode throws ProxyException before anything is
		// opened.
		CommunicationProtocol cp = new CommunicationProtocol(protocol, mode);
		// Stored upper-cased because the branches below and the listeners compare them with the
		// CommunicationProtocol constants.
		this.protocol = cp.getProtocol().toUpperCase();
		this.mode = cp.getCommunicMode().toUpperCase();
		// Read once here. New devices and the CIS expressions share this array, so its index order
		// is the state numbering everywhere.
		states = Configurator.getInstance().getStateConfArray();
		String address = ProxyConfiguration.getString("proxy.server.ip_address");
		InetSocketAddress server = new InetSocketAddress(ProxyConfiguration.getString("server.address"),
				Integer.parseInt(ProxyConfiguration.getString("server.port")));
		logger.info("Connecting to the server application at " + server);

		// The listeners are attached before any server starts below, so every received message
		// finds its listener.
		serverComm = new ServerCommunication();
		serverComm.addMessageListener(new ServerMessageListener());
		clientComm = new ClientCommunication();
		clientComm.addMessageListener(new ClientMessageListener());
		clientComm.addSubscribeListener(new ClientSubscribeListener());
		cis = new CISEventProcessing(address);
		cis.configureExpressions(states);
		cis.registerConnectionListener(new DeviceConnectionListener());

		// This port is for TCP synchronous and asynchronous; the event and UDP branches replace it
		// with their own port.
		String portKey = "proxy.server_tcp.port";
		// EVENT is tested before the protocol, so EVENT over UDP starts the event server, not the
		// UDP server. deliver and the client listener test in the same order.
		if (CommunicationProtocol.EVENT.equals(this.mode)) {
			serverComm.createSubscriberToServer(server, new InetSocketAddress(address, 0), this.protocol);
			clientComm.startEventServer(this.protocol);
			portKey = "proxy.event_server.port";
		} else if (CommunicationProtocol.UDP.equals(this.protocol)) {
			serverComm.SetSynchronousUDPSocket(server);
			clientComm.startSynchronousUDPServer();
			portKey = "proxy.server_udp.port";
		} else if (CommunicationProtocol.SYNC.equals(this.mode)) {
			serverComm.SetSynchronousTCPSocket(server);
			clientComm.startSynchronousTCPServer();
		} else {
			serverComm.SetAsynchronousTCPSocket(server);
			clientComm.startAsynchronousTCPServer();
		}
		try {
			ServiceRegister.registerService(address, ProxyConfiguration.getString(portKey),
					this.protocol + " " + this.mode);
		} catch (Exception e) {
			logger.error("The proxy could not register in the DS", e);
		}
		logger.info("Proxy started: " + this.protocol + " " + this.mode);
	}

	public ClientInfo getClientInfo(String clientId) {
		// Hashtable.get throws on a null key, so a null id gives null instead.
		return clientId == null ? null : (ClientInfo) clients.get(clientId);
	}

	/**
	 * A device's state changed in the CIS: stores its context and, when the state turns on or off,
	 * runs the state's listeners and dispatches what they give.
	 * @param state the state's index in the configured states.
	 */
	public void sendCISMessage(String device, int state, boolean on, DeviceContext context) {
		ClientInfo info = getClientInfo(device);
		if (info == null) {
			logger.warn("Context of unknown device " + device);
			return;
		}
		info.setCurrentContext(context);
		// state must be a valid index into the configured states, or this throws
		// ArrayIndexOutOfBoundsException.
		State st = info.getStates()[state];
		boolean previous = on ? st.setOn() : st.setOff();
		// The listeners run only when the returned previous value differs from the new one. A
		// repeated on or off only stores the context.
		if (previous != on) {
			logger.info("State " + st.getStateConf().getExpression().getValue() + " is "
					+ (on ? "on" : "off") + " for " + device);
			Dispatcher disp = new Dispatcher();
			st.runListeners(on, disp, info);
			dispatch(disp);
		}
	}

	/** Dispatches each package to its destination: the cache manager, or the device. */
	private void dispatch(Dispatcher disp) {
		Package[] packs = disp.getPackages();
		for (int i = 0; i < packs.length; i++) {
			// Every package passes the cache manager first. It gives back nothing (held, or a
			// cache request), the package itself, or a released device's held packages.
			Package[] out = cacheManager.process(packs[i]);
			for (int j = 0; j < out.length; j++)
				deliver(out[j]);
		}
	}

	/** Sends a package to its device as the device communicates. */
	private void deliver(Package pack) {
		Message msg = pack.getMessage();
		CommunicationProtocol cp = pack.getClientInfo().getCommunicationProtocol();
		try {
			// Mode before protocol, in the same order as init. The subject published here is the
			// one the message carries.
			if (CommunicationProtocol.EVENT.equals(cp.getCommunicMode())) {
				clientComm.getEventServer().publish(msg.getSubject(), msg);
			} else if (CommunicationProtocol.UDP.equals(cp.getProtocol())) {
				clientComm.getUdpServer().send(msg, cp.getAddress());
			} else if (CommunicationProtocol.SYNC.equals(cp.getCommunicMode())) {
				cp.getSyncTCPConnection().send(msg);
			} else {
				// For asynchronous TCP, one connection is opened to the device's address for each
				// message and then closed.
				TCPConnection conn = new TCPConnection(cp.getAddress());
				conn.send(msg);
				conn.close();
			}
		} catch (IOException e) {
			logger.error("The message could not be delivered to " + msg.getClientId(), e);
		}
	}

	/**
	 * Closes the proxy's servers and connections.
	 */
	public synchronized void freeResources() {
		if (clientComm != null)
			clientComm.freeResources();
		if (serverComm != null)
			serverComm.freeResources();
		if (cis != null)
			cis.freeResources();
	}

	/** A device's message: registered, adapted, and sent to the server application. */
	private class ClientMessageListener implements MessageListener {
		public void onReceiveMessage(Message msg, CommunicationProtocol protocol) {
			ClientInfo info;
			// Lookup and insert are under one lock, so two first messages from one device create a
			// single ClientInfo.
			synchronized (clients) {
				info = getClientInfo(msg.getClientId());
				if (info == null) {
					info = new ClientInfo(msg.getClientId(), protocol, states);
					clients.put(msg.getClientId(), info);
					logger.info("New device " + msg.getClientId());
				}
				cis.subscribe(msg.getClientId());
			}
			info.setCommunicationProtocol(protocol);
			State[] st = info.getStates();
			try {
				// Adapters run in state order, each taking the previous one's output. A null from
				// any of them stops the chain and drops the message.
				for (int i = 0; i < st.length && msg != null; i++)
					msg = st[i].getAdapter().execute(info, msg);
			} catch (AdaptationException e) {
				logger.warn("The message of " + info.getClientId() + " could not be adapted", e);
				return;
			}
			if (msg == null) {
				logger.info("Message of " + info.getClientId() + " dropped by its adapters");
				return;
			}
			try {
				// This tests the proxy's own mode and protocol, not those of the device's message.
				if (CommunicationProtocol.EVENT.equals(mode))
					serverComm.publishMessage(msg, Proxy.this.protocol);
				else if (CommunicationProtocol.UDP.equals(Proxy.this.protocol))
					serverComm.sendAsyncMsg(msg);
				else
					serverComm.sendMsg(msg);
			} catch (Exception e) {
				logger.error("The message of " + info.getClientId() + " could not be sent to the server", e);
			}
		}
	}

	/** A server application's message: dispatched to the device it names. */
	private class ServerMessageListener implements MessageListener {
		public void onReceiveMessage(Message msg, CommunicationProtocol protocol) {
			ClientInfo info = getClientInfo(msg.getClientId());
			if (info == null) {
				logger.warn("Message from the server for unknown device " + msg.getClientId() + " dropped");
				return;
			}
			Dispatcher disp = new Dispatcher();
			// No destination is set, so the package goes to the device, or to its cacher while it
			// is being cached.
			disp.addPackage(new Package(info, msg));
			dispatch(disp);
		}
	}

	/** A device's subscription: the proxy subscribes at the server to the same subject. */
	private class ClientSubscribeListener implements SubscribeListener {
		public void onReceiveSubscription(Subscription subscription, CommunicationProtocol protocol) {
			try {
				serverComm.subscribe(subscription.getSubject());
			} catch (ProxyException e) {
				logger.error(e.getMessage());
			}
		}
	}

	/** Logs the devices going on and off line. */
	private class DeviceConnectionListener implements ConnectionListener {
		public void onReceiveConnectionNotification(String device, boolean online) {
			logger.info("Device " + device + (online ? " is on line" : " went off line"));
		}
	}
}
