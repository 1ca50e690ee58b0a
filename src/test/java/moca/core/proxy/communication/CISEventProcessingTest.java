/*
 * Checks that a device whose first subscription timed out, because no context service was running
 * yet, is subscribed by the next subscribe call once a ContextService listens at the configured
 * host and publisher port.
 */
package moca.core.proxy.communication;

import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;

import moca.core.proxy.state.Configurator;
import moca.core.proxy.util.MocaProperties;
import moca.stubs.ContextService;

import org.junit.Test;

public class CISEventProcessingTest {

	@Test
	public void aDeviceWhoseSubscriptionTimedOutIsSubscribedOnTheNextCall() throws Exception {
		CISEventProcessing cis = new CISEventProcessing("localhost");
		cis.configureExpressions(Configurator.getInstance().getStateConfArray());
		// The CIS is not started yet, so every subscription times out.
		cis.subscribe("dev1");
		MocaProperties moca = new MocaProperties();
		ContextService service = new ContextService(
				new InetSocketAddress(moca.getCisServerHost(), moca.getCisPublisherPort()));
		try {
			cis.subscribe("dev1");
			assertTrue(cis.getSubscriber().getSubscriberStatus("dev1", "OnLine = False").isSubscribed());
		} finally {
			// Both are freed in finally so the service's port is released even when the assertion
			// fails.
			cis.freeResources();
			service.freeResources();
		}
	}
}
