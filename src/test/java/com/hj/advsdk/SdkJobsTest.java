/*
 * Drives the SDK through the app under Robolectric, against the local server from TestServer. It
 * covers ads loaded at first start; the notification, banner, start and dialog ads; the recommend
 * list with its detail page and downloads; and package installs changing an item's state.
 * Main-looper time is moved with idle. Started activities are read with started and built by hand.
 * DownloadManager requests are completed through TestServer. Each test starts a fresh server in
 * setUp, and list screens from openList are kept in mLists.
 */
package com.hj.advsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hj.advsdk.db.AdvColumns;
import com.hj.advsdk.db.DBHelper;
import com.hj.advsdk.db.DatabaseUtil;
import com.hj.advsdk.to.AdvTO;
import com.hj.advsdk.view.BannerView;
import com.hj.advsdk.view.DialogAdvView;
import com.hj.advsdk.view.DownloadingBtn;
import com.hj.advsdk.view.FootItem;
import com.hj.advsdk.view.ItemView;
import com.hj.advsdk.view.StartView;
import com.hj.advsdk.view.TitileButtons;
import com.hj.utils.download.DownloadManagerByAD;
import com.hj.utils.install.AppReceiver;
import com.zennomex.xarcade.TestServer;
import com.zennomex.xarcade.XArcadeActivity;
import com.zennomex.xarcade.stub.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's jobs as the app runs them, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
	StubServer mServer;
	Application mApp;
	/**
	 * Holds every RecommendListActivity controller that openList builds, so each can be taken
	 * through pause, stop and destroy after the test.
	 */
	final List<ActivityController<?>> mLists = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		mServer = TestServer.start();
		mApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		// a list redraws itself 3 s after a tab is chosen; once destroyed it leaves the next test alone
		for (ActivityController<?> list : mLists) {
			list.pause().stop().destroy();
		}
		mServer.stop();
	}

	XArcadeActivity launch() {
		return Robolectric.buildActivity(XArcadeActivity.class).setup().get();
	}

	AlarmManager alarms() {
		return (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
	}

	NotificationManager notifications() {
		return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The app's first start: the ads are loaded, stored and the notification alarm is set. */
	ScheduledAlarm loadAds() throws Exception {
		launch();
		// Waits for both the alarm and a request for one ad image, so the ads are stored and their
		// images fetched before returning.
		TestServer.waitFor(() -> shadowOf(alarms()).peekNextScheduledAlarm() != null);
		TestServer.waitFor(() -> mServer.count("img/adv_503.jpg") > 0);
		return shadowOf(alarms()).peekNextScheduledAlarm();
	}

	static void idle(long ms) {
		// Runs the main-looper tasks that fall due within ms of looper time; idle(0) runs only
		// what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The activity started last, dropping those before it. */
	Intent started() {
		idle(0);
		Intent last = null;
		// Drains Robolectric's queue of started activities, so a later call sees only intents
		// started after this one. It returns null if nothing was started.
		for (Intent i; (i = shadowOf(mApp).getNextStartedActivity()) != null; last = i) {
		}
		return last;
	}

	static String apk(String name) {
		// Gives the path where a downloaded apk with this file name is expected, under
		// DownloadManagerByAD.ENVIROMENT_DIR.
		return DownloadManagerByAD.ENVIROMENT_DIR + "/download/" + name;
	}

	@Test
	public void adsAtStartAreStoredPreloadedAndTheNotificationAlarmSet() throws Exception {
		ScheduledAlarm alarm = loadAds();
		// The first load stores four ads.
		assertEquals(4, DatabaseUtil.getInstance(mApp).getAdvList().size());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.hj.advsdk.shownotification", intent.getAction());
		// The first alarm carries ad 501.
		assertEquals(501, intent.getLongExtra("KEY_ADV_ID", 0));
		// The alarm fires about 60000 ms from now, allowing 10000 ms either way.
		assertEquals(60000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 10000);

		ContentValues renamed = new ContentValues();
		renamed.put(AdvColumns.NAME, "renamed");
		// update returns the number of rows it changed, and exactly one row has id 501.
		assertEquals(1, DatabaseUtil.getInstance(mApp).update(DBHelper.TABLE_ADV_TABLE_NAME, renamed, AdvColumns.ID + "=?",
				new String[] { "501" }));
		assertEquals("renamed", DatabaseUtil.getInstance(mApp).getAdv(501).name);
	}

	@Test
	public void notificationAdShowsRepeatsAndATapDownloadsThenInstalls() throws Exception {
		// Fires the alarm's PendingIntent at once instead of waiting for its trigger time.
		loadAds().operation.send();
		idle(0);
		Notification n = shadowOf(notifications()).getNotification(501);
		assertEquals("麻将大师", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		ScheduledAlarm again = shadowOf(alarms()).peekNextScheduledAlarm();
		// After the ad is shown, the next alarm is set about 86400000 ms (one day) ahead.
		assertEquals(86400000, again.getTriggerAtMs() - System.currentTimeMillis(), 10000);
		n.contentIntent.send();
		// The tap's intent is recorded but no activity is created for it, so the activity is built
		// from started() here.
		Robolectric.buildActivity(NotificationActivity.class, started()).setup();
		// Opening the ad clears its notification.
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		String url = mServer.baseUri() + "files/mahjong_501.apk";
		// did 1 is the first id handed out by DownloadManager, so the request can be read back as
		// request 1.
		TestServer.waitFor(() -> DownloadManagerByAD.getInstance(mApp).getDownloadInfoTO(url).did == 1);
		assertEquals(url, shadowOf(shadowOf(TestServer.downloadManager()).getRequest(1)).getUri().toString());
		Uri apk = Uri.fromFile(new File(apk("hj_adv_ntf_501.apk")));
		// Completing download 1 starts an activity whose data is the finished apk file.
		TestServer.completeDownload(1, new File(apk.getPath()));
		assertEquals(apk, started().getData());
		// Once the apk exists, tapping the notification again goes straight to the install intent
		// with the package archive type, with no new download.
		SdkManager.showNotification(mApp);
		shadowOf(notifications()).getNotification(501).contentIntent.send();
		Robolectric.buildActivity(NotificationActivity.class, started()).setup();
		Intent install = started();
		assertEquals(apk, install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void bannerShowsAtTheBottomAfterItsWaitAndATapOpensItsPage() throws Exception {
		loadAds();
		XArcadeActivity activity = launch();
		View root = activity.getWindow().getDecorView();
		// The banner is absent at 2900 ms and present from 3000 ms, so its wait lies between the
		// two.
		idle(2900);
		assertNull(TestServer.find(root, BannerView.class));
		idle(100);
		TestServer.waitFor(() -> TestServer.find(root, BannerView.class) != null);
		BannerView banner = TestServer.find(root, BannerView.class);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		// A nonzero ALIGN_PARENT_BOTTOM rule means the banner sits at the bottom of its layout.
		assertTrue(lp.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
		banner.performClick();
		assertEquals(mServer.baseUri() + "files/racing_502.html", started().getDataString());
		idle(0);
		// After the tap and a looper run, the banner has also left its parent.
		assertNull(banner.getParent());

		AtomicReference<AdvTO> loaded = new AtomicReference<AdvTO>();
		// The callback keeps the ad only when its bitmap is 320 px wide, so the wait ends only
		// when ad 502 arrives with that image.
		SdkManager.loadBannerAdv(mApp, (adv, bitmap) -> loaded.set(bitmap.getWidth() == 320 ? adv : null));
		TestServer.waitFor(() -> loaded.get() != null);
		assertEquals(502, loaded.get().id);
	}

	@Test
	public void startAdCoversTheContentWithItsImageUntilItsLoopTime() throws Exception {
		loadAds();
		XArcadeActivity activity = launch();
		StartView start = TestServer.find(activity.getWindow().getDecorView(), StartView.class);
		ViewGroup layout = (ViewGroup) start.getParent();
		// The start view is the last child, so it draws over the rest of the content.
		assertSame(start, layout.getChildAt(layout.getChildCount() - 1));
		TestServer.waitFor(() -> TestServer.find(start, ImageView.class) != null);
		assertNotNull(TestServer.find(start, ImageView.class).getDrawable());
		// The start view is still shown at 4900 ms and gone at 5000 ms.
		idle(4900);
		assertSame(layout, start.getParent());
		idle(100);
		assertNull(start.getParent());
	}

	static List<Dialog> adDialogs() {
		List<Dialog> found = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (TestServer.find(d.getWindow().getDecorView(), DialogAdvView.class) != null) {
				found.add(d);
			}
		}
		return found;
	}

	static View withBackground(View root, int drawable) {
		// Returns the first view under root whose background Robolectric records as created from
		// the given drawable resource.
		return TestServer.first(root, v -> v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == drawable);
	}

	@Test
	public void dialogAdShowsOnceAfterItsWaitAndItsButtonActs() throws Exception {
		// getDialogAdv returns null while no ad is stored.
		assertNull(SdkManager.getDialogAdv(mApp));
		loadAds();
		// a screen closed before the wait time shows no dialog
		Robolectric.buildActivity(XArcadeActivity.class).setup().pause().stop().destroy();
		idle(6000);
		assertTrue(adDialogs().isEmpty());
		// getDialogAdv builds the ad's dialog for the given screen. The dialog that shows later is
		// counted separately, through adDialogs.
		Dialog built = SdkManager.getDialogAdv(launch());
		assertNotNull(TestServer.text(built.getWindow().getDecorView(), "捕鱼达人"));
		// No ad dialog is shown at 4900 ms, and exactly one is shown at 5000 ms.
		idle(4900);
		assertTrue(adDialogs().isEmpty());
		idle(100);
		Dialog dialog = adDialogs().get(0);
		assertTrue(dialog.isShowing());
		TestServer.text(dialog.getWindow().getDecorView(), "确定").performClick();
		assertFalse(dialog.isShowing());
		assertEquals("market://search?q=pname:com.example.fishing", started().getDataString());
		launch();
		idle(6000);
		// getShownDialogs keeps every dialog ever shown. A count still at 1 after another launch
		// and 6000 ms means no second dialog appeared.
		assertEquals(1, adDialogs().size());
	}

	RecommendListActivity openList() {
		SdkManager.toRecommendActivity(launch());
		// The screen is built from the started intent, because started activities are not created
		// on their own.
		ActivityController<RecommendListActivity> list = Robolectric.buildActivity(RecommendListActivity.class, started());
		mLists.add(list);
		return list.setup().get();
	}

	static ListView list(Activity activity) {
		return TestServer.find(activity.getWindow().getDecorView(), ListView.class);
	}

	/** Waits for the list to show the items of a tab, the first being firstId; returns their ids. */
	static List<Long> items(ListView lv, long firstId) throws Exception {
		// Waits until the adapter's first item has firstId, so a tab switch is never read from the
		// previous tab's data.
		TestServer.waitFor(() -> lv.getAdapter() != null && ((ItemAdapter) lv.getAdapter()).getData(0) != null
				&& ((ItemAdapter) lv.getAdapter()).getData(0).id == firstId);
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			ids.add(((ItemAdapter) lv.getAdapter()).getData(i).id);
		}
		return ids;
	}

	/** The row on screen after the next frame. */
	static ItemView row(ListView lv, int position) {
		idle(17);
		// Only visible rows have child views, so the adapter position is offset by the first
		// visible position.
		return (ItemView) lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	static View button(View row) {
		return row.findViewById(1003);
	}

	static View tab(Activity activity, int position) {
		// The tabs are the children of the TitileButtons view, in order.
		return ((ViewGroup) TestServer.find(activity.getWindow().getDecorView(), TitileButtons.class)).getChildAt(position);
	}

	@Test
	public void recommendListShowsTabsAndFilteredItemsCachedWithRetryingFooters() throws Exception {
		String sdk = com.hj.advsdk.util.UriUtil.BASE_URI;
		// BASE_URI is a public static field. Pointing it under down/ makes the list's requests
		// fail until it is set back from sdk.
		com.hj.advsdk.util.UriUtil.BASE_URI = mServer.baseUri() + "down/";
		RecommendListActivity activity = openList();
		View root = activity.getWindow().getDecorView();
		FootItem footer = TestServer.find(root, FootItem.class);
		TestServer.waitFor(() -> TestServer.text(footer, "加载失败...") != null && footer.getVisibility() == View.VISIBLE);
		com.hj.advsdk.util.UriUtil.BASE_URI = sdk;
		// BASE_URI is restored before the tap, so the footer's retry succeeds.
		TestServer.tap(button(footer));
		ListView lv = list(activity);
		assertEquals(Arrays.asList(1101L, 1102L, 1103L), items(lv, 1101));
		assertNotNull(TestServer.text(tab(activity, 2), "实用工具"));
		tab(activity, 1).performClick();
		assertEquals(Arrays.asList(1201L, 1202L), items(lv, 1201));
		// The three tabs are stored in the database.
		assertEquals(3, DatabaseUtil.getInstance(mApp).getDirList().size());

		lv.performItemClick(row(lv, 0), 0, 0);
		Activity detail = Robolectric.buildActivity(RecommendDetailActivity.class, started()).setup().get();
		assertNotNull(TestServer.text(detail.getWindow().getDecorView(), "水果忍者"));
		idle(0);
		assertNotNull(TestServer.text(detail.getWindow().getDecorView(), "下载"));
		// a long press is no click: it starts no download
		View download = withBackground(detail.getWindow().getDecorView(), R.drawable.hj_advsdk_btn_download);
		// DOWN and UP sent 1000 ms apart, with the looper run between them, make a long press and
		// not a click. The status therefore stays 0, which means not downloading.
		long t = android.os.SystemClock.uptimeMillis();
		download.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle(1000);
		download.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(0);
		assertEquals(0, DownloadManagerByAD.getInstance(mApp).getStatus(mServer.baseUri() + "files/fruit_1201.apk"));
		download.performClick();
		TestServer.waitFor(() -> TestServer.lastDownloadId() == 1);
		assertEquals(mServer.baseUri() + "files/fruit_1201.apk",
				shadowOf(shadowOf(TestServer.downloadManager()).getRequest(1)).getUri().toString());

		// with the server away the tabs come from the database; a tab's footer asks again
		com.hj.advsdk.util.UriUtil.BASE_URI = mServer.baseUri() + "down/";
		Activity cached = openList();
		TestServer.waitFor(() -> TestServer.text(tab(cached, 0), "精品推荐") != null);
		ListView lv2 = list(cached);
		TestServer.waitFor(() -> lv2.getAdapter() != null && TestServer.text(row(lv2, 0), "加载失败...") != null);
		// This is the request path for the first tab's items. Its count reaching 2 shows that the
		// row's tap sent the request again.
		String page = "down/recommend/itemlist?did=11&pn=1&ps=10000";
		TestServer.tap(button(row(lv2, 0)));
		TestServer.waitFor(() -> Collections.frequency(mServer.requested(), page) == 2);
		com.hj.advsdk.util.UriUtil.BASE_URI = sdk;

		// recreated after the process was killed, the page has no item: it closes in onCreate, and
		// the system then goes on to onDestroy, past onStart and onResume
		RecommendDetailActivity.to = null;
		assertTrue(Robolectric.buildActivity(RecommendDetailActivity.class).create().destroy().get().isFinishing());
	}

	static boolean shows(View row, int drawable) {
		View button = button(row);
		return button.getVisibility() == View.VISIBLE && shadowOf(button.getBackground()).getCreatedFromResId() == drawable;
	}

	static View progress(View row) {
		return TestServer.find(row, DownloadingBtn.class);
	}

	@Test
	public void anItemDownloadsShowsProgressInstallsAndIsDeleted() throws Exception {
		ListView lv = list(openList());
		items(lv, 1101);
		TestServer.tap(button(row(lv, 0)));
		String url = mServer.baseUri() + "files/fishing_1101.apk";
		DownloadManagerByAD downloads = DownloadManagerByAD.getInstance(mApp);
		TestServer.waitFor(() -> downloads.getDownloadInfoTO(url).did == 1);
		DownloadManager.Request request = shadowOf(TestServer.downloadManager()).getRequest(1);
		assertEquals(url, shadowOf(request).getUri().toString());
		// With 400 of 1000 bytes received, notifyChange on the download's content uri makes the
		// row read the progress, which shows as 40%.
		shadowOf(request).setTotalSize(1000);
		shadowOf(request).setBytesSoFar(400);
		mApp.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/1"), null);
		idle(0);
		assertEquals(View.VISIBLE, progress(row(lv, 0)).getVisibility());
		assertNotNull(TestServer.text(progress(row(lv, 0)), "40%"));

		Uri apk = Uri.fromFile(new File(apk("1101_12.apk")));
		TestServer.completeDownload(1, new File(apk.getPath()));
		assertEquals(apk, started().getData());
		// A finished download has status 4, and the row's button turns to install.
		assertEquals(4, downloads.getStatus(url));
		assertTrue(shows(row(lv, 0), R.drawable.hj_advsdk_btn_install));
		TestServer.tap(button(row(lv, 0)));
		// Tapping install starts the install intent again for the same apk.
		assertEquals(apk, started().getData());

		// A long press shows the row's delete control, which is the child right after the button.
		row(lv, 0).performLongClick();
		idle(0);
		ItemView removing = row(lv, 0);
		View delete = removing.getChildAt(removing.indexOfChild(button(removing)) + 1);
		assertEquals(View.VISIBLE, delete.getVisibility());
		TestServer.tap(delete);
		// Deleting removes the apk file and sets the status back to 0, so the row offers download
		// again.
		assertFalse(new File(apk.getPath()).exists());
		assertEquals(0, downloads.getStatus(url));
		assertTrue(shows(row(lv, 0), R.drawable.hj_advsdk_select_download));
	}

	/** Installs pkg with a launcher screen, as the package installer would, and sends its broadcast. */
	void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(mApp.getPackageManager()).installPackage(info);
		shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Main"));
		// The filter is built as an anonymous subclass so that its initializer can add the
		// launcher category.
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"),
				new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
	}

	/**
	 * Robolectric registers the manifest's receivers by their actions only, so the system's intent
	 * with data "package:<pkg>" matches none; the system hands it to a new AppReceiver, as here.
	 */
	void packageBroadcast(String action, String pkg) {
		new AppReceiver().onReceive(mApp, new Intent(action, Uri.parse("package:" + pkg)));
		idle(0);
	}

	@Test
	public void installedAndRemovedPackagesChangeTheItemsState() throws Exception {
		ListView lv = list(openList());
		items(lv, 1101);
		install("com.example.mahjong");
		// Installing com.example.mahjong turns row 1 to play. Tapping it then launches that
		// package.
		assertTrue(shows(row(lv, 1), R.drawable.hj_advsdk_btn_play));
		TestServer.tap(button(row(lv, 1)));
		assertEquals("com.example.mahjong", started().getComponent().getPackageName());
		shadowOf(mApp.getPackageManager()).deletePackage("com.example.mahjong");
		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.mahjong");
		assertTrue(shows(row(lv, 1), R.drawable.hj_advsdk_select_download));
	}
}
