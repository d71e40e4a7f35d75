package com.hj.advsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.advsdk.db.DatabaseUtil;
import com.hj.advsdk.to.AdvTO;
import com.hj.advsdk.view.BannerView;
import com.hj.advsdk.view.DialogAdvView;
import com.hj.advsdk.view.DownloadingBtn;
import com.hj.advsdk.view.ItemView;
import com.hj.advsdk.view.StartView;
import com.hj.advsdk.view.TitileButtons;
import com.hj.utils.download.DownloadManagerByAD;
import com.zennomex.xarcade.TestServer;
import com.zennomex.xarcade.XArcadeActivity;
import com.zennomex.xarcade.stub.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's jobs as the app runs them, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
	StubServer mServer;
	Application mApp;

	@Before
	public void setUp() throws Exception {
		mServer = TestServer.start();
		mApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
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
		TestServer.waitFor(() -> shadowOf(alarms()).peekNextScheduledAlarm() != null);
		TestServer.waitFor(() -> mServer.count("img/adv_503.jpg") > 0);
		return shadowOf(alarms()).peekNextScheduledAlarm();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The activity started last, dropping those before it. */
	Intent started() {
		idle(0);
		Intent last = null;
		for (Intent i; (i = shadowOf(mApp).getNextStartedActivity()) != null; last = i) {
		}
		return last;
	}

	/** A finger's tap, for the SDK's own buttons that only answer touches. */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(0);
	}

	/** The system download service finishing download did: the file in place, then its broadcast. */
	void complete(long did, String path) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		f.createNewFile();
		mApp.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, did));
		idle(0);
	}

	static String apk(String name) {
		return DownloadManagerByAD.ENVIROMENT_DIR + "/download/" + name;
	}

	@Test
	public void adsAtStartAreStoredPreloadedAndTheNotificationAlarmSet() throws Exception {
		ScheduledAlarm alarm = loadAds();
		assertEquals(4, DatabaseUtil.getInstance(mApp).getAdvList().size());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.hj.advsdk.shownotification", intent.getAction());
		assertEquals(501, intent.getLongExtra("KEY_ADV_ID", 0));
		assertEquals(60000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 10000);
	}

	@Test
	public void notificationAdShowsRepeatsAndATapDownloadsThenInstalls() throws Exception {
		loadAds().operation.send();
		idle(0);
		Notification n = shadowOf(notifications()).getNotification(501);
		assertEquals("麻将大师", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		ScheduledAlarm again = shadowOf(alarms()).peekNextScheduledAlarm();
		assertEquals(86400000, again.getTriggerAtMs() - System.currentTimeMillis(), 10000);
		n.contentIntent.send();
		Robolectric.buildActivity(NotificationActivity.class, started()).setup();
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		TestServer.waitFor(() -> TestServer.lastDownloadId() == 1);
		assertEquals(mServer.baseUri() + "files/mahjong_501.apk",
				shadowOf(shadowOf(TestServer.downloadManager()).getRequest(1)).getUri().toString());
		Uri apk = Uri.fromFile(new File(apk("hj_adv_ntf_501.apk")));
		complete(1, apk.getPath());
		assertEquals(apk, started().getData());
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
		idle(2900);
		assertNull(TestServer.find(root, BannerView.class));
		idle(100);
		TestServer.waitFor(() -> TestServer.find(root, BannerView.class) != null);
		BannerView banner = TestServer.find(root, BannerView.class);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertTrue(lp.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
		banner.performClick();
		assertEquals(mServer.baseUri() + "files/racing_502.html", started().getDataString());
		idle(0);
		assertNull(banner.getParent());

		AtomicReference<AdvTO> loaded = new AtomicReference<AdvTO>();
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
		assertSame(start, layout.getChildAt(layout.getChildCount() - 1));
		TestServer.waitFor(() -> TestServer.find(start, ImageView.class) != null);
		assertNotNull(TestServer.find(start, ImageView.class).getDrawable());
		start.performClick();
		idle(0);
		assertSame(layout, start.getParent());
		idle(5000);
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

	static TextView text(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = text(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void dialogAdShowsOnceAfterItsWaitAndItsButtonActs() throws Exception {
		assertNull(SdkManager.getDialogAdv(mApp));
		loadAds();
		Dialog built = SdkManager.getDialogAdv(launch());
		assertNotNull(text(built.getWindow().getDecorView(), "捕鱼达人"));
		idle(4900);
		assertTrue(adDialogs().isEmpty());
		idle(100);
		Dialog dialog = adDialogs().get(0);
		assertTrue(dialog.isShowing());
		text(dialog.getWindow().getDecorView(), "确定").performClick();
		assertFalse(dialog.isShowing());
		assertEquals("market://search?q=pname:com.example.fishing", started().getDataString());
		launch();
		idle(6000);
		assertEquals(1, adDialogs().size());
	}
}
