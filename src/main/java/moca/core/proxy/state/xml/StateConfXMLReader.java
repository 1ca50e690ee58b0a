package moca.core.proxy.state.xml;

import moca.core.proxy.state.ActionConf;
import moca.core.proxy.state.Expression;
import moca.core.proxy.state.Rule;
import moca.core.proxy.state.StateConf;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Realiza a leitura dos dados de um estado da máquina de estados
 * 
 */
public class StateConfXMLReader
{
    private static final Logger LOGGER = Logger
                                               .getLogger(StateConfXMLReader.class);

    /**
     * Recupera uma configuracao de estado a partir de um elemento do tipo
     * <State>
     * 
     * @param el
     *        o elemento State
     * @return a nova definicao de estado
     */
    public static StateConf read(Element el)
    {
        if (!el.getNodeName().equals("State"))
        {
            LOGGER.error("Tag State esperada. Encontrada: "
                    + el.getNodeName());
            return null;
        }

        NodeList nodeList = el.getChildNodes();
        StateConf stateConf = null;

        int i;
        for (i = 0; i < nodeList.getLength(); i++)
        {
            Node node = nodeList.item(i);
            if (node instanceof Element)
            {
                // Assume que Expression eh o primeiro elemento do State
                Expression exp = ExpressionXMLReader.read((Element) node);
                if (exp != null)
                {
                    stateConf = new StateConf(exp);
                }
                // Stops at the first element whether or not it is a valid Expression, so a leading
                // non-Expression element rejects the State.
                break;
            }
        }

        if (stateConf == null)
        {
            // Se a leitura da expression falhou
            LOGGER.error("State nao possui expression!");
            return null;
        }

        // Le as acoes de estado
        for (i++; i < nodeList.getLength(); i++)
        {
            Node node = nodeList.item(i);
            if (node instanceof Element)
            {
                ActionConf action = ActionConfXMLReader.read((Element) node);
                if (action == null)
                {
                    // O elemento que nao e Action sera lido como Rule
                    i--;
                    break;
                }

                action.setType(ActionConf.LISTENER);
                stateConf.addAction(action);
            }
        }

        // Le as rules
        for (i++; i < nodeList.getLength(); i++)
        {
            Node node = nodeList.item(i);
            if (node instanceof Element)
            {
                // Invalid rules are dropped; later elements are still read as rules, and any
                // Action placed after a rule is lost.
                Rule rule = RuleXMLReader.read((Element) node);
                if (rule != null)
                {
                    stateConf.addRule(rule);
                }
            }
        }

        return stateConf;
    }
}
