/*
 * Drives the main activity, the search screen and the detail screen under Robolectric against a
 * StubServer, and checks what a user would see after each tap: list rows, toasts, dialogs, started
 * intents, download requests and the paths the server received. Each test opens XArcadeActivity
 * through launch, which first stores the page to open, and then polls with TestServer.waitFor
 * until the background loads reach the views. Downloads run through the shadowed DownloadManager:
 * progress sets sizes on the recorded request and notifies its content URI, and
 * TestServer.completeDownload finishes the download. The helpers reach buttons by their child
 * index, so these tests also pin the order of children inside the row layouts.
 */
package com.zennomex.xarcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hj.advsdk.view.GameDetailView;
import com.hj.utils.PreferenceUtil;
import com.seleuco.mame4all.helpers.DialogHelper;
import com.zennomex.xarcade.data.UriUtil;
import com.zennomex.xarcade.data.db.DatabaseUtil;
import com.zennomex.xarcade.data.to.GameTO;
import com.zennomex.xarcade.download.FileHelper;
import com.zennomex.xarcade.stub.StubServer;
import com.zennomex.xarcade.ui.GameActivity;
import com.zennomex.xarcade.ui.GameDetailActivity;
import com.zennomex.xarcade.ui.SearchActivity;
import com.zennomex.xarcade.ui.adapter.GameListAdapter;
import com.zennomex.xarcade.ui.widget.AboutView;
import com.zennomex.xarcade.ui.widget.DownloadingBtn;
import com.zennomex.xarcade.ui.widget.FootItem;
import com.zennomex.xarcade.ui.widget.GameListItem;
import com.zennomex.xarcade.ui.widget.LoadingView;
import com.zennomex.xarcade.ui.widget.LocalDialogView;
import com.zennomex.xarcade.ui.widget.LocalGameListItem;
import com.zennomex.xarcade.ui.widget.SearchEdit;
import com.zennomex.xarcade.ui.widget.UpgradeDialogView;
import com.zennomex.xarcade.ui.widget.XaSlidingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The game jobs as a user runs them, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest implements Constants {

	/** ids of the rows' views: the play/download button; in a GameListItem the delete button comes next */
	private static final int BUTTON = 1003;

	/**
	 * Started in setUp and stopped in tearDown, so every test talks to a server of its own.
	 */
	private StubServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = TestServer.start();
	}

	@After
	public void tearDown() {
		// JUnit runs @After even when the test fails, so a failed test still stops its server.
		mServer.stop();
	}

	/**
	 * Only a positive page is written under KEY_ON_SHOWING_PAGE; with 0 nothing is written and the
	 * activity opens on whatever page is already stored. setup() takes the activity through
	 * create, start and resume before it is returned.
	 */
	private XArcadeActivity launch(int page) {
		if (page > 0) {
			PreferenceUtil.getInstance(XArcadeApp.get()).saveInt(KEY_ON_SHOWING_PAGE, page);
		}
		return Robolectric.buildActivity(XArcadeActivity.class).setup().get();
	}

	/**
	 * Every screen is read through the ListView that TestServer.find returns when it searches the
	 * whole window.
	 */
	private static ListView list(Activity activity) {
		return TestServer.find(activity.getWindow().getDecorView(), ListView.class);
	}

	/**
	 * The icon and download URLs point at this test's server, and the file part is the rom, an
	 * underscore and a number. RulesTest shows that ArcadeManager drops that number when it names
	 * the saved file, so "kof98" is served as files/kof98_1351256502.zip and saved as kof98.zip.
	 */
	private GameTO game(long id, String name, String rom) {
		GameTO to = new GameTO();
		to.id = id;
		to.name = name;
		to.icon = mServer.baseUri() + "img/icon_" + id + ".png";
		to.downUrl = mServer.baseUri() + "files/" + rom + "_1351256502.zip";
		return to;
	}

	private static DatabaseUtil db() {
		return DatabaseUtil.getInstance(XArcadeApp.get());
	}

	/**
	 * Takes the row-th visible child of the list and then that row's index-th child. The tests
	 * below tap index 3 to move a game to the top or to unhide it, and index 4 to add a shortcut.
	 */
	private static View child(ListView list, int row, int index) {
		return ((ViewGroup) list.getChildAt(row)).getChildAt(index);
	}

	/**
	 * Adapters whose items are GameTO give the id directly. Any other adapter is cast to
	 * MyGameListAdapter so that getGameTO can supply the id, and an adapter of another type throws
	 * ClassCastException.
	 */
	private static List<Long> ids(Adapter adapter) {
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			ids.add(item instanceof GameTO ? ((GameTO) item).id
					: ((com.zennomex.xarcade.ui.adapter.MyGameListAdapter) adapter).getGameTO(i).id);
		}
		return ids;
	}

	/** The texts of the views under root, in order. */
	private static String texts(View root) {
		// Texts are joined depth-first with a "|" after each one, so a row whose only text is
		// "mslug.zip" gives "mslug.zip|".
		if (root instanceof TextView) {
			return ((TextView) root).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		// The loop tests for ViewGroup on every pass, so a view that is neither a TextView nor a
		// group adds "".
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) root).getChildAt(i)));
		}
		return sb.toString();
	}

	/**
	 * Finds the DownloadManager.Request recorded under the download id and returns its shadow,
	 * which the tests use to read the URI and destination or to set sizes.
	 */
	private static ShadowDownloadManager.ShadowRequest request(long did) {
		return shadowOf(shadowOf(TestServer.downloadManager()).getRequest(did));
	}

	/** The system reports the download's bytes so far. */
	private static void progress(long did, long total, long soFar) {
		// The sizes are set on the request itself; ShadowProgressDownloadManager lets the app read
		// them back when it queries as doubles.
		request(did).setTotalSize(total);
		request(did).setBytesSoFar(soFar);
		// The app learns of progress only by querying again, and this change notice on the
		// download's own URI gives its observer that chance.
		XArcadeApp.get().getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + did), null);
		// Runs the tasks queued on the main looper, so the views have updated before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the first shown dialog whose window holds a view of the given class, or null.
	 * ShadowDialog's list keeps dialogs after they are dismissed.
	 */
	private static Dialog shownDialogWith(Class<? extends View> content) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (TestServer.find(dialog.getWindow().getDecorView(), content) != null) {
				return dialog;
			}
		}
		return null;
	}

	/**
	 * getDeclaredField finds only fields declared on the object's own class, not on its
	 * superclasses; any other name throws NoSuchFieldException.
	 */
	private static Object field(Object object, String name) throws Exception {
		java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	@Test
	public void moreGamesListsTheRowsWithErrorRetryAndHiddenBlanks() throws Exception {
		// With the base URI under "down/", the list load fails and row 0 becomes a FootItem whose
		// retry button is visible.
		UriUtil.BASE_URI = mServer.baseUri() + "down/";
		final ListView broken = list(launch(PAGE_MORE));
		TestServer.waitFor(() -> broken.getChildAt(0) instanceof FootItem
				&& broken.getChildAt(0).findViewById(BUTTON).getVisibility() == View.VISIBLE);
		// The count is taken before the tap, so the wait that follows needs exactly one new
		// request to the same path.
		final int loads = mServer.count("down/game/more");
		TestServer.tap(broken.getChildAt(0).findViewById(BUTTON));
		TestServer.waitFor(() -> mServer.count("down/game/more") == loads + 1);

		// The real base URI is restored, and game 114 is marked hidden before the second launch.
		UriUtil.BASE_URI = mServer.baseUri();
		db().addHideGameTO(game(114, "拳皇98", "kof98"));
		final ListView list = list(launch(PAGE_MORE));
		// Once loaded, the list holds 13 entries and no footer, and row 2 is not a GameListItem;
		// this is what the test name calls a hidden blank.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 13 && list.getChildCount() > 2);
		assertEquals(GameListAdapter.FooterMode.NONE, ((GameListAdapter) list.getAdapter()).getFooterMode());
		// The first page request asks for page 1 with 20 rows, did 0 and sort 2.
		assertTrue(mServer.requested().contains("game/more?&pn=1&ps=20&did=0&sort=2"));
		assertTrue(texts(list.getChildAt(1)).contains("街头霸王2"));
		assertFalse(list.getChildAt(2) instanceof GameListItem);
	}

	@Test
	public void downloadFromARowShowsProgressAndThenPlay() throws Exception {
		final ListView list = list(launch(PAGE_MORE));
		TestServer.waitFor(() -> list.getChildAt(1) instanceof GameListItem);
		// Row 1 is game 241, whose rom is sf2ce, so the request goes to that game's URL on this
		// server.
		TestServer.tap(list.getChildAt(1).findViewById(BUTTON));
		long did = TestServer.lastDownloadId();
		assertEquals(mServer.baseUri() + "files/sf2ce_1351256502.zip", request(did).getUri().toString());
		// The destination is the rom name without its number, placed in the default rom folder.
		assertEquals(Uri.fromFile(new File(FileHelper.getDefaultDIR(), "sf2ce.zip")), request(did).getDestination());
		// The tap also sends a download log request for game 241.
		TestServer.waitFor(() -> mServer.count("game/downlog/241") == 1);
		// 50 of 200 bytes shows as "25%|": the percent text followed by the separator that texts
		// adds.
		progress(did, 200, 50);
		DownloadingBtn downloading = TestServer.find(list.getChildAt(1), DownloadingBtn.class);
		assertEquals(View.VISIBLE, downloading.getVisibility());
		assertEquals("25%|", texts(downloading));

		TestServer.completeDownload(did, "sf2ce.zip");
		assertTrue(ArcadeManager.getInstance().isDownloaded(241));
		View play = list.getChildAt(1).findViewById(BUTTON);
		assertEquals(View.VISIBLE, play.getVisibility());
		// After completion, the same button id shows the play drawable.
		assertEquals(R.drawable.select_play, shadowOf(play.getBackground()).getCreatedFromResId());
	}

	@Test
	public void myGamesPlaysMovesToTopAndAddsAShortcut() throws Exception {
		db().addDownloadTO(game(241, "街头霸王2", "sf2ce"));
		db().addDownloadTO(game(114, "拳皇98", "kof98"));
		XArcadeActivity activity = launch(0);
		ListView list = list(activity);
		// Game 206 is not added here, yet it is listed after the two games that are.
		assertEquals(Arrays.asList(241L, 114L, 206L), ids(list.getAdapter()));
		// Tapping move-to-top on row 0 changes nothing and only shows a toast.
		TestServer.tap(child(list, 0, 3));
		assertEquals("已经在最前面了", ShadowToast.getTextOfLatestToast());
		// Moving row 2 (game 206) to the top shifts the other two games down by one.
		TestServer.tap(child(list, 2, 3));
		assertEquals(Arrays.asList(206L, 241L, 114L), ids(list.getAdapter()));

		// Row 2 is now game 114; its shortcut button broadcasts INSTALL_SHORTCUT, whose extras
		// carry the name, an icon and an intent back to XArcadeActivity with KEY_GID 114.
		TestServer.tap(child(list, 2, 4));
		TestServer.waitFor(() -> shadowOf(XArcadeApp.get()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())));
		Intent shortcut = shadowOf(XArcadeApp.get()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
		assertEquals("拳皇98", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
		Intent start = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(XArcadeActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(114L, start.getLongExtra(KEY_GID, 0));

		TestServer.tap(list.getChildAt(0).findViewById(BUTTON));
		// Play does not start the game straight away; a LoadingView is shown first.
		assertNotNull(TestServer.find(activity.getWindow().getDecorView(), LoadingView.class));
	}

	@Test
	public void playingShowsTheLoadingAdThenTheGameScreen() throws Exception {
		XArcadeActivity activity = launch(0);
		// The loading ad's data has to arrive before the tap, or the ad screen checked below would
		// not be shown.
		TestServer.waitFor(() -> XArcadeApp.get().getLoadingAdvTO() != null);
		TestServer.tap(list(activity).getChildAt(0).findViewById(BUTTON));
		final View screen = activity.getWindow().getDecorView();
		TestServer.waitFor(() -> TestServer.text(screen, "开始游戏") != null);
		assertNotNull(TestServer.text(screen, "查看详情"));
		// While the ad screen is up, no activity has been started yet.
		assertTrue(shadowOf(activity).getNextStartedActivity() == null);

		PreferenceUtil.getInstance(activity).remove(KEY_ADV_LOADING_ID);
		// The key is removed before the start button is clicked.
		TestServer.text(screen, "开始游戏").performClick();
		assertNotNull(TestServer.find(activity.getWindow().getDecorView(), AboutView.class));
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		// The extras name the rom file, the rom folder and the button settings that GameActivity
		// is given.
		assertEquals("contra.zip", game.getStringExtra("ROM_NAME"));
		assertEquals(FileHelper.ARCADE_DIR, game.getStringExtra("ROM_PATH"));
		assertEquals(1, game.getIntExtra("NUM_OF_BUTTON", 0));
		assertEquals(2, game.getIntExtra("BPLUSX", 0));
		// Starting the game leaves contra.zip in the rom folder and a file at NEOGEO_PATH.
		assertTrue(new File(FileHelper.getDefaultDIR(), "contra.zip").exists());
		assertTrue(new File(NEOGEO_PATH).exists());
		// The start is logged by a POST whose content records one start of game 206.
		TestServer.waitFor(() -> mServer.posted("game/startlog").stream()
				.anyMatch(p -> p.get("content").contains("{\"id\":206,\"startCnt\":1}")));
	}

	@Test
	public void localListsTheRomsPlaysAndDeletesAfterAGlide() throws Exception {
		db().addDownloadTO(game(241, "街头霸王2", "sf2ce"));
		File dir = FileHelper.getDefaultDIR();
		// Four files are created: two game roms, neogeo.zip and a text file. Only the first two
		// are expected in the list.
		for (String name : new String[] { "sf2ce.zip", "mslug.zip", "neogeo.zip", "readme.txt" }) {
			assertTrue(new File(dir, name).createNewFile());
		}
		XArcadeActivity activity = launch(PAGE_LOCAL);
		Dialog help = shownDialogWith(LocalDialogView.class);
		assertTrue(help.isShowing());
		// The text is matched exactly, leading spaces included.
		TestServer.text(help.getWindow().getDecorView(), "        不再提示").performClick();
		assertFalse(help.isShowing());

		final ListView list = list(activity);
		TestServer.waitFor(() -> list.getChildCount() == 2 && list.getChildAt(0) instanceof LocalGameListItem);
		// The rows are in name order, and sf2ce.zip has the name of game 241 added because a
		// download record holds that rom.
		assertEquals("mslug.zip|sf2ce.zip（街头霸王2）|", texts(list.getChildAt(0)) + texts(list.getChildAt(1)));
		View row = list.getChildAt(1);
		// Gliding the sliding view at row 1's vertical middle brings that row's delete button
		// (child 1) into reach.
		TestServer.glide(TestServer.find(activity.getWindow().getDecorView(), XaSlidingView.class),
				(row.getTop() + row.getBottom()) / 2f);
		TestServer.tap(child(list, 1, 1));
		TestServer.waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0) instanceof LocalGameListItem);
		// Deleting removes both the file and game 241's downloaded state.
		assertFalse(new File(dir, "sf2ce.zip").exists());
		assertFalse(ArcadeManager.getInstance().isDownloaded(241));

		TestServer.tap(list.getChildAt(0).findViewById(BUTTON));
		assertEquals("mslug.zip", shadowOf(activity).getNextStartedActivity().getStringExtra("ROM_NAME"));
		// Launching the local page again after "do not show" must not show a second help dialog;
		// the count below proves it, because dismissed dialogs stay in ShadowDialog's list.
		launch(PAGE_LOCAL);
		assertSame(help, shownDialogWith(LocalDialogView.class));
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(d -> TestServer.find(d.getWindow().getDecorView(), LocalDialogView.class) != null).count());
	}

	@Test
	public void unhidingTheLastHiddenGameGoesBackToMoreGames() throws Exception {
		db().addHideGameTO(game(241, "街头霸王2", "sf2ce"));
		db().addHideGameTO(game(114, "拳皇98", "kof98"));
		ListView list = list(launch(PAGE_HIDE));
		assertEquals(2, list.getChildCount());
		// Child 3 unhides a game: first it leaves one row and one hidden record.
		TestServer.tap(child(list, 0, 3));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, db().getHideDownlaodedTOs().size());
		TestServer.tap(child(list, 0, 3));
		// Unhiding the last hidden game replaces the list's adapter with a GameListAdapter.
		assertTrue(list.getAdapter() instanceof GameListAdapter);
		assertFalse(XArcadeApp.get().hasHideGames());
	}

	@Test
	public void searchShowsTheResultsAndOpensTheDetail() throws Exception {
		launch(0);
		Activity search = Robolectric.buildActivity(SearchActivity.class, new Intent(XArcadeApp.get(), SearchActivity.class))
				.setup().get();
		SearchEdit edit = TestServer.find(search.getWindow().getDecorView(), SearchEdit.class);
		// Child 5 of SearchEdit starts the search; with no text it only shows a toast.
		edit.getChildAt(5).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		edit.setText("拳皇");
		edit.getChildAt(5).performClick();
		final ListView list = list(search);
		// The five results keep the server's order, which is not in id order.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 5 && list.getChildCount() == 5);
		assertEquals(Arrays.asList(114L, 113L, 110L, 112L, 111L), ids(list.getAdapter()));
		Adapter first = list.getAdapter();
		// Pressing Enter with the same key keeps the adapter instance, so no new search replaces
		// it.
		edit.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertSame(first, list.getAdapter());

		// The clicked row's GameTO goes to GameDetailActivity as a parcel extra, here id 113.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(113, ((GameTO) detail.getParcelableExtra(KEY_GAMETO)).id);

		// A second SearchActivity, built with no intent, still ends up with five results.
		final ListView again = list(Robolectric.buildActivity(SearchActivity.class).setup().get());
		TestServer.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 5);
	}

	@Test
	public void searchRetriesAFailedLoadAndSendsTheWholeKey() throws Exception {
		launch(0);
		UriUtil.BASE_URI = mServer.baseUri() + "down/";
		Activity search = Robolectric.buildActivity(SearchActivity.class, new Intent(XArcadeApp.get(), SearchActivity.class))
				.setup().get();
		SearchEdit edit = TestServer.find(search.getWindow().getDecorView(), SearchEdit.class);
		// The key holds spaces and "&", so it survives only if the query value is encoded as a
		// whole.
		edit.setText("拳皇 & 97");
		edit.getChildAt(5).performClick();
		final ListView list = list(search);
		TestServer.waitFor(() -> list.getChildAt(0) instanceof FootItem
				&& list.getChildAt(0).findViewById(BUTTON).getVisibility() == View.VISIBLE);
		UriUtil.BASE_URI = mServer.baseUri();
		TestServer.tap(list.getChildAt(0).findViewById(BUTTON));
		TestServer.waitFor(() -> mServer.count("game/search") == 1);
		String sent = mServer.requested().stream().filter(r -> r.startsWith("game/search")).findFirst().get();
		// Decoding the k parameter of the path that was sent gives back the exact key.
		assertEquals("拳皇 & 97", Uri.parse(mServer.baseUri() + sent).getQueryParameter("k"));
	}

	@Test
	public void localListIsEmptyWhenTheRomFolderCannotBeListed() throws Exception {
		File dir = FileHelper.getDefaultDIR();
		// The rom folder is swapped for a plain file, so listing it gives no entries and the local
		// adapter ends up empty.
		assertTrue(dir.delete() && dir.createNewFile());
		final ListView list = list(launch(PAGE_LOCAL));
		TestServer.waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void detailShowsTheGameDownloadsItAndPlays() throws Exception {
		XArcadeActivity activity = launch(PAGE_MORE);
		final ListView list = list(activity);
		TestServer.waitFor(() -> list.getChildAt(1) instanceof GameListItem);
		list.performItemClick(list.getChildAt(1), 1, 1);
		GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		final GameDetailView view = TestServer.find(detail.getWindow().getDecorView(), GameDetailView.class);
		String shown = texts(view);
		// Each string passes only if the detail view's joined texts contain it; the message names
		// the missing part.
		for (String part : new String[] { "街头霸王2：12人超速版", "3.46M", "分类：格斗", "CAPCOM" }) {
			assertTrue(part, shown.contains(part));
		}
		TestServer.waitFor(() -> ((android.graphics.drawable.BitmapDrawable) view.getImageView().getDrawable())
				.getBitmap().getWidth() == 32);
		// The gallery's adapter reports Integer.MAX_VALUE items rather than the number of
		// snapshots.
		assertEquals(Integer.MAX_VALUE, view.getGallery().getAdapter().getCount());

		// Both buttons are private, so they are read through reflection by field name.
		View button = (View) field(view, "mButton");
		button.performClick();
		long did = TestServer.lastDownloadId();
		assertEquals(mServer.baseUri() + "files/sf2ce_1351256502.zip", request(did).getUri().toString());
		// 100 of 400 bytes gives the same "25%|" as in the list row.
		progress(did, 400, 100);
		assertEquals("25%|", texts(TestServer.find(view, com.hj.advsdk.view.DownloadingBtn.class)));
		TestServer.completeDownload(did, "sf2ce.zip");
		// The same button that started the download becomes the play button; clicking it shows a
		// LoadingView.
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertNotNull(TestServer.find(detail.getWindow().getDecorView(), LoadingView.class));
		((View) field(view, "mBackButton")).performClick();
		// The back button finishes the detail activity.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void upgradeAndMoreApksGoToTheInstaller() throws Exception {
		XArcadeActivity activity = launch(0);
		// The upgrade dialog appears on its own after launch, once the server's answer is in.
		TestServer.waitFor(() -> shownDialogWith(UpgradeDialogView.class) != null);
		TestServer.text(shownDialogWith(UpgradeDialogView.class).getWindow().getDecorView(), "立即升级").performClick();
		long did = TestServer.lastDownloadId();
		assertEquals(mServer.baseUri() + "files/xarcade_101.apk", request(did).getUri().toString());
		// The completed file's name is what the installer intent points at, not the name in the
		// URL.
		TestServer.completeDownload(did, "dj_jjxbw.apk");
		Intent install = shadowOf(XArcadeApp.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File(FileHelper.getDefaultDIR(), "dj_jjxbw.apk")), install.getData());
		// Installing is an ACTION_VIEW on the file URI with the package archive type.
		assertEquals("application/vnd.android.package-archive", install.getType());

		Dialog more = new Dialog(activity);
		more.show();
		// Setting DialogHelper's dialog field to a shown dialog lets the last assertion check that
		// the finished download closes it.
		DialogHelper.mMoreDownloadingDialog = more;
		assertTrue(ArcadeManager.getInstance().downloadMore());
		// The more-apk download is requested over https.
		assertEquals("https", request(TestServer.lastDownloadId()).getUri().getScheme());
		TestServer.completeDownload(TestServer.lastDownloadId(), "toMore.apk");
		install = shadowOf(XArcadeApp.get()).getNextStartedActivity();
		assertEquals(Uri.fromFile(new File(FileHelper.getDefaultDIR(), "toMore.apk")), install.getData());
		assertFalse(more.isShowing());
	}
}
