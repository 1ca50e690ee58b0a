/*
 * Drives a DefaultCacheListener set up with a chosen cacher class. Matching a client through a
 * Dispatcher makes the CacheManager hold that client's packages while other clients' packages
 * pass; unmatching releases the held ones. With FIFOCacher they come back in arrival order, and
 * later packages pass straight through; with NoCache nothing comes back.
 */
package moca.core.proxy.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import moca.core.proxy.ClientInfo;
import moca.core.proxy.actions.listeners.DefaultCacheListener;
import moca.core.proxy.cache.FIFOCacher;
import moca.core.proxy.cache.NoCache;
import moca.core.proxy.communication.CommunicationProtocol;
import moca.core.proxy.message.Message;
import moca.core.proxy.state.StateConf;

import org.junit.Test;

/**
 * DefaultCacheListener through Dispatcher and CacheManager.
 */
public class CacheManagerTest {
	/**
	 * JUnit makes a new instance per test, so each test starts with an empty manager; within a
	 * test the same manager must see both the held and the released packages.
	 */
	private CacheManager manager = new CacheManager();

	/** What the dispatcher's packages give to deliver, as the proxy dispatches them. */
	private List dispatch(Dispatcher disp) {
		List out = new ArrayList();
		Package[] packs = disp.getPackages();
		for (int i = 0; i < packs.length; i++)
			Collections.addAll(out, manager.process(packs[i]));
		return out;
	}

	private static DefaultCacheListener listener(Class cacher) {
		DefaultCacheListener listener = new DefaultCacheListener();
		listener.init(Collections.singletonMap("cacheClassName", cacher.getName()));
		return listener;
	}

	private static Package pack(ClientInfo info, String text) {
		return new Package(info, new Message(info.getClientId(), null, "text/plain", text));
	}

	@Test
	public void holdsPackagesWhileCachingAndDeliversThemInOrder() throws Exception {
		ClientInfo info = new ClientInfo("dev1", new CommunicationProtocol("TCP", "SYNCHRONOUS"), new StateConf[0]);
		ClientInfo other = new ClientInfo("dev2", info.getCommunicationProtocol(), new StateConf[0]);
		Package a = pack(info, "a");
		Package b = pack(info, "b");
		Package forOther = pack(other, "c");

		DefaultCacheListener listener = listener(FIFOCacher.class);
		Dispatcher disp = new Dispatcher();
		listener.matches(info, disp);
		disp.addPackage(a);
		disp.addPackage(forOther);
		disp.addPackage(b);
		// a and b belong to dev1 and are held, so only dev2's package comes out.
		assertEquals(Collections.singletonList(forOther), dispatch(disp));

		Dispatcher release = new Dispatcher();
		listener.unmatches(info, release);
		assertEquals(Arrays.asList(new Package[] { a, b }), dispatch(release));
		Package after = pack(info, "d");
		// After the release, a new dev1 package comes back at once as the same object.
		assertSame(after, manager.process(after)[0]);
	}

	@Test
	public void noCacheDropsThePackages() throws Exception {
		ClientInfo info = new ClientInfo("dev1", new CommunicationProtocol("UDP", "SYNCHRONOUS"), new StateConf[0]);
		DefaultCacheListener listener = listener(NoCache.class);
		Dispatcher disp = new Dispatcher();
		listener.matches(info, disp);
		disp.addPackage(pack(info, "a"));
		// The unmatch is queued on the same dispatcher after the package, yet nothing comes out,
		// since NoCache kept nothing to release.
		listener.unmatches(info, disp);
		assertEquals(0, dispatch(disp).size());
	}
}
