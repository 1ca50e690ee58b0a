package moca.core.proxy.state;

import java.io.InputStream;

import moca.core.proxy.state.xml.ConfiguratorXML;

public abstract class Configurator {	
	
	private StateConf[] stateConfs;
	private static Configurator instance;
	
	protected abstract StateConf[] read();	
	
	/**
	 * The state configurations are read once and cached; later calls return the same array.
	 */
	public StateConf[] getStateConfArray(){
		if (stateConfs == null){
			stateConfs = read();
		}
		return stateConfs;
	}
	
	public abstract void parse(InputStream is);
	
	/**
	 * Builds the single instance on first call by parsing ProxyConfig.xml from the classpath root;
	 * concurrent first calls wait until it is parsed.
	 */
	public static synchronized Configurator getInstance() {
		if (instance == null){
			instance = new ConfiguratorXML();
			InputStream is = Configurator.class.getResourceAsStream("/ProxyConfig.xml");
			instance.parse(is);
		}
		return instance;
	}	
}
