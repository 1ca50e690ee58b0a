package moca.core.proxy.state;

/**
 * The expression of a state, which the CIS evaluates over the device's context.
 */
public class Expression {
	private String value;

	public Expression(String value) { this.value = value; }

	public String getValue() { return value; }

	public boolean equals(Object obj) {
		// Equal when the text is equal. value must not be null, or equals and hashCode throw
		// NullPointerException.
		return obj instanceof Expression && value.equals(((Expression) obj).value);
	}

	public int hashCode() { return value.hashCode(); }
}
