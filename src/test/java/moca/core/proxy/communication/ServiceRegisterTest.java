/*
 * Checks that ServiceRegister's setPort accepts 55100 and throws IllegalArgumentException for
 * 70000, above the 65535 port limit, and for -1.
 */
package moca.core.proxy.communication;

import static org.junit.Assert.fail;

import org.junit.Test;

public class ServiceRegisterTest {

	@Test
	public void refusesAPortOutOfRange() throws Exception {
		ServiceRegister register = ServiceRegister.getInstance();
		register.setPort("55100");
		String[] wrong = { "70000", "-1" };
		for (int i = 0; i < wrong.length; i++) {
			try {
				register.setPort(wrong[i]);
				fail(wrong[i] + " accepted");
			} catch (IllegalArgumentException e) {
				// refused
			}
		}
	}
}
