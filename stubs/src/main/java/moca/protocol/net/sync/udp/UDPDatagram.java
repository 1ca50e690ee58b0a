package moca.protocol.net.sync.udp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import moca.protocol.net.async.ReceivedData;

/**
 * Stand-in for the communication library's UDP socket: one Java-serialized object a datagram.
 */
public class UDPDatagram {
	private DatagramSocket socket;

	public UDPDatagram(InetSocketAddress address) throws SocketException {
		socket = new DatagramSocket(address);
	}

	/**
	 * Sends an object to an address.
	 */
	public void send(Object obj, InetSocketAddress address) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		out.close();
		socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), address));
	}

	/**
	 * Waits for the next object, and tells who sent it.
	 */
	public ReceivedData receive() throws IOException, ClassNotFoundException {
		DatagramPacket packet = new DatagramPacket(new byte[65507], 65507);
		socket.receive(packet);
		ObjectInputStream in = new ObjectInputStream(
				new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
		return new ReceivedData(in.readObject(), (InetSocketAddress) packet.getSocketAddress(), null);
	}

	public void freeResources() {
		socket.close();
	}
}
