package moca.core.proxy.state.filter;

/**
 * Classe que representa o operador unário NOT. Operador NOT recebe
 * um valor do tipo boolean e retorna seu valor simétrico.
 */
public class NotOperator extends UnaryOperator implements BooleanValue{
	public NotOperator (BooleanValue val) { super(val); }
	
	/**
	 * Returns the logical negation of its operand.
	 */
	public Object evaluate(MetaPackage pack) {
		boolean b = ((BooleanValue)val).getBooleanValue(pack);
		return new Boolean(!b);
	}
	
	public boolean getBooleanValue(MetaPackage metapack){
		Boolean b = (Boolean) evaluate(metapack);
		return b.booleanValue();
	} 
	
	public String toString() { return "(Not(" + val + "))"; }
}
