/*
 * Starts the proxy's client-facing servers (an event provider over TCP or UDP, an asynchronous TCP
 * server, and synchronous TCP and UDP server threads) on an address and ports read from
 * ProxyConfiguration. Messages from the asynchronous TCP listener and published events are passed
 * to the single registered MessageListener, with a CommunicationProtocol that says how they
 * arrived. Subscriptions go to the single SubscribeListener. The listeners must be registered
 * before traffic arrives, because the notify methods call them without a null check. freeResources
 * shuts down whichever servers were started.
 */
package moca.core.proxy.communication;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import moca.core.proxy.ProxyException;
import moca.core.proxy.communication.async.ClientSubscriptionListener;
import moca.core.proxy.communication.async.MyEventProvider;
import moca.core.proxy.communication.sync.SynchronousTCPServer;
import moca.core.proxy.communication.sync.SynchronousUDPServer;
import moca.core.proxy.development.MessageListener;
import moca.core.proxy.development.SubscribeListener;
import moca.core.proxy.message.Message;
import moca.core.proxy.util.ProxyConfiguration;
import moca.protocol.net.async.DataListener;
import moca.protocol.net.async.ReceivedData;
import moca.protocol.net.async.tcp.AsyncTCPServer;
import moca.protocol.net.sync.tcp.SyncTCPServer;
import moca.protocol.net.sync.udp.UDPDatagram;
import moca.util.eci.ECIConstants;
import moca.util.eci.Subscription;

import org.apache.log4j.Logger;

/**
 * Class responsible of managing the Communication API. This class should allow
 * to start all the communication servers and invoke all the registered listeners
 * in order to process the request.
 */

public class ClientCommunication {

	private static final Logger cat = Logger.getLogger(ClientCommunication.class);
		
	/**
	 * Has no default, so it stays 0 if the configuration read fails, and binding to port 0 gives
	 * an ephemeral port.
	 */
	int serverUDPPort;
	
	int eventServerPort;
			
	/**
	 * Like serverUDPPort, this stays 0 unless the configured value is parsed.
	 */
	int clientPort= 0;
	
	String serverLocalAddress;
		
	/**
	 * Wildcard address, meaning all local interfaces, used when the configured address can't be
	 * read.
	 */
	public static String DEFAULT_SERVER_IP = "0.0.0.0";
	public static int DEFAULT_SERVER_PORT = 55100;
	public static int DEFAULT_PUBLISHER_PORT = 55110;
	private MyEventProvider eventServer;
	private UDPDatagram udpServer =null;
	private SyncTCPServer tcpServer=null;
	private AsyncTCPServer connection =null;

	private SynchronousTCPServer tcpServerThread =null;	
	SynchronousUDPServer udpServerThread=null;
	
	private MessageListener msgListener=null;
	private SubscribeListener subscListener = null;
		
	/**
	 * Class constructor. Sets the default server addresses and then reads
	 * the server configuration from the properties file.
	 */
	public ClientCommunication(){
		// Defaults are set first so that they survive if configureAddresses fails partway.
		eventServerPort = DEFAULT_PUBLISHER_PORT;
		serverLocalAddress = DEFAULT_SERVER_IP;
	    configureAddresses();
	}
	/**
	 * Configure server addresses given the properties file.
	 *
	 */
	private void configureAddresses(){

		try{
			String _serverLocalAddr = ProxyConfiguration.getString("proxy.server.ip_address");
			String _evServerPort = ProxyConfiguration.getString("proxy.event_server.port");
			String _clientPort = ProxyConfiguration.getString("proxy.server_tcp.port");
			String _SeverUdpPort = ProxyConfiguration.getString( "proxy.server_udp.port");
					
			this.clientPort = Integer.parseInt(_clientPort);
			this.eventServerPort = Integer.parseInt(_evServerPort);
			this.serverLocalAddress = _serverLocalAddr;
			this.serverUDPPort = Integer.parseInt(_SeverUdpPort);			 
	}catch(Throwable t){
		// Throwable is caught, so a missing key, which makes parseInt fail on null, also falls
		// back to the defaults.
		cat.error("There was some error when reading proxy.properties file!", t);
		System.out.println("There was some error when reading proxy.properties file. \nThe default server configuration will be used.\n");				
		}
	}
	
	/**
	 * Starts the event server accordingly with the specified protocol
	 * @param protocol
	 */
	public void startEventServer (String protocol){
		
		// Built from the fields as they are when this is called, so a failed configuration read
		// gives the defaults here.
		InetSocketAddress asyncServerAddress =  new InetSocketAddress(this.serverLocalAddress,this.eventServerPort);
		
		try {
			// The match is exact and case-sensitive; any other value raises an IOException, which
			// the catch below turns into process exit.
			if (protocol.equals("TCP"))
					this.eventServer = new MyEventProvider(asyncServerAddress,false,this, ECIConstants.TCP);
			else
				if (protocol.equals("UDP"))
					this.eventServer = new MyEventProvider(asyncServerAddress,false,this, ECIConstants.UDP);
				else
					throw new IOException("wrong type of protocol. It must be CommunicationProtocol.TCP or CommunicationProtocol.UDP");
			
			// Registered only after the provider is created, and given this instance to pass
			// subscriptions on.
			this.eventServer.addSubscriptionListener(new ClientSubscriptionListener(this));					
			} catch (IOException e) {
			cat.fatal("It was not possible to create one instance of the Proxy's eventServer", e);
			// Failing to start the event server ends the whole JVM instead of returning an error.
			System.exit(1);
		}
	
	}
		
	/**
	 * Starts the asynchronous TCP listening on the configured client port.
	 */
	public void startAsynchronousTCPServer() throws IOException{
		
		// Uses the same clientPort as startSynchronousTCPServer.
		InetSocketAddress localAddress = new InetSocketAddress(this.serverLocalAddress, this.clientPort);
		try {
			connection = new AsyncTCPServer(localAddress);
			// The listener keeps the server so that each received message's protocol can refer
			// back to it.
			connection.addListener(new TCPAsyncListener(connection));
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown after printing, so the caller decides whether startup continues.
			throw e;
		}
	}
	
	/** Class tha listens asynchronous tcp connections.*/
	private class TCPAsyncListener implements DataListener{

		AsyncTCPServer connection = null;
		
		public TCPAsyncListener (AsyncTCPServer connection){
			this.connection = connection;
		}
		
		public void onReceiveData(ReceivedData data) {
			CommunicationProtocol com = null;
			// The payload is assumed to be a Message; anything else fails on this cast.
			Message msg = (Message)data.getData();
						
				// If building the protocol fails, com is null or only partly set, but the message
				// is still delivered below.
				try {
					com = new CommunicationProtocol("TCP", "ASYNCHRONOUS");
					com.setAddress(msg.getClientAddress());
					com.setAsyncTCPConnection(connection);
				} catch (ProxyException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}								
				notifyReceivedMessage(msg,com);	
		}
	}
	
	/**
	 * Starts the synchronous TCP server on the configured client port.
	 */
	public void startSynchronousTCPServer(){
		try {
			InetSocketAddress proxyLocalAddress = new InetSocketAddress(this.serverLocalAddress, this.clientPort);			
			// Errors are only logged, so a failed start leaves tcpServer null and the caller is
			// not told.
			tcpServer = new SyncTCPServer(proxyLocalAddress);
			this.tcpServerThread = new SynchronousTCPServer(tcpServer,this);				
			this.tcpServerThread.start();
		} catch (UnknownHostException e) {
			cat.error("It was not possible to resolver Proxy's name", e);			
		} catch (IOException ioException) {
			cat.error("It was not possible create an instance of the Synchronous TCP Server", ioException);
		}
		
	}
		
	public void startSynchronousUDPServer (){

		try {
			InetSocketAddress proxyLocalAddress = new InetSocketAddress(this.serverLocalAddress, this.serverUDPPort);
			// Binds on serverUDPPort, which is 0 if the configuration was not read.
			udpServer = new UDPDatagram(proxyLocalAddress);
			this.udpServerThread = new SynchronousUDPServer(udpServer,this); 
			this.udpServerThread.start();
		} catch (SocketException e) {
			cat.error("It was not possible create an instance of the Synchronous UDP Server", e);
		}
		
		
	}
	
			
	/**
	 * Returns the internal async server
	 * @return
	 */
	public MyEventProvider  getEventServer (){
		return this.eventServer;
	}
	
	public SyncTCPServer getTcpServer(){
		return this.tcpServer;		
	}
	
	public UDPDatagram getUdpServer (){
		return this.udpServer;
	}
	
	/**
	 * Only one listener is kept; a second call replaces the first.
	 */
	public void addMessageListener(MessageListener msgListener){
		this.msgListener = msgListener;
	}

	/**
	 * Throws NullPointerException if addMessageListener was never called.
	 */
	public void notifyReceivedMessage(Message msg, CommunicationProtocol protocol){
		this.msgListener.onReceiveMessage(msg,protocol);
	}
	
	public void notifyPublishedMessage (String subject, Object data, Integer protocol){
			
		// The published data must be a Message, whose subject is overwritten with the subscription
		// subject.
		Message msg = (Message)data;
		msg.setSubject(subject);		
		CommunicationProtocol cm = null;
		try {
			// For a protocol other than TCP or UDP, or a ProxyException, cm stays null and is
			// passed on as null.
			if (protocol.equals(ECIConstants.TCP))
				cm = new CommunicationProtocol ("TCP", "EVENT");
			else
				if (protocol.equals(ECIConstants.UDP))
					cm = new CommunicationProtocol ("UDP", "EVENT");
		} catch (ProxyException e) {
			cat.error("Error during cration of communicationProtocol");
		}
		
		this.notifyReceivedMessage(msg,cm);
	}
	
	public void addSubscribeListener (SubscribeListener subscListener){
		this.subscListener = subscListener;
	}
	
	/**
	 * Like notifyReceivedMessage, this needs addSubscribeListener to have been called first.
	 */
	public void notifySubscriptionToApp(Subscription subscription, CommunicationProtocol cm) {				
		this.subscListener.onReceiveSubscription(subscription, cm);
	}

	public void freeResources() {
		// Steps run in order, and an IOException from any step skips all the steps after it.
		try {
			if (this.udpServerThread != null) {
				this.udpServerThread.freeResources();
			}
			if (this.connection != null)
			{
				// Listeners are removed before freeing, so no callback reaches this instance
				// during shutdown.
				this.connection.removeAllListener();
				this.connection.freeResources();
			}
			if (this.tcpServer != null) {
				this.tcpServerThread.freeResources();
			}
			if (this.eventServer != null) {
				this.eventServer.removeAllSubscriptionListeners();
				this.eventServer.freeResources();
			} 
			if (this.udpServer != null) {
				this.udpServer.freeResources();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Only the async connection reference is cleared; the other server fields keep their
		// references.
		this.connection = null;
	}

}
