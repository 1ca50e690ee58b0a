package moca.core.proxy;

import moca.core.proxy.actions.adapters.Adapter;
import moca.core.proxy.message.Message;

/**
 * Test adapter: appends its "suffix" parameter to the message's text; drops the text "drop".
 */
public class SuffixAdapter extends Adapter {
	public Message execute(ClientInfo infoClient, Message msg) {
		// Returning null drops the message, and the later adapters do not run.
		if ("drop".equals(msg.getData()))
			return null;
		msg.setData(msg.getData() + (String) getParameter("suffix"));
		return msg;
	}
}
