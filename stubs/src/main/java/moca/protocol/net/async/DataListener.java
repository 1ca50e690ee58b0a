package moca.protocol.net.async;

/**
 * Stand-in for the communication library's listener of received objects.
 */
public interface DataListener {
	void onReceiveData(ReceivedData data);
}
