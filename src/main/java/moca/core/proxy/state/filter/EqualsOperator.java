package moca.core.proxy.state.filter;

/**
 * Classe que representa o operador ".equals" de dois Values.
 * Valores resultantes de ações ou funções deverão ser do tipo String.
 */
public class EqualsOperator extends BinaryOperator implements BooleanValue{
	public EqualsOperator (StringValue val1, StringValue val2){ super(val1,val2); }
	
	public Object evaluate(MetaPackage pack) {
		String str1 = ((StringValue)val1).getStringValue(pack);
		String str2 = ((StringValue)val2).getStringValue(pack);
		
		// A null on either side yields false instead of throwing; the match ignores case.
		if (str1 == null || str2 == null) {
			return new Boolean(false);
		}
		return new Boolean(str1.equalsIgnoreCase(str2));
	}
	
	public boolean getBooleanValue(MetaPackage metapack){
		Boolean b = (Boolean) evaluate(metapack);
		return b.booleanValue();
	} 
	
	public String toString() { return "(" + val1 + " = " + val2 + ")"; }
}
