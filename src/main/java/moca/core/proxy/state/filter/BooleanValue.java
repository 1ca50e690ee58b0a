package moca.core.proxy.state.filter;

/**
 * Esta interface define que objetos que possuam um valor boolean.
 * 
 */
public interface BooleanValue extends Value {
	/**
	 * Boolean result of this value for the given package.
	 */
	public boolean getBooleanValue(MetaPackage metapack);
}
