package moca.core.proxy.communication;

import java.io.IOException;
import java.net.InetSocketAddress;

import moca.core.proxy.ProxyException;
import moca.core.proxy.communication.async.ReceiveServerNotification;
import moca.core.proxy.communication.sync.SynchronousUDPClient;
import moca.core.proxy.development.MessageListener;
import moca.core.proxy.message.Message;
import moca.core.proxy.util.ProxyConfiguration;
import moca.protocol.eci.client.ECIClient;
import moca.protocol.net.TCPConnection;
import moca.protocol.net.async.DataListener;
import moca.protocol.net.async.ReceivedData;
import moca.protocol.net.async.tcp.AsyncTCPServer;
import moca.util.eci.ECIConstants;
import moca.util.eci.Topic;

import org.apache.log4j.Logger;

/**
 * This class assures that the real communications between the proxy and the server application are
 * correctly maintained.
 */
public class ServerCommunication {
	
	/** Synchronous TCP connection **/
	private TCPConnection myConnection = null;
	
	/** Asynchronous TCP for receiving messages **/
	private AsyncTCPServer connection = null;
	
	/** Synchronous TCP      */
	private SynchronousTCPServerThread TCPservThread = null;
	/** subscribing to event server     */
	ECIClient esSubscriber;
	/** Asynchronous UDP Socket address **/
	private InetSocketAddress UDPServerSocketAddress = null;
	/** Asynchronous UDP Consumer  **/
	SynchronousUDPClient UDPClients = null;
	
	/** Listener that gets all messages received   **/
	private MessageListener msgListener = null;
	
	/**
	 * Counts consecutive receive failures in the synchronous reader thread. It is reset on every
	 * successful receive, and the thread gives up once it exceeds 719.
	 */
	private int reconnecting = 0;
	/**
	 * Only the port of the last address passed to a Set*TCPSocket method is kept. sendMsg pairs it
	 * with serverAddr to open one-shot connections.
	 */
	private int tcpPort = 23000;
	
	private boolean freeResource = false;
	
	private final static Logger logger = Logger.getLogger(ServerCommunication.class);
	/**
	 * These are read when each instance is built. A port value that is not a decimal integer makes
	 * construction throw NumberFormatException.
	 */
	String serverAddr = ProxyConfiguration.getString("server.address");
	int tcpServerPort = Integer.parseInt(ProxyConfiguration.getString("proxy.server_tcp.port"));
	int tcpClientPort = Integer.parseInt(ProxyConfiguration.getString("proxy.client_tcp.port"));
	int eventServerPort = Integer.parseInt(ProxyConfiguration.getString("proxy.event_server.port"));
	String serverLocalAddress = ProxyConfiguration.getString("proxy.server.ip_address");
	int serverUDPPort = Integer.parseInt(ProxyConfiguration.getString("proxy.server_udp.port"));

	/**
	 * Constructor
	 */
	public ServerCommunication()
	{
		esSubscriber = null;		
	}
	
	/**
	 * Set the ansynchronous data to be used in the communication
	 * @param syncServerAddr
	 */
	public void SetAsynchronousTCPSocket(InetSocketAddress syncServerAddr) throws IOException{
		tcpPort = syncServerAddr.getPort();
		try {
			// Listens on all local interfaces at the configured client port. The address passed in
			// only supplies tcpPort.
			connection = new AsyncTCPServer(new InetSocketAddress("0.0.0.0", this.tcpClientPort));
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		// Register own listener to get all messages received
		connection.addListener(new AsyncTCPListener());
	}
	
	/**
	 * This listener receives all Asynchronous messages received.
	 * These messages are received from the client asynchronous data 
	 * created in the method <code>SetAsynchronousTCPSocket</code>.
	 *
	 */
	private class AsyncTCPListener implements DataListener{
		
		/**
		 * Rebuilt for each message. The constructor arguments are valid constants, so the
		 * ProxyException branch is not expected to run.
		 */
		CommunicationProtocol protocol = null;
		
		public void onReceiveData(ReceivedData data){
			Message msg = (Message)data.getData();
			try {
				protocol = new CommunicationProtocol("TCP", "ASYNCHRONOUS");
				protocol.setAddress(msg.getClientAddress());
			} catch (ProxyException e) {
				e.printStackTrace();
			}
			try {
				// This is accepted because the instance was created as TCP/ASYNCHRONOUS.
				protocol.setAsyncTCPConnection(connection);
			} catch (IOException e) {
				e.printStackTrace();
			}
			notifyReceivedMessage(msg, protocol);
		}
	}
	
	/**
	 * The class is static, so it reaches the owning instance through an explicit reference.
	 */
	private static class SynchronousTCPServerThread extends Thread
	{
		final ServerCommunication outer;
		SynchronousTCPServerThread(ServerCommunication comm)
		{
			outer = comm;
		}
		
		public void run()
		{
			Message msg;
			CommunicationProtocol protocol = null;
			// freeResources sets myConnection to null, which ends this loop at its next check.
			while(outer.myConnection != null  && outer.myConnection.getSocket() != null && 
					outer.myConnection.getSocket().isConnected()){
				try {
					msg = (Message)outer.myConnection.receive();
					// Resetting here means the retry limit counts only consecutive failures.
					outer.reconnecting = 0;
					protocol = new CommunicationProtocol("TCP", "SYNCHRONOUS");
					protocol.setSyncTCPConnection(outer.myConnection);
					protocol.setAddress(outer.myConnection.getRemoteAddress());
					outer.notifyReceivedMessage(msg, protocol);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					break;
				} catch (IOException e) {
					// There are 720 failed attempts with a 500 ms pause before each reconnect, so
					// at least 720 × 0.5 s = 360 s, about six minutes, before giving up.
					if(outer.reconnecting > 719)
					{
						//Connection to Server finished...
						logger.error("Error - It was not possible to reconnect to the server application.");
						System.out.println("Error - It was not possible to reconnect to the server application.");
						break;
					}
					else
					{
						outer.reconnecting++;
						try {
							sleep(500);
						} catch (InterruptedException e1) {
							e.printStackTrace();
						}
						try {
							if(outer.myConnection != null){
								outer.myConnection.close();
								// Reconnects to the remote address of the connection just closed.
								// If this throws, the closed connection stays in place, and the
								// next receive fails and uses up another attempt.
								outer.myConnection = new TCPConnection(outer.myConnection.getRemoteAddress());
							}
						} catch (IOException e1) {
						}
					}
				} catch (ProxyException e) {
					// A ProxyException from building the protocol object ends the reader thread.
					break;
				}
			}
			// However the loop ends, the current connection is closed.
			try {
				if(outer.myConnection != null)
					outer.myConnection.close();
			} catch (IOException e) {
				e.printStackTrace();
			}		
		}
	}
	
	/**
	 * Create a synchronous TCP connection.
	 *
	 */
	public void SetSynchronousTCPSocket(InetSocketAddress syncServerAddr)
	{
		tcpPort = syncServerAddr.getPort();
		// Blocks the caller, retrying every 500 ms with no limit, until the socket reports
		// connected. Only then is the reader thread started.
		do
		{
			try {
				myConnection = new TCPConnection(syncServerAddr);
			} catch (IOException e) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {}
			}
		}while(myConnection == null  || !myConnection.getSocket().isConnected());
		TCPservThread = new SynchronousTCPServerThread(this);
		TCPservThread.start();
	}
	
	/**
	 * create Synchronous UDP data to send packets to MoCA server
	 * @param syncServerAddr
	 */
	public void SetSynchronousUDPSocket(InetSocketAddress syncServerAddr)
	{
		UDPServerSocketAddress = syncServerAddr;
		// The client receives this instance and is started at once. sendAsyncMsg depends on this
		// call having run.
		UDPClients = new SynchronousUDPClient(this.UDPServerSocketAddress,this);
		UDPClients.start();
	}
	
	/**
	 * createSubscriberToServer
	 * 
	 * @param asyncServerAddr
	 *            the async address
	 * @param localAddress
	 *            the local own address
	 * @param ctype
	 *            the protocol
	 * @throws IOException
	 */
	public void createSubscriberToServer(InetSocketAddress asyncServerAddr, InetSocketAddress localAddress, String ctype) throws IOException 
	{
		// This comparison is case-sensitive, unlike CommunicationProtocol validation, so "tcp" is
		// rejected here.
		if (ctype.equals(CommunicationProtocol.TCP))
			esSubscriber = new ECIClient(ECIConstants.TCP, asyncServerAddr, localAddress);
		else if (ctype.equals(CommunicationProtocol.UDP))
			esSubscriber = new ECIClient(ECIConstants.UDP, asyncServerAddr, localAddress);
		else
		throw new IOException("wrong type of protocol. It must be CommunicationProtocol.TCP or CommunicationProtocol.UDP");
	}
	
	/**
	 * subscribe to a defined channel
	 */
	public void subscribe(String subject) throws ProxyException {
		// createSubscriberToServer must run first.
		if (	esSubscriber == null) 
			throw new ProxyException("Asynchronous communication is not possible. Create a subscriber.");
		final Topic topic = esSubscriber.subscribe(subject);
		// Each call registers a new listener for the returned topic.
		ReceiveServerNotification listener = new ReceiveServerNotification(this);
		esSubscriber.addListener(listener, topic);
	}

	/**
	 * unsubscribe to a defined channel
	 */
	public void unsubscribe(String subject) {
		if (esSubscriber != null)
			esSubscriber.unsubscribe(new Topic(subject));
	}
	
	/**
	 * Send an Asynchronous message to the DispatchEngine Server
	 * 
	 * @param m the Message, and
	 *            the protocol to send
	 * @throws IOException , Exception
	 */
	public void publishMessage(Message m, String protocol) throws Exception {
		// Does nothing, without an error, if there is no subscriber or no subject, or if the
		// protocol is not exactly "TCP" or "UDP".
		if (esSubscriber != null && m.getSubject() != null) {
			if (protocol.equals(CommunicationProtocol.TCP))
				esSubscriber.publish(m.getSubject(), m, ECIConstants.TCP);
			else if (protocol.equals(CommunicationProtocol.UDP))
				esSubscriber.publish(m.getSubject(), m, ECIConstants.UDP);
		}
	}
	
	/**
	 * Send an Asynchronous message to the DispatchEngine Server
	 *
	 * @param the Message
	 *            to send
	 * @throws IOException
	 */
	public void sendAsyncMsg(Message m) throws IOException {
		// Throws NullPointerException unless SetSynchronousUDPSocket has run.
		UDPClients.sendMsg(m);
	}
	
	/**
	 * Send an Synchronous message to the Server
	 * 
	 * @param the Message
	 *            to send
	 * @throws IOException
	 */
	public void sendMsg(Message m) throws IOException {
		// The persistent synchronous connection is preferred. In asynchronous mode, each message
		// gets its own short-lived connection to serverAddr:tcpPort. If neither connection exists,
		// the message is dropped without error.
		if(myConnection != null)
			myConnection.send(m);
		else if(connection != null) {
			// This local shadows the field, so the persistent connection is never touched here.
			TCPConnection myConnection = null;
			try 
			{
				myConnection = new TCPConnection(new InetSocketAddress(serverAddr, tcpPort));
			} 
			catch (IOException e1) {
				// Connect and send failures are only logged or printed and are not rethrown, so
				// the caller cannot tell that the message was lost.
				logger.warn("Proxy could not send message to server");
			}
			
			try {
				if(myConnection != null)
					myConnection.send(m);
			}
			catch (IOException e2) {
				System.out.println("> Error when sending a msg to server.");
			}
			finally {
				try {
					if(myConnection != null) 
						myConnection.close();
					
					myConnection = null;
				} catch (IOException e) {}
			}
		}
	}

	/**
	 * @return Returns the EsSubscriber.
	 */
	public ECIClient getEsSubscriber() {
		return esSubscriber;
	}

	/**
	 * Register the message listener
	 * @param msgListener
	 */
	public void addMessageListener(MessageListener msgListener){
		this.msgListener = msgListener;
	}
	
	/**
	 * Notify a message listener
	 * @param msg
	 * @param protocol
	 */
	public void notifyReceivedMessage(Message msg, CommunicationProtocol protocol){
		// Throws NullPointerException if no listener was registered. Only the last listener added
		// is kept.
		this.msgListener.onReceiveMessage(msg, protocol);
	}
	
	/**
	 * Free all memory resources
	 *
	 */
	public void freeResources(){
		try {
			freeResource = true;
			if(UDPClients != null)
				UDPClients.freeResources();
			if(myConnection != null)
				myConnection.freeResources();
			// Setting this to null also stops the synchronous reader thread at its next loop
			// check.
			myConnection = null;
			if(connection != null){
				connection.removeAllListener();
				connection.freeResources();
			}
			connection = null;
			if(esSubscriber != null)
				esSubscriber.freeResources();
		} catch (IOException e) {
		}
	}
	
}//ServerCommunication
