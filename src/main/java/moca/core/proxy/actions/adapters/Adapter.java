package moca.core.proxy.actions.adapters;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.actions.Action;
import moca.core.proxy.message.Message;

/**
 * Superclass of all message transformers. The developer has to extend this
 * class and implement his transformation with method {@code execute}.
 */
public abstract class Adapter extends Action {
	
	/**
	 * Method invoked to execute the transformation over a message.
	 * @param infoClient client information.
	 * @param msg messagges received from the client application.
	 * @return transformed message.
	 * @throws AdaptationException if the message adaptation could not be
	 * performed.
	 */
	public abstract Message execute(final ClientInfo infoClient, Message msg) 
		throws AdaptationException;
	
}
