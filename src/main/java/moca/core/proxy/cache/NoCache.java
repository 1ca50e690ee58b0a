package moca.core.proxy.cache;

import moca.core.proxy.receivers.Package;

public class NoCache implements Cacher {
	/* Method does nothing since it is a nocache. */
	public void addPackage(Package pack) {
	}
	
	/* Returns null since there is no cache. */
	public Package[] getPackages() {
		// Callers must handle null here, not an empty array.
		return null;
	}
}
