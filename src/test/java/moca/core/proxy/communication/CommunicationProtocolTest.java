/*
 * Checks that the CommunicationProtocol constructor rejects an unknown protocol, an unknown mode
 * or a null protocol with one fixed message, and that a UDP protocol refuses a synchronous TCP
 * connection with an IOException.
 */
package moca.core.proxy.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import moca.core.proxy.ProxyException;

import org.junit.Test;

public class CommunicationProtocolTest {

	private static void assertRefused(String protocol, String mode) {
		try {
			new CommunicationProtocol(protocol, mode);
			// Reached only when the constructor returned, so the pair was accepted.
			fail(protocol + " " + mode + " accepted");
		} catch (ProxyException e) {
			assertEquals("Invalid communication protocol!!", e.getMessage());
		}
	}

	@Test
	public void refusesWrongProtocolOrMode() {
		assertRefused("FOO", "SYNCHRONOUS");
		assertRefused("TCP", "FOO");
		assertRefused(null, "EVENT");
	}

	@Test(expected = IOException.class)
	public void refusesASynchronousConnectionForUdp() throws Exception {
		new CommunicationProtocol("UDP", "SYNCHRONOUS").setSyncTCPConnection(null);
	}
}
