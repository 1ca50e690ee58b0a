/*
 * Checks the states read from the test configuration: exactly two, OnLine = False then
 * ALL_DEVICES, the second keeping two rules whose adapters append -5 and -1 in that order. It then
 * checks that the second state's adapter changes data only while the state is on, drops the text
 * "drop", and leaves dev1's data unchanged even with its state on.
 */
package moca.core.proxy.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Iterator;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.actions.adapters.Adapter;
import moca.core.proxy.communication.CommunicationProtocol;
import moca.core.proxy.message.Message;

import org.junit.Test;

/**
 * The states read from the test ProxyConfig.xml, and their adapters.
 */
public class StateTest {
	private static final StateConf[] CONFS = Configurator.getInstance().getStateConfArray();

	private static ClientInfo client(String id) throws Exception {
		return new ClientInfo(id, new CommunicationProtocol("TCP", "SYNCHRONOUS"), CONFS);
	}

	private static Object adapt(Adapter adapter, ClientInfo info, String text) throws Exception {
		Message msg = adapter.execute(info, new Message(info.getClientId(), null, "text/plain", text));
		// A null message, meaning the adapter dropped it, gives null.
		return msg == null ? null : msg.getData();
	}

	@Test
	public void readsStatesWithRulesInPriorityOrder() throws Exception {
		assertEquals(2, CONFS.length);
		assertEquals(new Expression("OnLine = False"), CONFS[0].getExpression());
		assertEquals(new Expression("ALL_DEVICES"), CONFS[1].getExpression());
		// the rule without an action is dropped; so is the action of an unknown class
		assertEquals(2, CONFS[1].getRuleSet().size());
		Iterator it = CONFS[1].getRuleSet().iterator();
		ClientInfo info = client("adaptDev");
		assertEquals("x-5", adapt(((Rule) it.next()).getAdapter(), info, "x"));
		assertEquals("x-1", adapt(((Rule) it.next()).getAdapter(), info, "x"));
	}

	@Test
	public void adaptsOnlyWhileOnAndWhereTheFilterAccepts() throws Exception {
		ClientInfo adaptDev = client("adaptDev");
		State state = adaptDev.getStates()[1];
		assertEquals("x", adapt(state.getAdapter(), adaptDev, "x"));
		state.setOn();
		// Both rules apply in priority order: x becomes x-5, then x-5-1.
		assertEquals("x-5-1", adapt(state.getAdapter(), adaptDev, "x"));
		assertNull(adapt(state.getAdapter(), adaptDev, "drop"));

		ClientInfo other = client("dev1");
		other.getStates()[1].setOn();
		// With its state on, dev1 still gets x back unchanged.
		assertEquals("x", adapt(other.getStates()[1].getAdapter(), other, "x"));
	}
}
