package moca.core.proxy.state.filter;

/**
 * Implementa a interface Value. Classe abstrata que representa operações
 * unárias (sobre um Value). Todas as subclasses deste deverão implementar o
 * método evaluate.
 * 
 * @see Operator
 */

public abstract class UnaryOperator extends OperatorImpl implements Operator {
	protected Value val;

	/**
	 * Holds the single operand used by subclasses.
	 */
	public UnaryOperator(Value val) {
		this.val = val;
	}
}
