package moca.core.proxy.state.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import moca.core.proxy.state.Configurator;
import moca.core.proxy.state.StateConf;
import moca.core.proxy.state.filter.xml.DOMFilterBuilder;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the states from an XML document whose root holds <State> elements.
 */
public class ConfiguratorXML extends Configurator {
	private static final Logger LOGGER = Logger.getLogger(ConfiguratorXML.class);

	private Document doc;

	public void parse(InputStream is) {
		try {
			// A parse failure leaves doc null, so read gives no states.
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		} catch (Exception e) {
			LOGGER.error("The state configuration cannot be read", e);
		}
	}

	/**
	 * One StateConf for each <State> that could be read.
	 */
	protected StateConf[] read() {
		List states = new ArrayList();
		if (doc == null)
			return new StateConf[0];
		NodeList list = doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			// Every child element of the root is read, whatever its name; text and comment nodes
			// are skipped.
			if (list.item(i) instanceof Element) {
				StateConf stateConf = StateConfXMLReader.read((Element) list.item(i));
				// A state that cannot be read is left out, and the states after it move down one
				// index.
				if (stateConf != null)
					states.add(stateConf);
			}
		}
		return (StateConf[]) states.toArray(new StateConf[0]);
	}

	/**
	 * The text of an element, or null when it has none.
	 */
	public static String getElementValue(Element el) {
		return DOMFilterBuilder.getElementValue(el);
	}
}
