package moca.core.proxy.communication;

import java.io.IOException;
import java.net.InetSocketAddress;

import moca.core.proxy.ProxyException;
import moca.core.proxy.ProxyFramework;
import moca.protocol.net.TCPConnection;
import moca.protocol.net.async.tcp.AsyncTCPServer;

import org.apache.log4j.Logger;

/**
 * Represents an communication protocol to be used in the communication
 * with the MoCA Server.
 *
 */
public class CommunicationProtocol {
	
	/**
	 * Logger
	 */
	private static final Logger cat = 
		Logger.getLogger(ProxyFramework.class);
	/**
	 * Type of protocol
	 */
	public final static String TCP = "TCP";
	/**
	 * Type of protocol
	 */
	public final static String UDP = "UDP";
	/**
	 * Type of protocol
	 */
	public final static String EVENT = "EVENT";
	/**
	 * Type of communication
	 */
	public final static  String SYNC = "SYNCHRONOUS";
	/**
	 * Type of communication
	 */
	public final static String ASYNC = "ASYNCHRONOUS";
	
	/**
	 * Current protocol to be used
	 */
	private String protocol = null;
	/**
	 * Current communication type to be used
	 */
	private String communicMode = null;
	/**
	 * Current synchronous TCP connection
	 */
	private TCPConnection tcpConn = null;
	/**
	 *Current asynchronous TCP connection
	 */
	private AsyncTCPServer connection = null;
	/**
	 * address of the server
	 */
	private InetSocketAddress address = null;
	
	/**
	 * Create a specific communication protocol
	 * @param protocol TCP or UDP
	 * @param communicMode SYNCHRONOUS, ASYNCHRONOUS or EVENT
	 * @throws ProxyException
	 */
	public CommunicationProtocol(String protocol, String communicMode) throws ProxyException{
		// Null is checked first because both validators call equalsIgnoreCase on their argument
		// and would throw NullPointerException. Matching ignores case, so "tcp" is accepted and
		// stored exactly as given.
		if(protocol==null || communicMode==null || 
				!isValidCommunication(communicMode) ||
				!isValidProtocol(protocol))
			throw new ProxyException("Invalid communication protocol!!");
		else{
			this.protocol = protocol;
			this.communicMode = communicMode;
		}
	}
	
	/**
	 * Returns if a diven protocol is valid
	 * @param protocol
	 * @return TRUE if valid
	 */
	public static boolean isValidProtocol(String protocol){
		// Case-insensitive. A null argument throws NullPointerException. EVENT is not accepted
		// here because it is a communication mode, not a protocol.
		if(protocol.equalsIgnoreCase(TCP) ||
				protocol.equalsIgnoreCase(UDP))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns if a given communication mode is valid
	 * @param type
	 * @return TRUE if valid
	 */
	public static boolean isValidCommunication(String type){
		// Case-insensitive. A null argument throws NullPointerException. EVENT counts as a mode
		// here, although the constructor javadoc lists it beside the protocols.
		if(type.equalsIgnoreCase(SYNC) ||
				type.equalsIgnoreCase(ASYNC)
				|| type.equalsIgnoreCase(EVENT))
			return true;
		else
			return false;
	}
	
	/**
	 * Return the synchronous TPC connection
	 * @return TCPConnection
	 */
	public TCPConnection getSyncTCPConnection(){
		return this.tcpConn;
	}
	
	/**
	 * Return the Asynchronous TPC connection
	 * @return AsyncTCPServer
	 */
	public AsyncTCPServer  getAsyncTCPConnection(){
		return this.connection;
	}
	
	/**
	 * Set a new TCPConnection
	 * @param tcpConn
	 * @throws IOException
	 */
	public void setSyncTCPConnection(TCPConnection tcpConn) throws IOException{
		// Only a TCP + SYNCHRONOUS instance may hold a TCPConnection. Any other combination throws
		// and leaves the field unchanged. The comparison ignores case, so an instance built with
		// "tcp" also passes.
		if(this.TCP.equalsIgnoreCase(this.protocol) && this.SYNC.equalsIgnoreCase(this.communicMode))
			this.tcpConn = tcpConn;
		else{
			cat.error("This cannot be used since its not a TCP synchronous communication");
			throw new IOException("This method can not be used with the current communication protocol");
		}
	}
	/**
	 * Set a new Asynchronous TPC connection
	 * @param tcpConn
	 * @throws IOException
	 */
	public void setAsyncTCPConnection(AsyncTCPServer tcpConn) throws IOException{
		// Only a TCP + ASYNCHRONOUS instance may hold an AsyncTCPServer. Any other combination
		// throws and leaves the field unchanged.
		if(this.TCP.equalsIgnoreCase(this.protocol) && this.ASYNC.equalsIgnoreCase(this.communicMode))
			this.connection = tcpConn;
		else{
			cat.error("This cannot be used since its not a TCP synchronous communication");
			throw new IOException("This method can not be used with the current communication protocol");
		}
	}
	
	/**
	 * Returns the address of the host
	 * @return
	 */
	public InetSocketAddress getAddress(){
		return this.address;
	}
	
	/**
	 * Set the address of the remote host
	 * @param address
	 */
	public void setAddress(InetSocketAddress address){
		this.address = address;
	}
	
	/**
	 * Returns the communication type: SYNC or ASYNC
	 * @return
	 */
	public String getCommunicMode() {
		return communicMode;
	}
	/**
	 * Sets the communication type: SYNC or ASYNC
	 * @param communicMode
	 */
	public void setCommunicMode(String communicMode) {
		// Unlike the constructor, this does no validation: any string, including null, is stored.
		// The stored value decides which connection setter later accepts.
		this.communicMode = communicMode;
	}
	
	/**
	 * Returns the current communication protocol used
	 * @return
	 */
	public String getProtocol() {
		return protocol;
	}
	
	/**
	 * Sets the communication protocol to be used.
	 * @param protocol
	 */
	public void setProtocol(String protocol) {
		// No validation: any string, including null, is stored and later governs both connection
		// setters.
		this.protocol = protocol;
	}

}
