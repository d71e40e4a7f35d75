/*
 * Lazily created singleton that wraps the default SharedPreferences of the application context. It
 * offers typed getters and savers, and each save commits its write synchronously. destroy only
 * clears the static reference, so the next getInstance builds a fresh wrapper.
 */
package com.hj.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用默认 SharedPreferences 的读写。
 */
public class PreferenceUtil {

	private static PreferenceUtil sInstance;

	private final SharedPreferences mPreferences;

	private PreferenceUtil(Context context) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		if (sInstance == null) {
			// Keeps the application context, so an Activity passed in is not retained.
			sInstance = new PreferenceUtil(context.getApplicationContext());
		}
		return sInstance;
	}

	public static synchronized void destroy() {
		sInstance = null;
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void saveString(String key, String value) {
		// commit blocks until the value is written to storage; its boolean result is ignored here
		// and in the other savers.
		mPreferences.edit().putString(key, value).commit();
	}

	public void saveInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public void saveLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	public void saveBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).commit();
	}
}
