package moca.core.proxy.state.filter;

/**
 * Classe que representa o operador AND de dois Values.
 * Valores resultantes de ações ou funções deverão ser do tipo booleano.
 */
public class AndOperator extends BinaryOperator implements BooleanValue{
	
	public AndOperator (BooleanValue bv1, BooleanValue bv2) { super(bv1,bv2); }
	
	public Object evaluate(MetaPackage metapack) {
		boolean b1 = ((BooleanValue)val1).getBooleanValue(metapack);
		boolean b2 = ((BooleanValue)val2).getBooleanValue(metapack);		
		
		// The non-short-circuit & means both operands are always evaluated.
		return new Boolean(b1 & b2);
	}
	
	public boolean getBooleanValue(MetaPackage metapack){
		Boolean b = (Boolean) evaluate(metapack);
		return b.booleanValue();
	} 
	
	public String toString() { return "(" + val1 + " and " + val2 + ")"; }
}
