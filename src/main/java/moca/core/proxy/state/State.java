package moca.core.proxy.state;

import java.util.Iterator;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.actions.adapters.AdaptationException;
import moca.core.proxy.actions.adapters.Adapter;
import moca.core.proxy.message.Message;
import moca.core.proxy.receivers.Dispatcher;

/**
 * Responsável por lidar com a transição de estado.
 * 
 *
 */
public class State {
	
	/**
	 * Configuração do estado no arquivo.
	 */
	private StateConf stateConf; 
	
	/**
	 * Indica se o estado está ativo ou não.
	 */
	private volatile boolean isOn;
	
	private Adapter stateAdapter;
	
	/**
	 * Construtor.
	 */
	public State(StateConf stateConf){
		this.stateConf = stateConf;		
	}	
	
	/*
	 * Executa as ações associadas ao estado 
	 */
	public void runListeners(boolean isOn, Dispatcher disp, ClientInfo clientInfo){
		stateConf.runListeners(isOn,disp,clientInfo);
	}
	
	/**
	 * Altera o estado(ligado/desligado) para o novo valor. Se o estado mudar
	 * retorna o inverso do novo valor; caso contrário retorna o valor atual.
	 * @param isOn Novo valor do estado.
	 */
	private boolean setIsOn(boolean isOn){
		
		if (this.isOn != isOn) {
			this.isOn = isOn;	
			return !isOn;
		}	
		
		return this.isOn;
	}
	
	/**
	 * Adaptador responsável por adaptar mensagens de acordo com regras do estado.
	 */
	public class StateAdapter extends Adapter{
		/**
		 * An inactive state leaves messages untouched; an active one runs rules in the rule set's
		 * order and stops at the first null.
		 */
		public Message execute(ClientInfo clientInfo, Message msg) throws AdaptationException{
			if (!isOn) return msg;
			
			Iterator it = stateConf.getRuleSet().iterator();
			
			while (it.hasNext()) {
				Rule r = (Rule)it.next();
				Adapter adapter = r.getAdapter();
				msg = adapter.execute(clientInfo,msg);
				// se a mensagem for avaliada como null encerra o processamento e retorna null
				if (msg == null) return null;					
			}			
			return msg;
		}
	}
	
	public synchronized boolean setOn() {return setIsOn(true); }
	
	public synchronized boolean setOff() {return setIsOn(false); }
	
	public boolean isOn() {	return isOn; }
	
	/**
	 * Creates the adapter lazily under the lock so every caller shares one instance.
	 */
	public synchronized Adapter getAdapter(){
		if (stateAdapter == null){
			stateAdapter = new StateAdapter();	
		}		
		return stateAdapter;
	}
	
	public StateConf getStateConf() { return stateConf; }
}
