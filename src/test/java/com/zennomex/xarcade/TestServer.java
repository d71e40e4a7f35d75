package com.zennomex.xarcade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennomex.xarcade.data.UriUtil;
import com.zennomex.xarcade.stub.StubServer;

import java.util.concurrent.Callable;

/**
 * Starts the server stand-in and points both BASE_URI settings at it; waits for work that the
 * request queue finishes on its own threads.
 */
public final class TestServer {

	private TestServer() {
	}

	public static StubServer start() throws Exception {
		StubServer server = StubServer.start();
		UriUtil.BASE_URI = server.baseUri();
		com.hj.advsdk.util.UriUtil.BASE_URI = server.sdkBaseUri();
		return server;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}
}
