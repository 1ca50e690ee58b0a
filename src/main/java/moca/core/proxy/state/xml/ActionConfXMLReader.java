package moca.core.proxy.state.xml;

import java.util.HashMap;
import java.util.Map;

import moca.core.proxy.state.ActionConf;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Classe que realiza a leitura de configuracoes de acao para maquina
 * de estados a partir de um arquivo XML DOM
 */
public class ActionConfXMLReader
{
    private static final Logger LOGGER = Logger
                                               .getLogger(ActionConfXMLReader.class);

    /**
     * Retorna uma ActionConf a partir de um elemento <Action> DOM String Xml de
     * exemplo: <Action class="ClassName"> <Parameter name="name1"/>val1
     * </Parameter> </Action>
     * 
     * @param el
     *        a elemento Action
     * @return a nova ActionConf
     */
    public static ActionConf read(Element el)
    {
        if (!el.getNodeName().equals("Action"))
        {
            LOGGER.warn("Tag Action esperada. Encontrada: "
                    + el.getNodeName());
            return null;
        }

        String className = el.getAttribute("class");
        NodeList nodeList = el.getChildNodes();
        Map paramMap = new HashMap();
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Node node = nodeList.item(i);
            // Text and comment nodes between Parameter elements are skipped.
            if (node instanceof Element)
            {
                // Implicitamente assume que somente Parameter deve ser
                // filho de Action
                if (!node.getNodeName().equals("Parameter"))
                {
                    LOGGER
                            .warn("Encontrou elemento filho de tag Action que não é Parameter");
                    return null;
                }

                // Reuses the parameter, so el points to the current Parameter from here on.
                el = (Element) node;
                String name = el.getAttribute("name");
                // getAttribute returns an empty string for an absent attribute, so the trim check
                // is what rejects missing names.
                if (name != null && !name.trim().equals(""))
                {
                    String val = ConfiguratorXML.getElementValue(el);
                    // A repeated name keeps the last value; the value may be null when the
                    // Parameter has no text.
                    paramMap.put(name, val);
                }
                else
                {
                    LOGGER
                            .warn("Action com parametro invalido. Será descartado.");
                }
            }
        }

        try
        {
            // className is empty when the class attribute is absent; any exception from the
            // constructor is swallowed into null.
            return new ActionConf(className, paramMap);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
