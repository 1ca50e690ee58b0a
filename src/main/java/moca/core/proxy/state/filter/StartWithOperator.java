package moca.core.proxy.state.filter;

/**
 * Classe que representa o operador ".startWith" de dois Values. Valores
 * resultantes de ações ou funções deverão ser do tipo String.
 */
public class StartWithOperator extends BinaryOperator implements BooleanValue {
  public StartWithOperator(StringValue sv1, StringValue sv2) {
    super(sv1, sv2);
  }

  public Object evaluate(MetaPackage metapack) {
    String s1 = ((StringValue) val1).getStringValue(metapack);
    String s2 = ((StringValue) val2).getStringValue(metapack);
    // Null on either side gives false; the prefix test ignores case by lowercasing both strings.
    if (s1 == null || s2 == null) {
      return new Boolean(false);
    } else {
      return new Boolean(s1.toLowerCase().startsWith(s2.toLowerCase()));
    }
  }

  public boolean getBooleanValue(MetaPackage metapack) {
    Boolean b = (Boolean) evaluate(metapack);
    return b.booleanValue();
  }

  public String toString() {
    return "(" + val1 + ".StarWith(" + val2 + "))";
  }
}
