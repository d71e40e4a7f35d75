/*
 * Starts a StubServer, builds XArcadeActivity under Robolectric at a fixed 480 by 800 mdpi screen,
 * waits for the start-up requests in real time and then advances the main looper's clock. It then
 * prints the stored page and the texts of the visible rows, draws the window into a PNG at
 * target/xarcade-screen.png and stops the server.
 */
package com.zennomex.xarcade;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.xarcade.stub.StubServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not one of the tests: starts the server stand-in, runs the
 * launcher with XArcadeApp inside Robolectric, prints the rows that the page shows and writes a
 * PNG of the screen to target/xarcade-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = TestServer.start();
		System.out.println("server stand-in: " + server.baseUri());
		XArcadeActivity activity = Robolectric.buildActivity(XArcadeActivity.class).setup().get();
		// lets the start's requests (version, loading ad, the SDK's ads, a list page) come back
		long end = System.currentTimeMillis() + 3000;
		// Real time passes while waitFor polls, because the requests come back from a live server.
		TestServer.waitFor(() -> System.currentTimeMillis() > end);

		// past the start-screen ad's time on the app's clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		View screen = activity.getWindow().getDecorView();
		ListView list = TestServer.find(screen, ListView.class);
		// PAGE_MY is only the default used when reading, when no page is stored.
		System.out.println("page " + com.hj.utils.PreferenceUtil.getInstance(activity)
				.getInt(Constants.KEY_ON_SHOWING_PAGE, Constants.PAGE_MY) + ", rows shown:");
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("  " + texts(list.getChildAt(i)));
		}

		// The bitmap takes the window's laid-out size, 480 by 800 pixels at mdpi.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		try (OutputStream out = new FileOutputStream("target/xarcade-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/xarcade-screen.png");
		// The server is stopped only when every step before it succeeds.
		server.stop();
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			// Texts are separated by spaces here, for printing.
			return ((TextView) view).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
