package moca.core.proxy.state;

import java.util.Map;

import moca.core.proxy.actions.Action;

import org.apache.log4j.Logger;

/**
 * Classe que representa ações no arquivo de configuração.
 * 
 */
public class ActionConf {
	private static final Logger LOGGER = Logger.getLogger(ActionConf.class);
	
	public static final int LISTENER = 0;
	public static final int ADAPTER = 1;
	
	/**
	 * Ação.
	 */
	private Action action;	
	private int type;
	
	/**
	 * Loads the class by name and creates it through its no-argument constructor, then hands it
	 * the parameters; any failure is logged and rethrown, so no half-built instance escapes.
	 */
	public ActionConf(String className, Map params) throws Exception{
		try{
			Class cls = Class.forName(className);			
			action = (Action)cls.newInstance();
			action.init(params);
		}catch(Exception e){
			LOGGER.error("Classe action não pode ser instanciada!",e);
			throw e;
		}
	}

	public int getType() { return type; }

	public void setType(int type) { this.type = type; }

	/**
	 * Retorna a ação associada à uma Regra ou <conditional-action> </conditional-action>.
	 * 
	 */
	public Action getAction() { return action; }
	
	/**
	 * Verifica se dois objetos deste tipo são iguais.
	 * Dois objetos são iguais se possuirem a mesma ação e tipo.
     */
	public boolean equals(Object obj){
		if (obj == null) return false;
		// Exact class match, so a subclass instance is never equal to an ActionConf.
		if (obj.getClass() != getClass()) return false;
		
		ActionConf conf = (ActionConf)obj;
		if (!action.equals(conf.action)) return false;
		if (type != conf.type) return false;
		
		return true;		
		
	}
}
