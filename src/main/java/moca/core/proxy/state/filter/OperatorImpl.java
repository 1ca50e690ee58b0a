package moca.core.proxy.state.filter;

/**
 * Base dos operadores: o valor de um operador é o resultado de evaluate.
 */
public abstract class OperatorImpl implements Operator {

  public abstract Object evaluate(MetaPackage pack);

  /**
   * The value of an operator is always its evaluated result.
   */
  public Object getValue(MetaPackage metapack) {
    return evaluate(metapack);
  }

}
