package moca.core.proxy.actions.listeners;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.receivers.CacheManager;
import moca.core.proxy.receivers.CacheMessage;
import moca.core.proxy.receivers.Dispatcher;
import moca.core.proxy.receivers.Package;

import org.apache.log4j.Logger;

/**
 * Listener that registers when the client enters a state. This listener will
 * store data in the cache that will be delivered to that device when it gets
 * back to life.
 */
public class DefaultCacheListener extends StateListener {
	/** log4j logger */
	private static final Logger logger = Logger.getLogger(DefaultCacheListener.class);
	
	/**
	 * {@inheritDoc}
	 */
	public void matches(final ClientInfo infoClient, final Dispatcher disp) {
		logger.info("Cacheando usuario " + infoClient.getClientId());
		// The configured cache class name comes from the service definition and may be null if not
		// set.
		String className = (String)getParameter("cacheClassName");
		CacheMessage cm = new CacheMessage(className);
		Package pack = new Package(infoClient, cm);
		// Routed to the cache manager rather than to the client device.
		pack.setDestination(CacheManager.class);
		disp.addPackage(pack);
	}

	/**
	 * {@inheritDoc}
	 */
	public void unmatches(final ClientInfo infoClient, final Dispatcher disp) {
		logger.info("Uncacheando usuario: " + infoClient.getClientId());
		// The int constructor builds the release request, as opposed to the class-name constructor
		// used when entering the state.
		CacheMessage cm = new CacheMessage(CacheMessage.RELEASE);
		Package pack = new Package(infoClient, cm);
		pack.setDestination(CacheManager.class);
		disp.addPackage(pack);
	}
}
