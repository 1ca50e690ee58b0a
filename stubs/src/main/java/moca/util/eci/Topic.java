package moca.util.eci;

import java.io.Serializable;

/**
 * Stand-in for the event service's topic: a subject, with an optional expression.
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	private String subject;
	private String expression;

	public Topic(String subject) {
		this(subject, null);
	}

	public Topic(String subject, String expression) {
		this.subject = subject;
		this.expression = expression;
	}

	public String getSubject() {
		return subject;
	}

	public String getExpression() {
		return expression;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Topic))
			return false;
		Topic topic = (Topic) obj;
		return subject.equals(topic.subject) && (expression == null ? topic.expression == null
				: expression.equals(topic.expression));
	}

	public int hashCode() {
		return subject.hashCode();
	}

	public String toString() {
		return expression == null ? subject : subject + " [" + expression + "]";
	}
}
