package moca.core.proxy.actions.listeners;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.actions.Action;
import moca.core.proxy.receivers.Dispatcher;

/**
 * State listener. When client enters and leaves this state, this class will execute
 * actions that the developer have defined.
 */
public abstract class StateListener extends Action {	
   /**
	* Callback method invocated when an event is notified through a listener. 
	* @param infoClient all information related to the client which satisfies 
	* this listener.
	* @param disp dispatcher of messages. If a listener needs to send messages
	* to the client service, it should use this dispatcher and create a new
	* Package object in which it is defined the client device and the message
	* that will be delivered. When the underlying method processing this instance 
	* of {@code MessageHandler} will finish, every package stored in the dispatcher
	* will be delivered to the client.
	* @throws StateListenerException if there have been some errors during the
	* execution of this method.
	*/
	public abstract void matches(final ClientInfo infoClient, final Dispatcher disp) 
		throws StateListenerException;

	/**
	* Callback event method invoked this method is used to notify that the mobile client 
	* is no longer in the defined application state associated to this 
	* event. This method permits a subscriper client change to unsubscribe
	* or change the expression of a publisher client.
	* @param infoClient all information related to the client which satisfies
	* this listener. 
	* @param disp dispatcher of messages. If a listener needs to send messages
	* to the client service, it should use this dispatcher and create a new
	* Package object in which it is defined the client device and the message
	* that will be delivered. When the underlying method processing this instance 
	* of {@code MessageHandler} will finish, every package stored in the dispatcher
	* will be delivered to the client.
	* @throws StateListenerException if there have been some errors during the
	* execution of this method.
	*/
	public abstract void unmatches(final ClientInfo infoClient, final Dispatcher disp) 
		throws StateListenerException;
}
