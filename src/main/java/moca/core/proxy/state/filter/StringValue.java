package moca.core.proxy.state.filter;

/**
 * Valor do tipo String obtido a partir de um MetaPackage.
 */
public interface StringValue extends Value {
  /**
   * String result of this value for the given package.
   */
  public String getStringValue(MetaPackage metapack);
}
