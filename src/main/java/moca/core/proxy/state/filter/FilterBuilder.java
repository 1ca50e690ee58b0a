package moca.core.proxy.state.filter;

/**
 * Esta interface representa os construtores de filtros.
 * Metodo createFilter retorna o filtro de acordo com a string.
 */
public interface FilterBuilder {
	/**
	 * Returns a new filter.
	 */
	public Filter createFilter();
}
