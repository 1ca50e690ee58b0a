package moca.core.proxy.state.xml;

import moca.core.proxy.state.ActionConf;
import moca.core.proxy.state.Rule;
import moca.core.proxy.state.filter.Filter;
import moca.core.proxy.state.filter.FilterBuilder;
import moca.core.proxy.state.filter.xml.DOMFilterBuilder;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Classe que realiza a leitura de configuracoes de Rule para uma maquina
 * de estados a partir de um arquivo XML DOM
 */
public class RuleXMLReader
{
    private static final Logger LOGGER = Logger.getLogger(RuleXMLReader.class);

    /**
     * Retorna uma Rule a partir de um elemento <Rule> DOM String Xml de exemplo:
     * <Rule priority="9"> <Filter> <Filter-Type/> </Filter> <Action class="ClassName"> <Parameter
     * name="name1"/>val1 </Parameter> </Action> <Action class="ClassName"> <Parameter
     * name="name1"/>val1 </Parameter> </Action> </Rule>
     * 
     * @param el
     *        a elemento Rule
     * @return a nova Rule
     */
    public static Rule read(Element el)
    {
        if (!el.getNodeName().equals("Rule"))
        {
            LOGGER.error("Tag Rule esperada. Encontrada: "
                    + el.getNodeName());
            return null;
        }

        String strPriority = el.getAttribute("priority");
        // Without the attribute the priority stays 0, taken to be the lowest.
        int priority = 0;
        if (strPriority != null && !strPriority.trim().equals(""))
        {
            // A non-numeric priority throws NumberFormatException out of read, since nothing here
            // catches it.
            priority = Integer.parseInt(strPriority);
        }
        else
        {
            LOGGER.warn("Rule sem prioridade. Será atribuida prioridade mínima");
        }

        NodeList nodeList = el.getChildNodes();
        Rule rule = null;

        int i;
        for (i = 0; i < nodeList.getLength(); i++)
        {
            Node node = nodeList.item(i);
            if (node instanceof Element)
            {
                // Assume que Filter eh o primeiro elemento da Rule; o mesmo
                // elemento volta a ser lido como Action logo abaixo
                FilterBuilder fb = new DOMFilterBuilder((Element) node);
                Filter f = fb.createFilter();
                // A failed filter gives a Rule with a null Filter rather than rejecting the Rule.
                rule = new Rule(f, priority);
                // Steps back so the loop below, which starts at i + 1, re-reads this same element;
                // it is then passed to the Action reader and is skipped there as not Action.
                i--;
                break;
            }
        }

        if (rule == null)
        {
            // Se nao houver nenhum elemento filho
            rule = new Rule(null, priority);
        }

        boolean actionWasFound = false;
        // Elements that are not valid Actions are ignored silently; only the lack of any valid
        // Action rejects the Rule.
        for (i++; i < nodeList.getLength(); i++)
        {
            Node node = nodeList.item(i);
            if (node instanceof Element)
            {
                ActionConf actionConf = ActionConfXMLReader.read((Element) node);
                if (actionConf != null)
                {
                    actionConf.setType(ActionConf.ADAPTER);
                    rule.addAction(actionConf);
                    actionWasFound = true;
                }
            }
        }

        if (!actionWasFound)
        {
            LOGGER.error("Rule sem nenhum action!!");
            return null;
        }

        return rule;
    }
}
