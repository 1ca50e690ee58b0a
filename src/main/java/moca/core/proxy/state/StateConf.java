package moca.core.proxy.state;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.actions.listeners.StateListener;
import moca.core.proxy.actions.listeners.StateListenerException;
import moca.core.proxy.receivers.Dispatcher;

import org.apache.log4j.Logger;

/**
 * Estado.
 * 
 *
 */
public class StateConf {
	private static final Logger LOGGER = Logger.getLogger(StateConf.class);
	
	/**
	 * Conjunto de regras associadas a este estado.
	 */
	private Set rules = new TreeSet();
	
	/**
	 * Conjunto de ações a serem tomadas durante a transição do estado.
	 */
	private List actions = new ArrayList();
	
	/**
	 * Expressão associada ao estado.
	 */
	private Expression exp;
	
	/**
	 * Construtor de estado. 
	 */
	public StateConf(Expression exp) { this.exp = exp; }
	
	/**
	 * Adiciona uma regra ao conjunto de regras associadas a um estado. 
	 */
	public void addRule(Rule rule){
		rule.setId(rules.size());
		rules.add(rule);
	}
	
	/**
	 * Retorna o conjunto de regras associado ao estado.
	 */
	public Set getRuleSet() {return rules;}
	
	/**
	 * Retorna a expressão associada a este estado.
	 */
	public Expression getExpression() { return exp; }
	
	public void addAction(ActionConf action) { actions.add(action); }

	/*
	 * 	 Roda testes das ações associadas aos estados.
	 */
	public void runListeners(boolean isOn, 	Dispatcher disp, ClientInfo info) {
		if (isOn){
			for(int i = 0 ; i < actions.size(); i++){
				ActionConf actionConf=(ActionConf)actions.get(i);
				StateListener listener = (StateListener)actionConf.getAction();
				
				try {
					listener.matches(info ,disp);
				} catch (StateListenerException e) {
					LOGGER.warn(new StringBuffer("Erro na execuçao de ").append(listener.getClass()).append(".matches()").toString(),e);
				}	
			}	
		}else{
			for(int i = 0; i < actions.size(); i++){
				ActionConf actionConf=(ActionConf)actions.get(i);
				StateListener listener = (StateListener)actionConf.getAction();
				try {
					listener.unmatches(info,disp);
				} catch (StateListenerException e) {
					LOGGER.warn(new StringBuffer("Erro na execuçao de ").append(listener.getClass()).append(".unmatches()").toString(),e);	
				}		
			}
		}
	}
	
	public boolean equals(Object obj){
        if (obj == null) return false;
        if (obj.getClass() != getClass()) return false;
		
		StateConf stConf = (StateConf)obj;
		
		// Verifica se todas ações são iguais
		if (!stConf.actions.equals(actions)) return false;
		
		// Verifica se a expressão é igual
		if (!stConf.exp.equals(exp)) return false;
		
		// Verifica a quantidade de regras
		if (rules.size() != stConf.rules.size()) return false;
		
		// Verifica se as regras são iguais
		Iterator it1 = rules.iterator();
		Iterator it2 = stConf.rules.iterator();
		
		while (it1.hasNext()){
			Rule r1 = (Rule)it1.next();
			Rule r2 = (Rule)it2.next();
			if (!r1.equals(r2)) return false;
		}
		
		return true;
	}
}
