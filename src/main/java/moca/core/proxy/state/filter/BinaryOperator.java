package moca.core.proxy.state.filter;

/**
 * Implementa a interface Value.
 * Classe abstrata que representa operações binárias (sobre dois Values).
 * Todas as subclasses deste deverão implementar o método evaluate.
 * 
 */
public abstract class BinaryOperator extends OperatorImpl implements Operator {
	/**
	 * Values associados ao Operator.
	 */
	protected Value val1, val2;
	
	/**
	 * Operands are kept as given; subclasses cast them to the type they expect.
	 */
	public BinaryOperator (Value val1, Value val2){
		this.val1 = val1;
		this.val2 = val2;
	}
}
