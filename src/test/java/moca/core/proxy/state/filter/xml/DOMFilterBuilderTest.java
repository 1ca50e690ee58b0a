/*
 * Builds filters from small XML snippets wrapped in a Filter element and tests them on two
 * packages: dev1 over TCP with text/plain, and dev2 over UDP with image/png. Each operator must
 * accept the first and reject the second; an unknown operator or an And with three operands gives
 * null; main must print its sample file's last filter.
 */
package moca.core.proxy.state.filter.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.communication.CommunicationProtocol;
import moca.core.proxy.message.Message;
import moca.core.proxy.state.StateConf;
import moca.core.proxy.state.filter.Filter;
import moca.core.proxy.state.filter.MetaPackage;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * Filters built from XML, each operator accepting one package and rejecting another; the class's own
 * test over the shipped TesteFilter.xml.
 */
public class DOMFilterBuilderTest {

	/**
	 * Parses the snippet with the JDK's DOM parser and hands the root Filter element to the
	 * builder, whose createFilter gives null for an operation it can't build.
	 */
	private static Filter filter(String operation) throws Exception {
		return new DOMFilterBuilder(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<Filter>" + operation + "</Filter>")))
				.getDocumentElement()).createFilter();
	}

	/**
	 * Builds an Equals test of one package field, named by the first literal, against a literal
	 * value.
	 */
	private static String equals(String field, String value) {
		return "<Equals><FieldValue><Literal>" + field + "</Literal></FieldValue><Literal>" + value
				+ "</Literal></Equals>";
	}

	private static MetaPackage pack(String client, String protocol, String dataType) throws Exception {
		return new MetaPackage(new ClientInfo(client, new CommunicationProtocol(protocol, "SYNCHRONOUS"),
				new StateConf[0]), new Message(client, null, dataType, "data"));
	}

	private static final String START_WITH_TEXT =
			"<StartWith><FieldValue><Literal>datatype</Literal></FieldValue><Literal>text</Literal></StartWith>";

	@Test
	public void eachOperatorAcceptsAndRejects() throws Exception {
		MetaPackage dev1 = pack("dev1", "TCP", "text/plain");
		MetaPackage dev2 = pack("dev2", "UDP", "image/png");
		// The client test uses DEV1 and the Or relies on tcp, so Equals must match dev1 and TCP
		// ignoring case for these to accept dev1.
		String[] operations = {
			equals("client", "DEV1"),
			START_WITH_TEXT,
			"<And>" + equals("protocol", "TCP") + START_WITH_TEXT + "</And>",
			"<Or>" + equals("client", "dev9") + equals("protocol", "tcp") + "</Or>",
			"<Not>" + equals("protocol", "UDP") + "</Not>",
		};
		for (int i = 0; i < operations.length; i++) {
			Filter f = filter(operations[i]);
			assertTrue(operations[i], f.accepts(dev1));
			assertFalse(operations[i], f.accepts(dev2));
		}
		assertFalse(filter("<And>" + equals("protocol", "TCP") + equals("client", "dev2") + "</And>").accepts(dev1));
		// A field name the builder doesn't know still gives a filter, one that rejects.
		assertFalse(filter(equals("nosuchfield", "dev1")).accepts(dev1));
	}

	@Test
	public void unknownOrMalformedOperatorGivesNoFilter() throws Exception {
		assertNull(filter("<Xor>" + equals("client", "dev1") + "</Xor>"));
		assertNull(filter("<And>" + equals("client", "a") + equals("client", "b") + equals("client", "c") + "</And>"));
	}

	@Test
	public void mainPrintsTheLastFilterOfTheFile() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so later tests print
		// normally even if main throws.
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			DOMFilterBuilder.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		// The log may share the captured stream; the filter is the last line printed.
		String[] lines = out.toString().trim().split("\\R");
		assertEquals("(((${\"subject\"}) = \"news\") or ((${\"communicationmode\"}) = \"EVENT\"))",
				lines[lines.length - 1]);
	}
}
