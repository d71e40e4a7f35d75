/*
 * Thread-safe in-memory map from string keys to any object. It is kept in access order, so the
 * least recently used entry is evicted when a put exceeds maxEntries. Each put stamps an expiry of
 * now plus ttlMillis. get treats a stale entry as absent unless told to ignore expiry, but it
 * never removes the entry.
 */
package com.dorrevik.android.base.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存缓存: 最多 maxEntries 条, 最久未用的先淘汰; 每条在 ttlMillis 毫秒后过期。
 */
public class Cache {

	private final long mTtlMillis;
	private final LinkedHashMap<String, Entry> mEntries;

	private static class Entry {
		final Object data;
		final long expires;

		Entry(Object data, long expires) {
			this.data = data;
			this.expires = expires;
		}
	}

	public Cache(final int maxEntries, long ttlMillis) {
		mTtlMillis = ttlMillis;
		// Setting access order to true makes get move an entry to the end, so eviction removes the
		// least recently read or written entry.
		mEntries = new LinkedHashMap<String, Entry>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
				// This runs after each put: with maxEntries 100, the 101st distinct key evicts the
				// eldest.
				return size() > maxEntries;
			}
		};
	}

	/**
	 * 没有或已过期(ignoreExpiredTime 为 false 时)返回 null。
	 */
	public synchronized Object get(String key, boolean ignoreExpiredTime) {
		Entry entry = mEntries.get(key);
		if (entry == null || (!ignoreExpiredTime && entry.expires < System.currentTimeMillis())) {
			return null;
		}
		return entry.data;
	}

	public synchronized void put(String key, Object data) {
		// Overwriting a key restarts its time to live.
		mEntries.put(key, new Entry(data, System.currentTimeMillis() + mTtlMillis));
	}
}
