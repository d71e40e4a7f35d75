/*
 * Exercises the data layer without any UI, all against StubServer. It covers AsyncModel GET, POST
 * and server-failure paths, ResourcePaginatedList paging, and the BitmapLoader cache. Each
 * callback stores its result in mResult, and await() polls it through TestServer.waitFor. Since a
 * later result overwrites an earlier one, a test can wait for only one asynchronous result this
 * way.
 */
package com.zennomex.xarcade.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dorrevik.android.base.bitmap.BitmapContainer;
import com.dorrevik.android.base.bitmap.BitmapLoadedCallback;
import com.dorrevik.android.base.bitmap.BitmapLoader;
import com.dorrevik.android.base.data.AsyncCallback;
import com.dorrevik.android.base.exception.AppSrvException;
import com.zennomex.xarcade.TestServer;
import com.zennomex.xarcade.XArcadeApp;
import com.zennomex.xarcade.data.model.AsyncModel;
import com.zennomex.xarcade.data.model.ResourcePaginatedList;
import com.zennomex.xarcade.data.to.GameTO;
import com.zennomex.xarcade.data.to.SimpleReplyTO;
import com.zennomex.xarcade.stub.StubServer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private StubServer mServer;
	/**
	 * Written on the callback's thread and read on the test thread, hence AtomicReference; null
	 * means nothing has arrived yet.
	 */
	private final AtomicReference<Object> mResult = new AtomicReference<Object>();

	@Before
	public void setUp() throws Exception {
		mServer = TestServer.start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private <T> AsyncCallback<T> callback() {
		return new AsyncCallback<T>() {
			@Override
			public void onSuccess(T result) {
				// A successful null is stored as "null" so that await() still ends.
				mResult.set(result == null ? "null" : result);
			}

			@Override
			public void onFailure(Throwable e) {
				// The Throwable itself is stored, so await() returns it and the test casts it.
				mResult.set(e);
			}
		};
	}

	private Object await() throws Exception {
		TestServer.waitFor(() -> mResult.get() != null);
		return mResult.get();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void gamesPageIsParsedIntoGameTOs() throws Exception {
		new AsyncModel<List<GameTO>>(XArcadeApp.get(), UriUtil.getMoreGameListUri(1, 5),
				this.<List<GameTO>>callback()).startLoad();
		List<GameTO> games = (List<GameTO>) await();
		assertEquals(5, games.size());
		GameTO first = games.get(0);
		assertTrue(first.id > 0);
		assertNotNull(first.name);
		assertTrue(first.downUrl.startsWith(mServer.baseUri()));
		assertTrue(first.snapshontArr.length > 0);
		// requested() keeps the raw path and query of each request in arrival order; index 0 is
		// the first request since start().
		assertTrue(mServer.requested().get(0).contains("pn=1&ps=5&did=0"));
	}

	@Test
	public void postSendsFormParamsAndParsesSimpleReply() throws Exception {
		new AsyncModel<SimpleReplyTO>(XArcadeApp.get(), UriUtil.getExceptionUri(),
				Collections.singletonMap("e", "trace a&b"), this.<SimpleReplyTO>callback()).startLoad();
		SimpleReplyTO reply = (SimpleReplyTO) await();
		assertEquals("OK", reply.msg);
		assertEquals("trace a&b", mServer.posted("exception").get(0).get("e"));
	}

	@Test
	public void serverStatusFailureReachesOnFailure() throws Exception {
		// did=7 is neither 0 nor 1001, so StubServer answers with HTTP 200 and statusCode "404" in
		// the envelope. The empty pair after "?" is skipped by the server's form parsing.
		Uri uri = Uri.parse(mServer.baseUri() + "game/more?&pn=1&ps=5&did=7");
		new AsyncModel<List<GameTO>>(XArcadeApp.get(), uri, this.<List<GameTO>>callback()).startLoad();
		AppSrvException e = (AppSrvException) await();
		// The HTTP status was 200, so this 404 can only come from the envelope's statusCode.
		assertEquals(404, e.getmAppSrvStatusCode());
	}

	@Test
	public void paginatedListLoadsPagesUntilAShortOne() throws Exception {
		final ResourcePaginatedList list = new ResourcePaginatedList(UriUtil.getMoreGameListUri(1, 5), true);
		list.startLoadItems();
		// Waiting for !isLoading as well as the count keeps the next startLoadItems from
		// overlapping a load still running.
		TestServer.waitFor(() -> !list.isLoading() && list.getCount() == 5);
		list.startLoadItems();
		TestServer.waitFor(() -> !list.isLoading() && list.getCount() == 10);
		assertTrue(mServer.requested().get(1).contains("pn=2&ps=5"));
		assertFalse(list.isLastPage());
		list.startLoadItems();
		// Going from 10 to 13 means the third page returned 3 items, fewer than the page size of
		// 5, and that marks it the last.
		TestServer.waitFor(() -> !list.isLoading() && list.getCount() == 13);
		assertTrue(list.isLastPage());
		list.startLoadItems();
		// A count of 3 means no fourth game/more request was recorded after the last page.
		assertEquals(3, mServer.count("game/more"));
	}

	@Test
	public void bitmapIsFetchedOnceThenServedFromCache() throws Exception {
		BitmapLoader loader = XArcadeApp.get().getBitmapLoader();
		String url = mServer.baseUri() + "img/icon_206.png";
		BitmapContainer first = loader.get(url, null, new BitmapLoadedCallback(loader, url) {
			@Override
			public void onResponse(BitmapContainer container) {
				mResult.set(container.getBitmap());
			}
		}, true);
		// Nothing is cached yet, so get returns a container without a bitmap, and the callback
		// delivers it later.
		assertNull(first.getBitmap());
		Bitmap loaded = (Bitmap) await();
		// The second get, with no callback, returns the same Bitmap object at once, and the server
		// saw a single request, so the first fetch was cached.
		assertSame(loaded, loader.get(url, null, null, true).getBitmap());
		assertEquals(1, mServer.count("img/icon_206.png"));
	}
}
