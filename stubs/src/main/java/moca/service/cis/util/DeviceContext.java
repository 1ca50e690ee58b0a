package moca.service.cis.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the context service's device context: the device's attributes, such as
 * OnLine=True EnergyLevel=80.
 */
public class DeviceContext implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map attributes = new TreeMap();

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getAttribute(String name) {
		return (String) attributes.get(name);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			buf.append(buf.length() == 0 ? "" : " ").append(entry.getKey()).append('=').append(entry.getValue());
		}
		return buf.toString();
	}
}
