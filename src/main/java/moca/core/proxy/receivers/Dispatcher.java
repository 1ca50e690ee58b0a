package moca.core.proxy.receivers;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the packages that a listener or a server message gives, for the proxy to dispatch.
 */
public class Dispatcher {
	private List packages = new ArrayList();

	public void addPackage(Package pack) {
		packages.add(pack);
	}

	/**
	 * The packages, in the order they were added.
	 */
	public Package[] getPackages() {
		// Returns a new array; packages added later are not in it.
		return (Package[]) packages.toArray(new Package[0]);
	}
}
