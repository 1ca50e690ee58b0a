package moca.core.proxy.state.xml;

import moca.core.proxy.state.Expression;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Extrai uma Expression a partir de um modelo DOM <Expression> de exemplo: <State>
 * <Expression/> </State>
 * 
 */
public class ExpressionXMLReader
{
    private static final Logger LOGGER = Logger
                                               .getLogger(ExpressionXMLReader.class);

    /**
     * Retorna uma Expression a partir de um elemento <Expression>
     * 
     * @param el
     *        a elemento Expression
     * @return a nova Expression
     */
    public static Expression read(Element el)
    {
        if (!el.getNodeName().equals("Expression"))
        {
            LOGGER
                    .error("Tag Expression esperada. Encontrada: "
                            + el.getNodeName());
            return null;
        }

        String val = ConfiguratorXML.getElementValue(el);
        // Both missing text and whitespace-only text are rejected.
        if (val == null || val.trim().equals(""))
        {
            LOGGER.error("Expression não pode ser nula!");
            return null;
        }

        return new Expression(val);
    }
}
