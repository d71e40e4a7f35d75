/*
 * Checks the rules the SDK's jobs rest on, with ads written straight to the database by store so
 * no start has to load them. It covers the reload interval; the wait, loop and package parts of
 * the tags; how each kind of ad is gated by loop time, installed packages and network; and the
 * download queue of DownloadManagerByAD. Last-show and last-load times are set through
 * PreferenceUtil, which moves an ad past its loop time without waiting. tearDown clears the static
 * load listener so one test's counter does not outlive it.
 */
package com.hj.advsdk;

import static com.hj.advsdk.SdkJobsTest.adDialogs;
import static com.hj.advsdk.SdkJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.hj.advsdk.db.DatabaseUtil;
import com.hj.advsdk.receiver.AdvReceiver;
import com.hj.advsdk.to.AdvTO;
import com.hj.advsdk.view.BannerView;
import com.hj.advsdk.view.StartView;
import com.hj.utils.PreferenceUtil;
import com.hj.utils.download.DownloadManagerByAD;
import com.zennomex.xarcade.TestServer;
import com.zennomex.xarcade.XArcadeActivity;
import com.zennomex.xarcade.stub.StubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The rules the SDK's jobs rest on: reload time, tags, loop-time gates, the download queue. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
	StubServer mServer;
	Application mApp;

	@Before
	public void setUp() throws Exception {
		mServer = TestServer.start();
		mApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		SdkManager.sLoadAdvLinstener = null;
		mServer.stop();
	}

	PreferenceUtil prefs() {
		return PreferenceUtil.getInstance(mApp);
	}

	static AdvTO adv(long id, int showModel, int clickModel, String tags, String image) {
		AdvTO to = new AdvTO();
		to.id = id;
		to.name = "ad " + id;
		to.showModel = showModel;
		to.clickModel = clickModel;
		// Every ad gets loopModel 2. The tags string holds wait time, loop time and package name,
		// in that order, as the notification test reads back.
		to.loopModel = 2;
		to.tags = tags;
		to.imageUrl = image;
		to.httpUrl = "http://127.0.0.1/" + id;
		return to;
	}

	/** These ads as if just loaded: stored, and the next start takes them from the database. */
	void store(AdvTO... ads) {
		DatabaseUtil.getInstance(mApp).updaAdvList(Arrays.asList(ads));
		prefs().saveLong(SdkManager.KEY_LAST_LOAD_NET, System.currentTimeMillis());
	}

	XArcadeActivity launch() {
		return Robolectric.buildActivity(XArcadeActivity.class).setup().get();
	}

	void installed(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(mApp.getPackageManager()).installPackage(info);
	}

	@Test
	public void adsComeFromTheServerAtMostEveryTwoHours() throws Exception {
		AtomicInteger loads = new AtomicInteger();
		SdkManager.sLoadAdvLinstener = loads::incrementAndGet;
		// These are the expected request counts after each start. The second start, within two
		// hours, reuses the stored ads. The third comes after KEY_LAST_LOAD_NET is moved back
		// 7200001 ms, one ms past two hours.
		int[] requests = { 1, 1, 2 };
		for (int i = 0; i < 3; i++) {
			if (i == 2) {
				prefs().saveLong(SdkManager.KEY_LAST_LOAD_NET, System.currentTimeMillis() - 7200001);
			}
			SdkManager.onAppStart(mApp, 1002);
			int n = i + 1;
			// Waits on the listener's count, so each start's load has finished before the request
			// count is read.
			TestServer.waitFor(() -> loads.get() == n);
			assertEquals(requests[i], mServer.count("rest/service/adv/advlist"));
			assertEquals(4, DatabaseUtil.getInstance(mApp).getAdvList().size());
		}
	}

	boolean notified(long id) {
		// Sends the same action the alarm would.
		mApp.sendBroadcast(new Intent(AdvReceiver.ACTION_SHOW_NOTIFICATION).putExtra(AdvReceiver.KEY_ADV_ID, id));
		idle(0);
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		boolean shown = shadowOf(nm).getNotification((int) id) != null;
		// Clears every notification, so the next call sees only its own.
		nm.cancelAll();
		return shown;
	}

	@Test
	public void notificationsKeepTheirTagsLoopTimeInstalledAppAndNetworkRules() {
		store(adv(601, 1, 1, "60000,86400000,com.example.mahjong", null), adv(602, 1, 2, "60000", null),
				adv(603, 1, 3, "0,0,com.example.fishing", null));
		AdvTO stored = DatabaseUtil.getInstance(mApp).getAdv(601);
		// The tags 60000,86400000,com.example.mahjong read back as wait 60000, loop 86400000 and
		// that package.
		assertEquals(Arrays.asList(60000L, 86400000L, "com.example.mahjong"),
				Arrays.asList(stored.getWaitTime(), stored.getLoopTime(), stored.getPkgName()));
		assertTrue(notified(601));
		// A second show right away is refused, because the 86400000 ms loop time has not passed.
		assertTrue(!notified(601));
		// The last-show key is the constant with the ad id appended. Setting it one loop time back
		// allows the ad again.
		prefs().saveLong(SdkManager.KEY_NOTIFICATION_LAST_SHOW_TIME + 601, System.currentTimeMillis() - 86400000);
		assertTrue(notified(601));
		// Ad 602 gives no notification.
		assertTrue(!notified(602));

		assertTrue(notified(603));
		installed("com.example.fishing");
		// Ad 603 is refused once its package is installed.
		assertTrue(!notified(603));
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, even 601 gives no notification after its last show is reset to
		// 0.
		shadowOf(cm).setActiveNetworkInfo(null);
		prefs().saveLong(SdkManager.KEY_NOTIFICATION_LAST_SHOW_TIME + 601, 0);
		assertTrue(!notified(601));
	}

	@Test
	public void eachNotificationAdOpensAndRepeatsItself() {
		store(adv(631, 1, 2, "0,60000", null), adv(632, 1, 2, "0,60000", null));
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		AlarmManager am = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
		for (long id : new long[] { 631, 632 }) {
			mApp.sendBroadcast(new Intent(AdvReceiver.ACTION_SHOW_NOTIFICATION).putExtra(AdvReceiver.KEY_ADV_ID, id));
			idle(0);
		}
		List<Long> repeats = new ArrayList<Long>();
		// Each shown ad scheduled its own repeat alarm carrying its id. The ids are sorted because
		// the alarm list has no set order.
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			repeats.add(shadowOf(alarm.operation).getSavedIntent().getLongExtra(AdvReceiver.KEY_ADV_ID, 0));
		}
		Collections.sort(repeats);
		assertEquals(Arrays.asList(631L, 632L), repeats);
		for (long id : new long[] { 631, 632 }) {
			// Each notification is found by its ad id, and its tap intent carries that same id.
			PendingIntent tap = shadowOf(nm).getNotification((int) id).contentIntent;
			assertEquals(id, shadowOf(tap).getSavedIntent().getLongExtra(AdvReceiver.KEY_ADV_ID, 0));
		}
	}

	@Test
	public void dialogAdReturnsOnlyAfterItsLoopTime() {
		store(adv(604, 4, 2, "0,60000,com.example.other", null));
		launch();
		idle(0);
		// Two launches with wait time 0 show the dialog only once.
		launch();
		idle(0);
		assertEquals(1, adDialogs().size());
		// Moving the last show 60000 ms back, exactly the loop time, lets the third launch show
		// the dialog again.
		prefs().saveLong(SdkManager.KEY_DILOG_ADV_LAST_SHOW_TIME + 604, System.currentTimeMillis() - 60000);
		launch();
		idle(0);
		assertEquals(2, adDialogs().size());
	}

	static int bannerWidth(View root) {
		BannerView banner = TestServer.find(root, BannerView.class);
		// Reads the pixel width of the banner's image, or 0 with no banner. The tests tell the
		// banners apart by this width.
		return banner == null ? 0 : ((BitmapDrawable) TestServer.find(banner, ImageView.class).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void bannersRotateByLoopTimeSkipInstalledAppsAndStayClosed() throws Exception {
		String img = mServer.baseUri() + "img/";
		store(adv(611, 2, 2, "0,15000,a", img + "banner_611.png"), adv(612, 2, 3, "0,15000,com.example.fishing",
				img + "banner_612.png"), adv(613, 2, 2, "0,15000,b", img + "adv_613.png"));
		// 612 has clickModel 3 and its package installed, so rotation skips it. The banner goes
		// 611 (320 wide), then 613 (32 wide), then 611 again, one 15000 ms loop apart.
		installed("com.example.fishing");
		View root = launch().getWindow().getDecorView();
		TestServer.waitFor(() -> bannerWidth(root) == 320);
		idle(15000);
		TestServer.waitFor(() -> bannerWidth(root) == 32);
		idle(15000);
		TestServer.waitFor(() -> bannerWidth(root) == 320);
		BannerView banner = TestServer.find(root, BannerView.class);
		// Child 1 closes the banner, and after another loop time no banner returns.
		banner.getChildAt(1).performClick();
		idle(15000);
		assertNull(TestServer.find(root, BannerView.class));

		// a closed screen's banners rotate no more
		ActivityController<XArcadeActivity> closed = Robolectric.buildActivity(XArcadeActivity.class).setup();
		View closedRoot = closed.get().getWindow().getDecorView();
		TestServer.waitFor(() -> bannerWidth(closedRoot) == 320);
		// After destroy the 15000 ms loop passes, yet the image stays the 320-wide one.
		closed.pause().stop().destroy();
		idle(15000);
		assertEquals(320, bannerWidth(closedRoot));
	}

	@Test
	public void startAdHidesOnATapOnlyAfterItsWaitTime() throws Exception {
		store(adv(621, 3, 2, "2000,0,a", null));
		StartView start = TestServer.find(launch().getWindow().getDecorView(), StartView.class);
		View layout = (View) start.getParent();
		// A tap before the 2000 ms wait from the tags leaves the start view in place.
		start.performClick();
		idle(0);
		assertSame(layout, start.getParent());
		// The wait passes in real time before the second tap removes the view.
		Thread.sleep(2000);
		start.performClick();
		idle(0);
		assertNull(start.getParent());
	}

	@Test
	public void threeDownloadsRunAtOnceTheRestWaitAndStartOneByOne() throws Exception {
		DownloadManagerByAD downloads = DownloadManagerByAD.getInstance(mApp);
		String files = mServer.baseUri() + "files/";
		for (int i = 1; i <= 5; i++) {
			// All five downloads are added with no pause between them.
			downloads.add(files + i + ".apk", "/download", i + ".apk");
		}
		for (int i = 1; i <= 3; i++) {
			String url = files + i + ".apk";
			TestServer.waitFor(() -> downloads.getDownloadInfoTO(url).did > 0);
		}
		// Only ids 1 to 3 were handed out, so 4.apk and 5.apk wait.
		assertEquals(3, TestServer.lastDownloadId());
		// Status 1 marks the three that are running and 2 the two that are waiting.
		assertEquals(Arrays.asList(1, 1, 1, 2, 2), Arrays.asList(downloads.getStatus(files + "1.apk"),
				downloads.getStatus(files + "2.apk"), downloads.getStatus(files + "3.apk"),
				downloads.getStatus(files + "4.apk"), downloads.getStatus(files + "5.apk")));
		// A waiting entry that is removed goes to 0.
		downloads.remove(files + "5.apk");
		assertEquals(0, downloads.getStatus(files + "5.apk"));
		String done = shadowOf(shadowOf(TestServer.downloadManager()).getRequest(1)).getUri().toString();
		// Completing request 1 with its file under ENVIROMENT_DIR/download sets it to 4 and frees
		// a slot, which 4.apk takes as id 4.
		TestServer.completeDownload(1, new File(DownloadManagerByAD.ENVIROMENT_DIR + "/download/" + Uri.parse(done).getLastPathSegment()));
		assertEquals(4, downloads.getStatus(done));
		TestServer.waitFor(() -> TestServer.lastDownloadId() == 4);
		assertEquals(files + "4.apk", shadowOf(shadowOf(TestServer.downloadManager()).getRequest(4)).getUri().toString());
		assertEquals(1, downloads.getStatus(files + "4.apk"));
		// No id 5 is requested even after 200 ms, because 5.apk was removed.
		Thread.sleep(200);
		assertEquals(4, TestServer.lastDownloadId());
	}
}
