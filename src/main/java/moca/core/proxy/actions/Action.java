package moca.core.proxy.actions;

import java.util.HashMap;
import java.util.Map;

/**
 * All message handlers have to extends this class.
 */

public abstract class Action {
	
	
	/**
	 * Action attributes.
	 */
	private Map parameters;
	
	/**
	 * Obtains the value specified by the developer of the attribute named
	 * {@code paramName}.
	 * @param paramName name of the parameter
	 * @return value
	 */
	protected final Object getParameter(String paramName) {
		// Parameters stay null until init receives a non-null map, so every lookup yields null
		// before that.
		if (parameters == null)
			return null;
		return parameters.get(paramName);
	}
		
	/**
	 * Initializes this action.
	 * @param map key-values attributes specified by the developer in his
	 * service definition.
	 */
	public void init(Map map) {
		// A null map leaves any earlier parameters in place; a non-null one is copied so later
		// changes by the caller are not seen.
		if(map != null)
			this.parameters = new HashMap(map);
	}
	
	/**
	 * Equality operation.
	 */
	public boolean equals(Object obj) {
		if (obj == null) return false;
		// Only the exact same class compares equal, so a subclass instance never equals its
		// parent.
		if (obj.getClass() != this.getClass()) return false;
		Action action = (Action) obj;
		if (this.parameters == null) return action.parameters == null;
		return this.parameters.equals(action.parameters);
	}
}
