package com.zennomex.xarcade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.view.ViewGroup;

import com.hj.utils.PreferenceUtil;
import com.zennomex.xarcade.data.db.DatabaseUtil;
import com.zennomex.xarcade.data.to.GameTO;
import com.zennomex.xarcade.stub.StubServer;
import com.zennomex.xarcade.ui.adapter.MyGameListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the game jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private StubServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = TestServer.start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private static GameTO game(long id, String rom) {
		GameTO to = new GameTO();
		to.id = id;
		to.name = rom;
		to.downUrl = "http://127.0.0.1/files/" + rom + "_1351256502.zip";
		return to;
	}

	@Test
	public void romNameIsTheUrlsFileNameWithoutItsNumber() {
		// The part after the last underscore is dropped and ".zip" kept; a name without an
		// underscore stays as it is, and an empty URL gives null.
		assertEquals("kof98.zip", ArcadeManager.getEmulatorGameFileNameByUrl("http://h/14/114/kof98_1352886231781.zip"));
		assertEquals("neogeo.zip", ArcadeManager.getEmulatorGameFileNameByUrl("http://h/roms/neogeo.zip"));
		assertNull(ArcadeManager.getEmulatorGameFileNameByUrl(""));
	}

	@Test
	public void atMostFiveDownloadsAtOnceAndNoneOffline() {
		ArcadeManager am = ArcadeManager.getInstance();
		for (int id = 1; id <= 5; id++) {
			// Five downloads are accepted; the sixth is refused with a toast.
			assertTrue(am.download(game(id, "g" + id)));
		}
		assertFalse(am.download(game(6, "g6")));
		assertEquals("同时下载的游戏太多了", ShadowToast.getTextOfLatestToast());
		// Removing one frees a slot, yet with no active network the same game is refused again
		// with another toast and is not recorded as downloading.
		am.removeDownload(1);
		ConnectivityManager cm = (ConnectivityManager) XArcadeApp.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(am.download(game(6, "g6")));
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		assertFalse(am.isDownloading(6));
	}

	@Test
	public void anExceptionTextWaitsForUploadOnce() {
		// The same text reported twice is stored once, not added a second time.
		XArcadeApp.get().uploadException("java.io.IOException: a b&c\n");
		XArcadeApp.get().uploadException("java.io.IOException: a b&c\n");
		assertEquals("java.io.IOException: a b&c\n",
				PreferenceUtil.getInstance(XArcadeApp.get()).getString("KEY_WAITING_EXCEPTION", ""));
	}

	@Test
	public void eachMoveToTopGoesAboveTheLastOne() {
		DatabaseUtil db = DatabaseUtil.getInstance(XArcadeApp.get());
		for (long id = 1; id <= 3; id++) {
			db.addDownloadTO(game(id, "g" + id));
		}
		ArcadeManager.getInstance().refreshList();
		MyGameListAdapter adapter = new MyGameListAdapter(XArcadeApp.get());
		// Each round taps move-to-top on row 2: 1,2,3 becomes 3,1,2, and then 2 moves up, giving
		// 2,3,1 in the database.
		for (int move = 0; move < 2; move++) {
			adapter.getView(0, null, null);
			TestServer.tap(((ViewGroup) adapter.getView(2, null, null)).getChildAt(3));
		}
		List<Long> order = new ArrayList<Long>();
		for (GameTO to : db.getDownlaodedTOs()) {
			order.add(to.id);
		}
		assertEquals(Arrays.asList(2L, 3L, 1L), order);
	}

	@Test
	public void gameTOComesThroughAParcel() {
		GameTO to = game(241, "sf2ce");
		to.fileSize = 3624960;
		to.dplusx = 6;
		to.num_by_button = 2;
		to.icon = "i";
		to.desc = "d";
		to.language = "l";
		to.category = "c";
		to.cntUrl = "u";
		to.snapshontArr = new String[] { "s1", "s2" };
		Parcel parcel = Parcel.obtain();
		to.writeToParcel(parcel, 0);
		// Reading must start from position 0; after writing, the position is at the end of the
		// data.
		parcel.setDataPosition(0);
		GameTO back = GameTO.CREATOR.createFromParcel(parcel);
		// The long and int fields are compared as longs in one list, so a swapped pair would fail
		// the comparison.
		assertEquals(Arrays.asList(241L, 3624960L, 6L, 2L), Arrays.asList(back.id, back.fileSize, (long) back.dplusx, (long) back.num_by_button));
		assertArrayEquals(new String[] { "sf2ce", "i", "d", "l", "c", to.downUrl, "u" },
				new String[] { back.name, back.icon, back.desc, back.language, back.category, back.downUrl, back.cntUrl });
		assertArrayEquals(to.snapshontArr, back.snapshontArr);
	}

	@Test
	public void aGameWhoseRomIsGoneIsDroppedInsteadOfStarted() {
		// The activity is built first, so that an attempt to start a game would show up as a
		// started intent.
		XArcadeActivity activity = Robolectric.buildActivity(XArcadeActivity.class).setup().get();
		DatabaseUtil db = DatabaseUtil.getInstance(XArcadeApp.get());
		db.addDownloadTO(game(241, "sf2ce"));
		ArcadeManager am = ArcadeManager.getInstance();
		am.refreshList();
		// The download record exists but its rom file was never created, so startGame returns
		// false, shows a toast and removes the game from both the manager and the database.
		assertFalse(am.startGame(db.getGameTO(241)));
		assertEquals("游戏文件不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(am.isDownloaded(241));
		assertNull(db.getGameTO(241));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
