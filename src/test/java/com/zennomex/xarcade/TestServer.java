/*
 * Sets up the shared test environment and the helpers the tests drive. start() waits for leftover
 * app threads and clears cached singletons by reflection. It then re-creates the main singletons
 * against the current application, uses up download id 0, and points both BASE_URI fields at a new
 * StubServer, which the caller must stop. The other helpers search the view tree depth-first and
 * send touch events. They also mimic the system finishing a download by creating the file and then
 * broadcasting ACTION_DOWNLOAD_COMPLETE, and they poll the main looper until work from other
 * threads becomes visible. Both test classes call start() from @Before, ahead of any other helper.
 */
package com.zennomex.xarcade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.xarcade.data.UriUtil;
import com.zennomex.xarcade.stub.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the server stand-in and points both BASE_URI settings at it; waits for work that the
 * request queue finishes on its own threads. Robolectric keeps static fields from one test to the
 * next, so start() also drops the singletons that an earlier test's application made.
 */
public final class TestServer {

	/**
	 * Static helpers only, so there are no instances.
	 */
	private TestServer() {
	}

	/**
	 * Order matters here. Fields are set to null before getInstance re-creates those singletons
	 * with this test's application. BASE_URI is set only after the server is up, because baseUri()
	 * carries the port it bound.
	 */
	public static StubServer start() throws Exception {
		// the app's own threads of an earlier test end first, so that none of them binds a
		// singleton below to that test's application
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only threads with the JVM's default name prefix are awaited, so the "stub-server"
			// pool is left alone. join(5000) bounds the wait for each thread, and a thread still
			// running after that keeps running.
			if (thread.getName().startsWith("Thread-")) {
				thread.join(5000);
			}
		}
		// Every test begins with sIsFirstStart true, whatever an earlier test left behind.
		reset(XArcadeApp.class, "sIsFirstStart", true);
		reset(ArcadeManager.class, "mInstance", null);
		reset(com.zennomex.xarcade.data.db.DatabaseUtil.class, "instance", null);
		reset(com.hj.advsdk.db.DatabaseUtil.class, "instance", null);
		reset(com.hj.utils.download.db.DatabaseUtil.class, "instance", null);
		reset(com.hj.utils.download.DownloadManagerByAD.class, "instance", null);
		reset(com.hj.utils.install.InstallManager.class, "instance", null);
		// PreferenceUtil is cleared through its own destroy() rather than by reflection, and it is
		// re-created on the next line.
		com.hj.utils.PreferenceUtil.destroy();
		Context app = RuntimeEnvironment.getApplication();
		// The reset InstallManager and the download DatabaseUtil are not re-created here, so they
		// come up on their first use.
		com.hj.utils.PreferenceUtil.getInstance(app);
		com.zennomex.xarcade.data.db.DatabaseUtil.getInstance(app);
		com.hj.advsdk.db.DatabaseUtil.getInstance(app);
		com.hj.utils.download.DownloadManagerByAD.getInstance(app);
		// the system's download ids start at 1, Robolectric's at 0: id 0 goes to a request of its own
		downloadManager().enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/")));
		StubServer server = StubServer.start();
		// Both fields are static, so they keep pointing at this server's port until the next
		// start(); the SDK one is base plus "rest/service/".
		UriUtil.BASE_URI = server.baseUri();
		com.hj.advsdk.util.UriUtil.BASE_URI = server.sdkBaseUri();
		return server;
	}

	public static DownloadManager downloadManager() {
		// Under Robolectric this manager is shadowed, which is what lets shadowOf read its request
		// count.
		return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/** The id of the download enqueued last. */
	public static long lastDownloadId() {
		// Ids are numbered from 0 in enqueue order, so the last id is the count minus one. The
		// request start() enqueues takes id 0, so the first app download makes the count 2 and
		// gets id 1. With nothing enqueued since start(), this returns 0.
		return shadowOf(downloadManager()).getRequestCount() - 1;
	}

	private static void reset(Class<?> clazz, String name, Object value) throws Exception {
		// getDeclaredField sees only fields declared on clazz itself. A renamed field throws
		// NoSuchFieldException and fails start(). set(null, ...) suits only static fields.
		Field field = clazz.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The first view in the tree that passes the test, or null. */
	public static View first(View root, Predicate<View> test) {
		// Pre-order search: the root is tested before its children, and children are tried left to
		// right, so the first match in that order wins.
		if (test.test(root)) {
			return root;
		}
		// For a view that is not a ViewGroup the loop ends at once, so a leaf is only tested
		// itself.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = first(((ViewGroup) root).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first view of the given class in the tree, or null. */
	public static <T extends View> T find(View root, Class<T> clazz) {
		// clazz.cast(null) gives null, so no match returns null rather than throwing.
		return clazz.cast(first(root, clazz::isInstance));
	}

	/** The first TextView in the tree that shows this text, or null. */
	public static TextView text(View root, String text) {
		// The whole displayed text must equal the string exactly, case included; a TextView that
		// only contains the string does not match.
		return (TextView) first(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline uses wall-clock time. idle() only runs work already posted to the main
		// looper, and the 20 ms sleep gives other threads, such as the server's handlers, time to
		// finish and post results.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// The check runs right after idle(), so anything the main thread had to finish is done
			// first.
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// One last check after the deadline. A condition that became true during the final sleep
		// still passes; otherwise the test fails with "timed out".
		assertTrue("timed out", condition.call());
	}

	/** A finger's tap on the view: down, then up of the same press; only a visible view can be tapped. */
	public static void tap(View view) {
		// Only this view's own visibility is checked, not its parents'.
		assertTrue("tapped view is not visible", view.getVisibility() == View.VISIBLE);
		long t = android.os.SystemClock.uptimeMillis();
		// Both events share downTime t, which makes them one press. The point (1,1) is relative to
		// the view, at its top-left corner. The idle afterwards runs what the view posted, such as
		// its click.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A rightward glide across the view at height y. */
	public static void glide(View view, float y) {
		// Same downTime for all three events, at x 30, 150 and 250 over 40 ms; the coordinates are
		// relative to the view.
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 30, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 150, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, 250, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the system does when download did ends: the file is in the ROM folder, then the broadcast. */
	public static void completeDownload(long did, String fileName) throws Exception {
		completeDownload(did, new File(com.zennomex.xarcade.download.FileHelper.getDefaultDIR(), fileName));
	}

	/** The system download service finishing download did: the file in place, then its broadcast. */
	public static void completeDownload(long did, File file) throws Exception {
		// mkdirs comes first because createNewFile cannot create a missing parent folder.
		// createNewFile leaves an existing file as it is, and a new file is empty.
		file.getParentFile().mkdirs();
		file.createNewFile();
		// File first, broadcast second, so a receiver can already find the file. Sending it
		// through the application reaches every receiver registered for the action, and idle()
		// delivers it before this returns.
		RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, did));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
