package moca.core.proxy.state;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.actions.Action;
import moca.core.proxy.actions.adapters.AdaptationException;
import moca.core.proxy.actions.adapters.Adapter;
import moca.core.proxy.actions.adapters.AggregatedAdapter;
import moca.core.proxy.message.Message;
import moca.core.proxy.state.filter.Filter;
import moca.core.proxy.state.filter.MetaPackage;

import org.apache.log4j.Logger;

/**
 * Regra do Adaptador.
 * Regra é um conjunto ordenado de ações para manipular pacotes.
 * 
 *
 */
public class Rule implements Comparable{
	private static final Logger LOGGER = Logger.getLogger(Rule.class);
	
    private int id;
	/**
	 * Prioridades da regra.
	 * Quanto maior o número mais importante é a regra. 
	 */
	private int priority;
	
	/**
	 * Filtro associado a Regra.
	 */
	private Filter f;
	
	/**
	 * Vetor de adaptadores.
	 */
	private AggregatedAdapter agAdapter = new AggregatedAdapter();
	
	private Adapter adapter = new RuleAdapter();
	
	/** 
	 * @return Valor negativo, se x for menor do que y. Se x for igual a y, 0 é retornado. Caso
	 * x seja maior do que y um valor positivo é retornado.
	 */
	private int order(int x, int y) {
		// Returns -1, 0 or 1 instead of x - y, which could overflow for values far apart.
		return (x < y)? -1 : ((x == y)? 0 : 1);
	}
	/*
	 * (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object obj) {
	   Rule otherRule = (Rule) obj;
	   int order = order(priority, otherRule.priority);
	   if (order != 0) {
	   	// Invertendo para ordenar da maior para menor prioridade
	   	return -order;
	   } else {
	   	// se possuem a mesma prioridade coloca a regra com id maior primeiro.
	   	return -order(id, otherRule.id);
	   }
	}
	
	public void setId(int id) { this.id = id; }
	
	public int getId() { return id; }
	
	/**
	 * Applies the filter first; a rejected message passes through unchanged, otherwise every
	 * aggregated adapter runs on it.
	 */
	private class RuleAdapter extends Adapter {
		public Message execute(ClientInfo clientInfo, Message msg) throws AdaptationException {
			LOGGER.debug(new StringBuffer("Cliente ").append(clientInfo.getClientId()).append(" ").
					append(" Protocol: ").append(clientInfo.getCommunicationProtocol().getProtocol()).
					append(" Data: ").append(msg.getDataType()).toString());
			if ( f != null && !f.accepts(new MetaPackage(clientInfo,msg))){
				LOGGER.debug(" Filtro bloqueou a adaptação !!!! ");
				return msg;
			}
			
			return agAdapter.execute(clientInfo,msg);
		}

	}
	
	/**
	 * Construtor.
	 */
	public Rule(Filter f, int priority){
		this.f = f;
		this.priority = priority;
	}

	/**
	 * Only actions that are Adapters are kept; any other kind is logged and dropped.
	 */
	public void addAction(ActionConf action) {
		Action act = action.getAction();
		if (!(act instanceof Adapter)){
			LOGGER.warn(new StringBuffer("Classe ").append(act).append(" não é instancia de adapter! Será descartada!").toString());
		}else{
			agAdapter.addAdapter((Adapter)act);
		}
	}
	
	/**
	 * Retorna o adaptador que aplica o filtro e as ações desta regra.
	 * 
	 * @return Adaptador da regra.
	 */	
	public Adapter getAdapter(){
		return adapter;
	}	
	
	/**
	 * Testa a igualdade entre dois objetos da classe Regra.
	 * 
	 * @param obj Objeto a ser comparado.
	 * @return True se os dois objetos forem iguais ou falso caso contrário.
	 */	
	public boolean equals(Object obj){
		if (obj == null) return false;
		if (obj.getClass() != getClass()) return false;
		
		Rule rule = (Rule)obj;
		
		if (id != rule.id) return false;
		if (priority != rule.priority) return false;
		if (!agAdapter.equals(rule.agAdapter)) return false;
		// Both filters null counts as equal; a non-null filter against a null one is decided by
		// the filter's own equals.
		if (!(f == null && rule.f == null)) {
			if (f == null && rule.f != null) return false;
			if (f != null && !f.equals(rule.f)) return false;
		}
		return true;
	}
}
