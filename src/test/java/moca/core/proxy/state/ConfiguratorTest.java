package moca.core.proxy.state;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CyclicBarrier;

import moca.core.proxy.state.xml.ConfiguratorXML;

import org.junit.Test;

public class ConfiguratorTest {

	@Test
	public void concurrentFirstCallsBothGetTheParsedStates() throws Exception {
		// Loads the classes first, so the two calls race on the parsing alone.
		new ConfiguratorXML();
		// Releases both threads together; the sleep of n milliseconds then puts the second call
		// inside the first one's parsing.
		final CyclicBarrier start = new CyclicBarrier(2);
		final int[] lengths = new int[2];
		Thread[] threads = new Thread[2];
		for (int i = 0; i < threads.length; i++) {
			final int n = i;
			threads[i] = new Thread() {
				public void run() {
					try {
						start.await();
						// The second call comes while the first one is parsing.
						sleep(n);
					} catch (Exception e) {
					}
					Configurator configurator = Configurator.getInstance();
					// The states are read one call at a time, as the proxy does.
					synchronized (lengths) {
						lengths[n] = configurator.getStateConfArray().length;
					}
				}
			};
			threads[i].start();
		}
		for (int i = 0; i < threads.length; i++)
			threads[i].join();
		// Each call must see both states of the test file, not an empty or partly parsed array.
		assertEquals(2, lengths[0]);
		assertEquals(2, lengths[1]);
	}
}
