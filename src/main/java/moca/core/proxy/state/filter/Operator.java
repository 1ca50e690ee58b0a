package moca.core.proxy.state.filter;

/**
 * Define um operador.
 */
public interface Operator extends Value {
	/**
	 * Computes the result for a package.
	 */
	Object evaluate(MetaPackage pack);
}
