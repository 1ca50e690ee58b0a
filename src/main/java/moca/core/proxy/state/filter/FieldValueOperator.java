package moca.core.proxy.state.filter;

/**
 * Classe que representa o operador FieldValue - ${f}.
 * Recebe outro Value como parâmetro e retorna o valor deste campo no pacote.
 * O valor deste campo deve ser uma String.
 */
public class FieldValueOperator extends UnaryOperator implements StringValue{
	public FieldValueOperator (StringValue val){ super(val); }
	
	/**
	 * The operand gives the field name, which is looked up in the package; an unknown name yields
	 * null.
	 */
	public Object evaluate(MetaPackage pack) {
		String fieldName = ((StringValue)val).getStringValue(pack);
		return pack.getAttributeValue(fieldName);
	}
	
	public String getStringValue(MetaPackage pack) {
		return (String)evaluate(pack);
	}
	
	public String toString() { return "(${" + val + "})"; }
}
