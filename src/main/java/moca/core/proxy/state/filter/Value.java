package moca.core.proxy.state.filter;

/**
 * Interface que representa um valor.
 */
public interface Value {
	/**
	 * Value computed from the package.
	 */
	Object getValue(MetaPackage metapack);
}
