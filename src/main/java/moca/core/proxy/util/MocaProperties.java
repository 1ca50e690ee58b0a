/*
 * Reads CIS and DS connection settings from the "moca" resource bundle, which is loaded once when
 * the class initializes. The three CIS getters look up a key, turn a missing key into null and
 * fall back to a built-in default. The DS host getter has no fallback and lets
 * MissingResourceException reach the caller.
 */
package moca.core.proxy.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class MocaProperties {

	private static final Logger logger = Logger.getLogger(MocaProperties.class);

	private static final String DEFAULT_CIS_SERVER_HOST  = "localhost";

	private static final int DEFAULT_CIS_SERVER_PORT = 55001;

	private static final int DEFAULT_CIS_PUBLISHER_PORT = 55000;

	private static final String BUNDLE_NAME = "moca";

	/**
	 * If no "moca" bundle can be found, getBundle throws here and class initialization fails.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	private static String getString(String key) throws MissingResourceException {

		return RESOURCE_BUNDLE.getString(key);
	}

	/**
	 * @return the host of the CIS server
	 */
	public String getCisServerHost() {

		String cisServerHost;
		try {
			cisServerHost = MocaProperties.getString("cis.server.host");
		} catch (MissingResourceException e) {
			cisServerHost = null;
		}
		return (cisServerHost != null) ? cisServerHost : DEFAULT_CIS_SERVER_HOST;
	}

	/**
	 * @return the port number of the CIS server
	 */
	public int getCisServerPort() {

		String port;
		try {
			port = MocaProperties.getString("cis.server.port");
		} catch (MissingResourceException e) {
			port = null;
		}
		// A value that is present is parsed as it stands, so a non-numeric entry throws
		// NumberFormatException instead of falling back to 55001.
		return (port != null) ? Integer.parseInt(port) : DEFAULT_CIS_SERVER_PORT;
	}

	/**
	 * @return the port used by publisher in the CIS server
	 */
	public int getCisPublisherPort() {

		String port;
		try {
			port = MocaProperties.getString("cis.publisher.port");
		} catch (MissingResourceException e) {
			port = null;
		}
		return (port != null) ? Integer.parseInt(port) : DEFAULT_CIS_PUBLISHER_PORT;
	}

	/**
	 * @return the host of the DS server
	 */
	public String getDsServerHost() {

		return MocaProperties.getString("ds.host");
	}

}
