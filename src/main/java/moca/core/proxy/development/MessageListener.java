package moca.core.proxy.development;

import moca.core.proxy.communication.CommunicationProtocol;
import moca.core.proxy.message.Message;

/**
 * Listener of the messages a communication part receives.
 */
public interface MessageListener {
	/**
	 * @param msg the message received.
	 * @param protocol how it came, and how to answer.
	 */
	void onReceiveMessage(Message msg, CommunicationProtocol protocol);
}
