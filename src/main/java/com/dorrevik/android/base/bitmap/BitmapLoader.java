/*
 * Serves bitmaps from a Cache at once and fetches misses over HTTP on a two-thread pool. get
 * returns a container right away: the cached bitmap, or the default while the fetch runs. fetch
 * decodes the bytes, stores the bitmap under its url and hands it to the callback, on the main
 * thread when asked. Failed downloads and undecodable data reach no callback, so the default stays
 * in place.
 */
package com.dorrevik.android.base.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.dorrevik.android.base.data.Cache;
import com.dorrevik.android.base.data.RequestQueue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: get() 立即返回缓存中的图片(没有时为默认图片); 未缓存的图片在工作线程上以 http
 * 取得、解码、缓存后交给回调。
 */
public class BitmapLoader {

	private final Cache mCache;
	/**
	 * Two threads cap how many images download at once; further tasks wait in the pool's queue.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public BitmapLoader(Cache cache) {
		mCache = cache;
	}

	/**
	 * @param onMainThread 为 true 时回调在 UI 线程上执行, 否则在工作线程上
	 */
	public BitmapContainer get(final String url, Bitmap defaultBitmap, final BitmapLoadedCallback callback,
			final boolean onMainThread) {
		// Expired entries count as misses, so an image older than the cache's time to live is
		// fetched again.
		Bitmap cached = url == null ? null : (Bitmap) mCache.get(url, false);
		// A null url never starts a fetch and yields the default bitmap.
		if (cached != null || url == null) {
			return new BitmapContainer(cached != null ? cached : defaultBitmap, url);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap == null || callback == null) {
					return;
				}
				Runnable deliver = new Runnable() {
					@Override
					public void run() {
						callback.onResponse(new BitmapContainer(bitmap, url));
					}
				};
				if (onMainThread) {
					// The Handler bound to the main looper moves the callback onto the UI thread.
					mHandler.post(deliver);
				} else {
					deliver.run();
				}
			}
		});
		return new BitmapContainer(defaultBitmap, url);
	}

	private Bitmap fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				byte[] data = RequestQueue.readAll(conn.getInputStream());
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null) {
					// Only decoded bitmaps are cached, so the next get for bad data tries the
					// network again.
					mCache.put(url, bitmap);
				}
				return bitmap;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			// Network errors map to null, which skips the callback.
			return null;
		}
	}
}
