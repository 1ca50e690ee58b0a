package moca.util.eci;

import java.io.Serializable;

/**
 * Stand-in for the event service's event: the subscription it answers, its data, and whether it
 * tells that the subscribed expression became false.
 */
public class Event implements Serializable {
	private static final long serialVersionUID = 1L;
	/** The expression holds. */
	public static final boolean NORMAL = false;

	private Subscription subscription;
	private Object data;
	private boolean expressionNegation = NORMAL;

	public Subscription getSubscription() {
		return subscription;
	}

	public void setSubscription(Subscription subscription) {
		this.subscription = subscription;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isExpressionNegation() {
		return expressionNegation;
	}

	public void setExpressionNegation(boolean expressionNegation) {
		this.expressionNegation = expressionNegation;
	}
}
