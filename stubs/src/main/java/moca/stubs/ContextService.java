package moca.stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import moca.protocol.eci.server.EventProvider;
import moca.service.cis.util.DeviceContext;
import moca.util.eci.ECIConstants;
import moca.util.eci.Event;
import moca.util.eci.Subscription;
import moca.util.eci.Topic;

/**
 * Stand-in program for the context service (CIS): takes the devices' contexts one a line
 * ("dev1 OnLine=False EnergyLevel=15"), evaluates every subscribed expression "Attr op Value"
 * (op one of = != < > <= >=; numbers compared as numbers, text without regard to case) and sends
 * an event when its truth changes: negation set when it became false, the context as data.
 */
public class ContextService extends EventProvider {
	private static final Pattern EXPRESSION = Pattern.compile("\\s*(\\w+)\\s*(<=|>=|!=|=|<|>)\\s*(.*?)\\s*");

	/** device -> DeviceContext */
	private Hashtable contexts = new Hashtable();
	/** Topic -> Boolean, the last truth sent; absent until the first one. */
	private Hashtable truths = new Hashtable();
	private List topics = new ArrayList();

	public ContextService(InetSocketAddress address) throws IOException {
		super(address, false, ECIConstants.TCP);
	}

	protected synchronized void subscribed(Topic topic) {
		truths.remove(topic);
		if (!topics.contains(topic))
			topics.add(topic);
	}

	/**
	 * Takes a line "device Attr=Value ...", and sends the events whose truth it changed.
	 */
	public synchronized void setContext(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].length() == 0)
			return;
		DeviceContext context = (DeviceContext) contexts.get(words[0]);
		if (context == null)
			contexts.put(words[0], context = new DeviceContext());
		for (int i = 1; i < words.length; i++) {
			int eq = words[i].indexOf('=');
			if (eq > 0)
				context.setAttribute(words[i].substring(0, eq), words[i].substring(eq + 1));
		}
		System.out.println("CIS: " + words[0] + " " + context);
		for (Iterator it = topics.iterator(); it.hasNext();) {
			Topic topic = (Topic) it.next();
			if (!topic.getSubject().equals(words[0]))
				continue;
			Boolean truth = Boolean.valueOf(evaluate(topic.getExpression(), context));
			if (!truth.equals(truths.put(topic, truth))) {
				Event event = new Event();
				event.setSubscription(new Subscription(words[0], ECIConstants.TCP));
				event.setExpressionNegation(!truth.booleanValue());
				event.setData(context);
				deliver(topic, event);
			}
		}
	}

	/**
	 * Whether "Attr op Value" holds in the context; false when the attribute is unknown.
	 */
	static boolean evaluate(String expression, DeviceContext context) {
		Matcher m = EXPRESSION.matcher(expression);
		String actual = m.matches() ? context.getAttribute(m.group(1)) : null;
		if (actual == null)
			return false;
		int cmp;
		try {
			cmp = Double.compare(Double.parseDouble(actual), Double.parseDouble(m.group(3)));
		} catch (NumberFormatException e) {
			cmp = actual.compareToIgnoreCase(m.group(3));
		}
		String op = m.group(2);
		return op.equals("=") ? cmp == 0 : op.equals("!=") ? cmp != 0 : op.equals("<") ? cmp < 0
				: op.equals(">") ? cmp > 0 : op.equals("<=") ? cmp <= 0 : cmp >= 0;
	}
}
