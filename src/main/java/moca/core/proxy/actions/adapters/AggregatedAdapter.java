package moca.core.proxy.actions.adapters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.message.Message;

import org.apache.log4j.Logger;

/**
 * Runs its adapters in insertion order, feeding each the output of the previous one.
 */
public class AggregatedAdapter extends Adapter {

	/** Logger */
	private final static Logger LOGGER = Logger.getLogger(AggregatedAdapter.class);
	
	/** In order to adapt to diferent states, several adapters can be aggregated. */
	private Collection adapters = new ArrayList();
	
	/**
	 * Adds an adapter to the collection.
	 * @param adapter adapter to be added.
	 */
	public void addAdapter(final Adapter adapter) {
		adapters.add(adapter);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Message execute(final ClientInfo infoClient, Message msg) throws 
		AdaptationException {
		Adapter adapter;
		for (Iterator it = adapters.iterator(); it.hasNext(); ) {
			adapter = (Adapter) it.next();
			try {
				// On failure msg keeps its previous value, so the chain continues with the last
				// good message.
				msg = adapter.execute(infoClient, msg);
			} catch (AdaptationException ae) {
				LOGGER.warn("Error during  " + adapter.getClass() + ".execute()", ae);
			}
			// A null result stops the chain and null is returned to the caller.
			if (msg == null) break;
		}
		
		return msg;
	}
	
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj.getClass() != this.getClass()) return false;
		AggregatedAdapter aa = (AggregatedAdapter) obj;
		// Equal only when both hold equal adapters in the same order.
		return aa.adapters.equals(this.adapters);
	}
}
