package moca.core.proxy.state.filter;

/**
 * Filtro para ações.
 * Para cada instancia de ação são especificadas as expressões para filtros.
 * 
 *
 */
public class Filter {
	private BooleanValue bv;
	
	public Filter() { }
	
	/**
	 * A filter with no expression accepts every package.
	 */
	public final boolean accepts(MetaPackage metapack){
		if (bv == null) return true;
		return bv.getBooleanValue(metapack);
	}
	
	public Filter(BooleanValue bv) { this.bv = bv; }
	
	public String toString() { 
		if (bv == null) return "";		
		return bv.toString(); 
	}
	
	
}
