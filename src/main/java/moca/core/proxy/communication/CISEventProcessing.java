package moca.core.proxy.communication;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.Proxy;
import moca.core.proxy.development.ConnectionListener;
import moca.core.proxy.state.StateConf;
import moca.core.proxy.util.MocaProperties;
import moca.protocol.eci.client.listenersmanager.EventListener;
import moca.protocol.net.exception.TimeOutReceiveException;
import moca.service.cis.client.CisSubscriber;
import moca.service.cis.util.DeviceContext;
import moca.util.eci.ECIConstants;
import moca.util.eci.Event;
import moca.util.eci.Subscription;
import moca.util.eci.Topic;

import org.apache.log4j.Logger;

/**
 * This class subscribes, in the Event Provider, for all context events.
 */
public class CISEventProcessing {
	/** log4j logger */
	private static final Logger logger = Logger.getLogger(
		CISEventProcessing.class);
	
	/** online expr constant. */
	private static final String EXPR_CONNECTED = "OnLine = True";
	
	/**
	 * flag to indicate that the method createExpressionsListeners 
	 * has already been executed.
	 */
	private static boolean ALREADY_EXISTS = false;
	
	/** listener notified of client connectivity changes */
	private ConnectionListener clientListener = null;
	
	/**
	 * Expression handled locally, without subscribing to the event provider.
	 */
	private static final String ALL_DEVICES = "ALL_DEVICES";
	
	private CisSubscriber subscriber;
	private List subscriptions;
	private Hashtable exprListeners;
	private List expressions;
	
	public CISEventProcessing(final String proxyAddress) throws IOException {
		super();
		subscriptions = new ArrayList();
		
		MocaProperties mocaProperties = new MocaProperties();
		
		InetSocketAddress cisPub = new InetSocketAddress(
			mocaProperties.getCisServerHost(), 
			mocaProperties.getCisPublisherPort());
		// Port 0 lets the system pick a free local port.
		InetSocketAddress proxySub = new InetSocketAddress(proxyAddress, 0);
	
		subscriber = new CisSubscriber(ECIConstants.TCP, cisPub, proxySub);
		
		logger.info("CIS address: " + cisPub);
		logger.info("Proxy CIS Subscriber: " + proxySub);		
	}

	/**
	 * For each EXPRESSION in the serviceDescription it is necessary to 
	 * create an EventListener that will react when this event ocurs.
	 * So, in this method these listeners are created and associated to
	 * each expression.
	 * */
	public void configureExpressions(StateConf[] states) {
	    expressions = new Vector();
	    
		for(int i = 0; i < states.length; i++) {
		    logger.debug("State " + i + ": " + states[i].getExpression().getValue());
		    expressions.add(states[i].getExpression().getValue().trim());		    
		}
		
		createExpressionsListeners();
	}
	
	private void createExpressionsListeners() {		
		// The flag is static, so it is shared by every instance of this class.
		if (ALREADY_EXISTS)
			logger.warn("The expression listeners have already been created");
		ALREADY_EXISTS = true;	
		// Rebuilding replaces listeners from any earlier call; duplicate expressions collapse into
		// one key.
		exprListeners = new Hashtable();
		
		/** To know when the client is ON/OFF-line. */
		exprListeners.put(EXPR_CONNECTED, new ConnectedListen());
		
		/** To know when the client is in any STATE. */
		for (int i = 0; i < expressions.size(); i++) {
			exprListeners.put((String)expressions.get(i),new ExpressionListen(
					(String)expressions.get(i)));
		}
	}
	
	/**
	 * Setup the {@code ConnectionListener} listener. This listener will
	 * be notified when a client gets subscribed and unsubscribed to the
	 * notification system.
	 * @param clientListener connection listener.
	 */
	public void registerConnectionListener(
		final ConnectionListener clientListener) {
		this.clientListener = clientListener;
	}
	
	/**
	 * Subscribe a single mobile client.
	 * @param client unique identifier of the client device.
	 */
	public void subscribe(final String client) {

		// Keys are read from one enumeration in step with this count, so the table must not change
		// during the loop.
		int numExpressions = exprListeners.size();
		Enumeration e = exprListeners.keys();
		String expr;
		Topic topic = null;

		/** if the client has not success to be initialized it will be null */
		if (client != null && !(subscriptions.contains(client))) {

			// Recorded before subscribing; a client whose subscription times out is taken off the
			// list, so the next call subscribes it again.
			subscriptions.add(client);

			/* this client is subscribed to all expressions */
			for (int i = 0; i < numExpressions; i++) {
				expr = (String) e.nextElement();
				if (expr.equalsIgnoreCase(ALL_DEVICES)) {
					/* Obj represent 'subscription' and 'data' of 'Event' */					
					
					//---------- Create an event This event is notified locally to the proxy
					//---- Event: -> 1) field, isExpressionNegation
					//---------     -> 2) field, subscription that can be null
					//---------     -> 3) field, data contained in the event, in this case set by null 
					
					Event event = new Event();
					// Synthesises a positive match at once, since every device satisfies this
					// expression.
					event.setExpressionNegation(Event.NORMAL);
					//(String publisher, Integer protocol)
					event.setSubscription(new Subscription(client, new Integer(0)));
					event.setData(null);
					
					ExpressionListen el = (ExpressionListen) exprListeners.get(expr); 
					el.onReceiveData(event);
				}
				else {//if the expresssion is not 'ALL_DEVICES' then subscribe
					try {
						// Any existing subscription is dropped first so it is not duplicated.
						if (subscriber.getSubscriberStatus(client, expr).isSubscribed()) {
							subscriber.unsubscribe(new Topic(client, expr));
						}
						/* parameters: clientid, expr, protocol, ref.publ*/
						logger.debug("Subscribing in CIS client " + client + " with expression: "
								+ expr);
						topic = subscriber.subscribe(client, expr, ECIConstants.TCP,
								new Boolean(true));
						/* the subscriber takes the ownership of the listener */
						subscriber.addListener(
								(EventListener)exprListeners.get(expr), 
								topic);
					}
					catch (TimeOutReceiveException e1) {
						// A timeout skips only this expression; the remaining ones are still
						// attempted.
						logger.warn(e1);
						subscriptions.remove(client);
					}
				}
			}
		}
	}
	
	/**
	 * Unsubscribe a single mobile client.
	 * @param client unique identifier of the client device.
	 */
	public void unsubscribe(final String client) {
		/** if the client has not success to be initialized, 
		 * it will be null */
		if (client != null) {
			Topic topic;
			String expr;
			Enumeration e = exprListeners.keys();
			while (e.hasMoreElements()) {
				expr = (String) e.nextElement();
				topic = new Topic(client, expr);
				// Every key is unsubscribed, including ALL_DEVICES and the online expression.
				subscriber.unsubscribe(topic);
			}
			subscriptions.remove(client);
		}
	}
	
	/**
	 * Unsubscribe all the mobile clients.
	 */
	public void unsubscribeAll() {
		Iterator it = subscriptions.iterator();
		
		while (it.hasNext()) {
			String client = (String)it.next();
			Topic topic = null;
			String expr = null;
			Enumeration e = exprListeners.keys();
			while (e.hasMoreElements()) {
				expr = (String) e.nextElement();
				topic = new Topic(client, expr);
				subscriber.unsubscribe(topic);
			}
		}
		subscriptions.clear();
	}
	
	public void freeResources() {
		unsubscribeAll();
		subscriber.removeAllListeners();
	}

	public Hashtable getExprListeners() {
		return exprListeners;
	}

	public CisSubscriber getSubscriber() {
		return subscriber;
	}	
	
	public List getClients() {
		return subscriptions;
	}

	public List getExpressions() {
		return expressions;
	}

	/**
	 * This class receives notifications when the connectivity status of a
	 * client changes
	 */
	private class ConnectedListen implements EventListener {

		ConnectedListen() {
		}		
		
		public void onReceiveData(Event event) {
		    
			String device = event.getSubscription().getSubject();
			DeviceContext deviceContext = (DeviceContext)event.getData();
			Proxy proxy = Proxy.getInstance();
			// Assumes the proxy already knows this device; a null here would fail on the next
			// line.
			ClientInfo clientInfo = proxy.getClientInfo(device);
			
			/** the last received context */
			clientInfo.setCurrentContext(deviceContext);
			// A negated expression means the online condition is false, so the client is offline.
			boolean offline = event.isExpressionNegation();
			String str = (offline ? " OFF" : " ON");	
			
			if (logger.isDebugEnabled())
			    logger.debug("Received conectivity status of client " + 
			            device + ": " + str);
			if (logger.isDebugEnabled())
			    logger.debug("Client " + device + 
			            " current context is: " + " " + deviceContext);
			
			if (clientListener != null) {
				if (offline) {
					clientListener.onReceiveConnectionNotification(
						device, false);
				}
				else {
					clientListener.onReceiveConnectionNotification(
						device, true);
				}
				
			}	
		}		
	}

	/**
	 * Classes of this type are used to send an immediate message to
	 * the proxy (expressionEntered->true/false) 
	 *  */
	private class ExpressionListen implements EventListener {
		private String expression;
	    Proxy proxy = Proxy.getInstance();
		
		public ExpressionListen(String expression) {
			this.expression = expression;
		}

		public void onReceiveData(Event event) {
			String device = event.getSubscription().getSubject();
			DeviceContext deviceContext = (DeviceContext)event.getData();
			if (logger.isDebugEnabled())
			    logger.debug("New context of client " + device +  ": " + " " + deviceContext);
			if (event.isExpressionNegation()) {
				if (logger.isDebugEnabled())
					logger.debug("State " + expressions.indexOf(expression) + 
						" is FALSE for client " + device);
				// The state number is the expression's position in the configured list, which
				// matches the order of the states array.
				proxy.sendCISMessage(device, 
						expressions.indexOf(expression), false, deviceContext);
			}
			else {
				if (logger.isDebugEnabled())
					logger.debug("State " + expressions.indexOf(expression) + 
						" is TRUE for client " + device);
				proxy.sendCISMessage(device,
						expressions.indexOf(expression), true, deviceContext);
			}	
		}
		
		public String getExpression() {
			return expression;
		}

		public void setExpression(String expression) {
			this.expression = expression;
		}

	}
}
