/*
 * Holds packages; FIFOCacher drains them in order, NoCache returns null.
 */
package moca.core.proxy.cache;

import moca.core.proxy.receivers.Package;

public interface Cacher {
	void addPackage(Package pack);
	Package[] getPackages();
}
