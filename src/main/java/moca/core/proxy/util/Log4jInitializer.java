package moca.core.proxy.util;

import java.io.InputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.xml.DOMConfigurator;

public class Log4jInitializer {

	/**
	 * Method to load configuration file
	 * 
	 * @param directory the directory exposed to the configuration as log.dir
	 */
	public static final void init(String directory) {

		InputStream configFile = Log4jInitializer.class
				.getResourceAsStream("/log4j.xml");

		// The property must be set before configuring, so the XML can expand ${log.dir} while the
		// appenders are built.
		System.setProperty("log.dir", directory);
		
		DOMConfigurator configurator = new DOMConfigurator(); 
		configurator.doConfigure(configFile,
				LogManager.getLoggerRepository());

	}

}
