/*
 * Offers static key lookup in the "proxy" resource bundle, which is loaded once at class
 * initialization; a missing key throws MissingResourceException to the caller.
 */
package moca.core.proxy.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ProxyConfiguration {

	private static final String BUNDLE_NAME = "proxy";

	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	private ProxyConfiguration() {

	}

	public static String getString(String key) throws MissingResourceException {

		return RESOURCE_BUNDLE.getString(key);
	}

}
