package moca.core.proxy.cache;

import java.util.LinkedList;

import moca.core.proxy.receivers.Package;

/**
 * FIFO (First In - First Out) cacher.
 */
public class FIFOCacher implements Cacher {
	private LinkedList fifo;
	
	public FIFOCacher() {
		fifo = new LinkedList();
	}
	
	/* Adds a package to the cacher. */
	public void addPackage(Package pack) {
		fifo.add(pack);
	}
	
	/* Returns all packages and clears it. */
	public Package[] getPackages() {
		// Returns packages in insertion order and empties the queue, so each package is handed out
		// once.
		Package[] packs = (Package[])fifo.toArray(new Package[0]);
		fifo.clear();
		return packs;
	}
}
