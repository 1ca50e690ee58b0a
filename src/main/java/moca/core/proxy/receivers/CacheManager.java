package moca.core.proxy.receivers;

import java.util.Hashtable;

import moca.core.proxy.cache.Cacher;
import moca.core.proxy.cache.FIFOCacher;

import org.apache.log4j.Logger;

/**
 * Holds the messages of the devices that are being cached, in a cacher each.
 */
public class CacheManager {
	private static final Logger logger = Logger.getLogger(CacheManager.class);
	/**
	 * One shared empty result; a zero-length array gives callers nothing to change.
	 */
	private static final Package[] NONE = new Package[0];

	/** client id -> Cacher */
	private Hashtable cachers = new Hashtable();

	/**
	 * Takes a package on its way: a CacheMessage for the cache manager starts or ends the caching
	 * of its device; a package for a device that is being cached goes into its cacher.
	 * @return the packages to deliver to their devices now.
	 */
	public synchronized Package[] process(Package pack) {
		String clientId = pack.getClientInfo().getClientId();
		// Destinations are compared by class identity.
		if (pack.getDestination() == CacheManager.class) {
			CacheMessage request = (CacheMessage) pack.getMessage();
			if (request.isRelease()) {
				Cacher cacher = (Cacher) cachers.remove(clientId);
				// Releasing a device that is not being cached gives no packages.
				Package[] packs = cacher == null ? null : cacher.getPackages();
				return packs == null ? NONE : packs;
			}
			String className = request.getCacherClassName();
			try {
				// A second hold request keeps the existing cacher and the packages it holds.
				if (!cachers.containsKey(clientId))
					cachers.put(clientId, Class.forName(className == null ? FIFOCacher.class.getName()
							: className).newInstance());
			} catch (Exception e) {
				logger.error("Cacher " + className + " cannot be created", e);
			}
			return NONE;
		}
		Cacher cacher = (Cacher) cachers.get(clientId);
		if (cacher == null)
			return new Package[] { pack };
		cacher.addPackage(pack);
		return NONE;
	}
}
