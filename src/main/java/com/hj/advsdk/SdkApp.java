/*
 * Application base that builds the process-wide RequestQueue and BitmapLoader in onCreate and
 * exposes them through the static get. Subclasses supply the key and channel id used in the header
 * value. They may also override the parser list or the two cache factories, which onCreate calls
 * once. Code that calls get or its getters before onCreate sees null.
 */
package com.hj.advsdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dorrevik.android.base.bitmap.BitmapLoader;
import com.dorrevik.android.base.data.Cache;
import com.dorrevik.android.base.data.RequestQueue;
import com.dorrevik.android.base.data.extra.BasedUriParser;
import com.dorrevik.android.base.data.extra.DbCursorParser;
import com.dorrevik.android.base.data.extra.JsonParser;
import com.hj.advsdk.json.AdvTOParser;
import com.hj.advsdk.json.DirTOParser;
import com.hj.advsdk.json.ItemTOParser;
import com.hj.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用本 SDK 的应用的 Application 基类: 请求队列, 图片加载, 请求头 HEAD, 屏幕缩放。
 */
public abstract class SdkApp extends Application {

	/**
	 * Set in onCreate; being static, it lets code without a Context reach the application.
	 */
	private static SdkApp sInstance;

	private RequestQueue mRequestQueue;
	private BitmapLoader mBitmapLoader;

	public static SdkApp get() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		UiUtil.init(this);
		// Four worker threads, and an API cache that keeps 100 responses for 30 minutes.
		mRequestQueue = new RequestQueue(newInstanceApiCache(), getJsonParsers(), 4);
		// The bitmap cache keeps 64 images for 24 hours.
		mBitmapLoader = new BitmapLoader(newInstanceBitmapCache());
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public BitmapLoader getBitmapLoader() {
		return mBitmapLoader;
	}

	/**
	 * 请求头 HEAD 的值: key;渠道号;版本号。
	 */
	public String getHead() {
		// Stays 0 if the package lookup fails, giving a value like "key;channel;0".
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return getKey() + ";" + getChannelId() + ";" + versionCode;
	}

	public int getIntForScalX(int d) {
		return UiUtil.getIntForScalX(d);
	}

	public int getTextSize(int textSize) {
		return UiUtil.getTextSize(textSize);
	}

	/**
	 * 以名字取得颜色的资源id。
	 */
	public int getColorId(Context context, String name) {
		// Returns 0 when no color resource has that name.
		return context.getResources().getIdentifier(name, "color", context.getPackageName());
	}

	@SuppressWarnings("rawtypes")
	protected List<JsonParser> getJsonParsers() {
		// Each parser is registered under its dataType; overriding this method replaces the whole
		// list.
		List<JsonParser> list = new ArrayList<JsonParser>();
		list.add(new AdvTOParser());
		list.add(new DirTOParser());
		list.add(new ItemTOParser());
		return list;
	}

	protected List<BasedUriParser> getBasedUriParsers() {
		return new ArrayList<BasedUriParser>();
	}

	protected List<DbCursorParser> getDbCursorParsers() {
		return new ArrayList<DbCursorParser>();
	}

	/**
	 * Override to change the response cache; returning null turns off caching in RequestQueue.
	 */
	protected Cache newInstanceApiCache() {
		return getDefaultApiCache();
	}

	protected Cache newInstanceBitmapCache() {
		return getDefaultBitmapCache();
	}

	protected Cache getDefaultApiCache() {
		return new Cache(100, 30 * 60 * 1000L);
	}

	protected Cache getDefaultBitmapCache() {
		return new Cache(64, 24 * 60 * 60 * 1000L);
	}

	protected abstract String getChannelId();

	protected abstract String getKey();
}
