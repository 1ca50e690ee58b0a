package moca.core.proxy.state.filter.xml;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import moca.core.proxy.state.filter.BooleanValue;
import moca.core.proxy.state.filter.Filter;
import moca.core.proxy.state.filter.FilterBuilder;
import moca.core.proxy.state.filter.LiteralOperator;
import moca.core.proxy.state.filter.Operator;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Cria um filtro a partir do modelo DOM String xml de exemplo: <Filter>
 * <ElementoNegacao> <Elemento/> </ElementoNegacao> </Filtro> <Filtro>
 * <ElementoOperacao_Unario> <Elemento/> </ElementoOperacao_Unario> </Filtro>
 * <Filtro> <ElementOperacao_Binario> <Elemento1/> <Elemento2/>
 * </ElementoOperacao_Binario> </Filtro>
 * 
 */
public class DOMFilterBuilder implements FilterBuilder
{
    private static final Logger LOGGER = Logger
                                               .getLogger(DOMFilterBuilder.class);

    private static final String ELEMENT_OPERATOR_MAP = "ElementOperatorMapping";

    private Element root;

    /**
     * Loaded once when the class initialises; a missing ElementOperatorMapping bundle makes the
     * class itself fail to load.
     */
    private static ResourceBundle elOpMap = ResourceBundle
                                                  .getBundle(ELEMENT_OPERATOR_MAP);

    /**
     * Inicializa uma nova instancia do construtor baseado em DOM para filtros
     * 
     * @param element
     *        o nodo raiz DOM
     */
    public DOMFilterBuilder(Element element)
    {
        root = element;
    }

    /**
     * @see moca.core.proxy.state.filter.FilterBuilder#createFilter()
     */
    public Filter createFilter()
    {
        // Any root other than a Filter element yields null rather than an exception, so callers
        // must check for null.
        if (!root.getNodeName().equals("Filter"))
        {
            LOGGER.warn("Tag Filter esperada. Leu " + root.getNodeName());
            return null;
        }

        NodeList nodeList = root.getChildNodes();
        Node node = null;
        // Only the first child element is used as the top operation; text, comments and any later
        // sibling elements are ignored.
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            node = nodeList.item(i);
            if (node instanceof Element)
            {
                break;
            }
        }

        BooleanValue bv;
        try
        {
            // If the Filter has no child element, node is null or the last non-element child, and
            // the cast or lookup throws, which is caught below and turns into a null filter.
            bv = (BooleanValue) readOperation((Element) node);
        }
        catch (Exception e)
        {
            // Every failure while building, including an unknown operator, a wrong constructor or
            // a cast failure to BooleanValue, is logged here and reported as null.
            LOGGER.error("Erro na criacao do filtro!", e);
            return null;
        }

        Filter f = new Filter(bv);
        LOGGER.info("Leu filtro: " + f);
        return f;
    }

    /**
     * Retorna a Classe da operacao correspondente ao elemento nomeado
     * 
     * @param elementName
     *        o nome do elemento que designa a operacao
     * @return a classe da opreracao correspondente ou <code>null</code> se
     *         nao houver.
     */
    private static Class getClassByElementName(String elementName)
    {
        try
        {
            // Element names map to fully qualified class names through the bundle; an unmapped
            // name and a class that cannot be loaded both give null.
            String className = elOpMap.getString(elementName);
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }

    /**
     * Retorna o conteudo textual de um nodo. O conteudo sera obtido atraves da
     * concatenacao de todos os nodos texto contidos dentro deste. Retornara
     * <code>null</code> caso nao houver nenhum nodo texto.
     * 
     * @param el
     *        o elemento cujo conteudo deve ser retornado.
     * @return o valor associado ao nodo.
     */
    public static String getElementValue(Element el)
    {
        NodeList list = el.getChildNodes();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < list.getLength(); i++)
        {
            Node node = list.item(i);
            if (node instanceof Text)
            {
                Text txtNode = (Text) node;
                buf.append(txtNode.getData());
            }
        }

        // Whitespace-only text still counts as a value; only a total absence of text nodes yields
        // null.
        if (buf.length() == 0)
        {
            LOGGER.warn("Nenhum valor encontrado para "
                    + el.getNodeName());
            return null;
        }

        return buf.toString();
    }

    /**
     * Obtem o apropriado construtor para um determinado conjunto de parametros.
     * 
     * @param cls
     *        a classe na qual está localizado o construtor.
     * @param params
     *        o conjunto de parametros previstos.
     * @return o construtor adequado ou <code>null</code> se nao houver
     *         nenhum.
     */
    private static Constructor getApropriatedConstructor(Class cls,
            Object[] params)
    {
        Constructor[] cons = cls.getConstructors();
        for (int i = 0; i < cons.length; i++)
        {
            Class[] paramTypes = cons[i].getParameterTypes();
            // The first public constructor whose arity matches and whose every parameter type
            // accepts the argument wins, so constructor order decides when several fit.
            if (paramTypes.length == params.length)
            {
                // Checa os tipos dos parametros
                boolean accepts = true;
                for (int j = 0; j < paramTypes.length; j++)
                {
                    // isInstance is false for a null argument, so a literal with no text never
                    // matches a constructor and the operation becomes null.
                    if (!paramTypes[j].isInstance(params[j]))
                    {
                        accepts = false;
                        break;
                    }
                }
                if (accepts)
                {
                    return cons[i];
                }
            }
        }

        LOGGER.warn(new StringBuffer(
                "Nenhum construtor adequado localizado para ")
                .append(cls).append(arrayToString(params)).toString());
        return null;
    }

    /**
     * Exibe um objeto Array devidamente formatado
     */
    private static String arrayToString(Object[] obj)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < obj.length; i++)
        {
            if (i != 0)
            {
                buf.append(", ");
            }
            buf.append(obj[i]);
        }

        return buf.toString();
    }

    /**
     * Cria uma Operacao com base num nodo DOM instanciando a classe adequada ao
     * complexo desenvolvido em Java por meio da reflexao e recursao. Algumas
     * caracteristicas devem ser destacadas: Sem suporte a nomenclatura de
     * argumentos<br>
     * Sera escolhido o construtor adequado a partir do numero e dos tipos dos
     * parametros passiveis.
     * 
     * @param element
     *        o elemento a ser convertido em um Operator.
     * @return um objeto Operator
     */
    private static Operator readOperation(Element element) throws Exception
    {
        String nodeName = element.getNodeName();
        Class cls = getClassByElementName(nodeName);
        if (cls == null)
        {
            LOGGER.error("Operador " + nodeName + " \u00e9 desconhecido");
            throw new Exception("Operador " + nodeName
                    + " \u00e9 desconhecido.");
        }

        Object[] param = null;
        // This is true only when cls is LiteralOperator or one of its supertypes; subclasses of
        // LiteralOperator take this branch and are built from child operators.
        if (!cls.isAssignableFrom(LiteralOperator.class))
        {
            // Nao eh operador de dados. Deve ser Booleano ou de Cadeia de
            // Caracteres
            NodeList list = element.getChildNodes();
            List paramList = new ArrayList();
            for (int i = 0; i < list.getLength(); i++)
            {
                Node node = list.item(i);
                if (node instanceof Element)
                {
                    Operator aop = readOperation((Element) node);
                    // Checked before adding, so a third child element fails only after it has
                    // itself been parsed recursively.
                    if (paramList.size() == 2)
                    {
                        String msg = "Operador "
                                + nodeName
                                + " nao suporta mais do que 2 parametros!";
                        LOGGER.error(msg);
                        throw new Exception(msg);
                    }
                    paramList.add(aop);
                }
            }
            // Zero child elements give an empty array, which then needs a no-argument public
            // constructor.
            param = paramList.toArray();
        }
        else
        {
            String value = getElementValue(element);
            param = new Object[]
                    { value };
        }

        Constructor cons = getApropriatedConstructor(cls,
                param);
        if (cons != null)
        {
            return (Operator) cons.newInstance(param);
        }

        // A missing constructor yields a null operand that the parent passes on as a constructor
        // argument, where isInstance rejects it.
        return null;
    }

    /*
     * Teste interno
     */
    public static void main(String[] args) throws Exception
    {
        Filter f = null;
        DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
        DocumentBuilder b = fac.newDocumentBuilder();
        InputStream xmlStream = DOMFilterBuilder.class
                .getResourceAsStream("/TesteFilter.xml");
        Document doc = b.parse(xmlStream);
        NodeList list = doc.getElementsByTagName("Filter");
        for (int i = 0; i < list.getLength(); i++)
        {
            FilterBuilder fb = new DOMFilterBuilder(
                    (Element) list.item(i));
            f = fb.createFilter();
        }

        // Throws NullPointerException when the file has no Filter element or the filter could not
        // be built.
        System.out.println(f.toString());
    }
}
