/*
 * Drives XArcadeActivity through whole user flows against StubServer. Each test gets a fresh
 * server and freshly built singletons from setUp, launches the activity through its full
 * lifecycle, then checks the shown list, preferences, dialogs, the database or the requests the
 * server recorded. Work from background threads is awaited with TestServer.waitFor, which also
 * runs the main looper. Values such as ids 206 and 701 and version code 101 are not set by these
 * tests; they come out of the app and the server's data.
 */
package com.zennomex.xarcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.hj.utils.PreferenceUtil;
import com.zennomex.xarcade.data.db.DatabaseUtil;
import com.zennomex.xarcade.data.to.GameTO;
import com.zennomex.xarcade.download.FileHelper;
import com.zennomex.xarcade.stub.StubServer;
import com.zennomex.xarcade.ui.GameActivity;
import com.zennomex.xarcade.ui.adapter.GameListAdapter;
import com.zennomex.xarcade.ui.adapter.MyGameListAdapter;
import com.zennomex.xarcade.ui.widget.UpgradeDialogView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Implements Constants only to use its keys and page values unqualified.
 */
@RunWith(RobolectricTestRunner.class)
public class XArcadeActivityTest implements Constants {

	private StubServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = TestServer.start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private XArcadeActivity launch(Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the layout is attached
		// and the decor view can be searched at once.
		return Robolectric.buildActivity(XArcadeActivity.class, intent).setup().get();
	}

	private ListView list(XArcadeActivity activity) {
		// Takes the first ListView found depth-first in the window.
		return TestServer.find(activity.getWindow().getDecorView(), ListView.class);
	}

	private PreferenceUtil prefs() {
		// This is the instance start() re-created, so a value saved before launch is what the
		// activity reads.
		return PreferenceUtil.getInstance(XArcadeApp.get());
	}

	@Test
	public void firstStartShowsMyGamesHoldingTheDefaultGame() {
		// The cast fails unless the shown page is backed by MyGameListAdapter. Index 0 is read
		// without waiting, so the default game must already be listed when setup() returns.
		MyGameListAdapter adapter = (MyGameListAdapter) list(launch(null)).getAdapter();
		assertEquals(206, adapter.getGameTO(0).id);
		assertEquals(PAGE_MY, prefs().getInt(KEY_ON_SHOWING_PAGE, -1));
	}

	@Test
	public void savedPageIsReopened() throws Exception {
		// Saved before launch, so the activity opens on PAGE_MORE.
		prefs().saveInt(KEY_ON_SHOWING_PAGE, PAGE_MORE);
		final ListView listView = list(launch(null));
		final GameListAdapter adapter = (GameListAdapter) listView.getAdapter();
		// These games load off the main thread, so the test polls until the adapter holds more
		// than five.
		TestServer.waitFor(() -> adapter.getCount() > 5);
		assertEquals("魂斗罗", ((GameTO) adapter.getItem(0)).name);
	}

	@Test
	public void shortcutStartReachesTheGameScreen() {
		// 206L makes KEY_GID a long extra.
		Intent shortcut = new Intent(XArcadeApp.get(), XArcadeActivity.class).putExtra(KEY_GID, 206L);
		// getNextStartedActivity gives the intent passed to startActivity without starting
		// anything, so GameActivity is built from it by hand.
		Intent started = shadowOf(launch(shortcut)).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		GameActivity game = Robolectric.buildActivity(GameActivity.class, started).setup().get();
		// GameActivity shows its ROM extras in its one TextView, so the ROM file name must be
		// among them.
		TextView text = TestServer.find(game.getWindow().getDecorView(), TextView.class);
		assertTrue(text.getText().toString().contains("contra.zip"));
		assertTrue(new File(FileHelper.getDefaultDIR(), "contra.zip").exists());
	}

	@Test
	public void upgradeDialogShowsForANewerVersion() throws Exception {
		launch(null);
		// The dialog follows a reply handled on another thread, so it is polled for rather than
		// checked right after launch.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(TestServer.find(dialog.getWindow().getDecorView(), UpgradeDialogView.class));
		assertEquals(101, prefs().getInt("KEY_NEW_VERSION_CODE", -1));
	}

	@Test
	public void upgradeDialogStaysAwayWhenSuppressed() throws Exception {
		// Suppression is saved for version 101 before launch.
		prefs().saveInt("KEY_CAN_NOT_SHOW_UPGRADE_DIALOG_VERSION_CODE", 101);
		launch(null);
		// The saved version shows that the reply was handled; one more idle runs anything it
		// posted before the test asserts that no dialog came up.
		TestServer.waitFor(() -> prefs().getInt("KEY_NEW_VERSION_CODE", -1) == 101);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void startLogIsPostedAndCountsCleared() throws Exception {
		final DatabaseUtil db = DatabaseUtil.getInstance(XArcadeApp.get());
		GameTO game = new GameTO();
		game.id = 241;
		// Game 241 is stored with two starts before launch, so the server must receive a single
		// entry with startCnt 2.
		db.addDownloadTO(game);
		db.onAddStartCnt(241);
		db.onAddStartCnt(241);
		launch(null);
		TestServer.waitFor(() -> !mServer.posted("game/startlog").isEmpty());
		// posted() holds the decoded form fields in arrival order, so get(0) is the first startlog
		// POST.
		assertEquals("[{\"id\":241,\"startCnt\":2}]", mServer.posted("game/startlog").get(0).get("content"));
		// The counts are cleared only after the reply arrives, so this is awaited separately.
		TestServer.waitFor(() -> db.getStartCntMap().isEmpty());
	}

	@Test
	public void loadingAdIsSaved() throws Exception {
		launch(null);
		TestServer.waitFor(() -> XArcadeApp.get().getLoadingAdvTO() != null);
		assertEquals(701, XArcadeApp.get().getLoadingAdvTO().id);
	}

	@Test
	public void completedGameDownloadLandsInMyGames() throws Exception {
		XArcadeActivity activity = launch(null);
		GameTO game = new GameTO();
		game.id = 241;
		game.name = "街头霸王2";
		// The file created below is sf2ce.zip, not the last path segment of this URL.
		game.downUrl = mServer.baseUri() + "files/sf2ce_1351256502.zip";
		ArcadeManager am = ArcadeManager.getInstance();
		assertTrue(am.download(game));
		// Read straight after download(), so this is the id of the last request enqueued.
		long did = TestServer.lastDownloadId();
		// Does by hand what TestServer.completeDownload does: file first, then broadcast. The
		// assertion fails if the file already exists.
		assertTrue(new File(FileHelper.getDefaultDIR(), "sf2ce.zip").createNewFile());
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, did));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(am.isDownloaded(241));
		assertFalse(am.isDownloading(241));
		MyGameListAdapter adapter = (MyGameListAdapter) list(activity).getAdapter();
		boolean listed = false;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every row is scanned, and rows where getGameTO gives null are skipped.
			listed |= adapter.getGameTO(i) != null && adapter.getGameTO(i).id == 241;
		}
		assertTrue(listed);
	}
}
