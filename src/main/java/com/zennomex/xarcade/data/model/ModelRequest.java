/*
 * Gives every request built here the same setup: cached responses that ignore expiry, a fixed
 * retry policy, relative URIs resolved against UriUtil.BASE_URI, and a HEAD header taken from the
 * application.
 */
package com.zennomex.xarcade.data.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dorrevik.android.base.AsyncObserver;
import com.dorrevik.android.base.data.DefaultRetryPolicy;
import com.dorrevik.android.base.data.extra.JsonRequest;
import com.zennomex.xarcade.XArcadeApp;
import com.zennomex.xarcade.data.UriUtil;

import java.util.HashMap;
import java.util.Map;

public class ModelRequest<T> extends JsonRequest<T> {

	public ModelRequest(Context context, Uri uri,
			AsyncObserver<T, Throwable> callback) {
		super(uri, callback);

		setShouldCache(true);// 需要缓存
		setIgnoreCacheExpiredTime(true);// 不需要过期
		setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
	}

	@Override
	public String getUrl() {
		Uri u = getUri();
		// A URI without a scheme, such as game/list, is appended as a path to BASE_URI, while one
		// that has a scheme is returned unchanged.
		return TextUtils.isEmpty(u.getScheme()) ? Uri.withAppendedPath(
				Uri.parse(UriUtil.BASE_URI), u.toString()).toString() : u
				.toString();

	}

	@Override
	public Map<String, String> getHeaders() {
		// A new map is built on each call, so HEAD is the only header this method returns.
		HashMap<String, String> map = new HashMap<String, String>();// 添加heads

		String head = XArcadeApp.get().getHead();
		map.put("HEAD", head);
		return map;
	}

	@Override
	public final String getBaseClazz() {
		return JsonRequest.class.getSimpleName();
	}

}
