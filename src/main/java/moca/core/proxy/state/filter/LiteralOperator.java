package moca.core.proxy.state.filter;

/**
 * Classe que representa o operador literal.
 * Recebe um valor string como parâmetro e o retorna.
 */
public class LiteralOperator extends UnaryOperator implements StringValue{
	private String value;

	/**
	 * Has no operand value; it always returns its fixed string, whatever the package.
	 */
	public LiteralOperator (String value) { 
		super(null); 
		this.value = value;
	}
	
	public Object evaluate(MetaPackage pack) { return value; }
	
	public String getStringValue(MetaPackage pack) {
		return (String)evaluate(pack);
	}
	
	public String toString() { return "\"" + value + "\""; }
}
