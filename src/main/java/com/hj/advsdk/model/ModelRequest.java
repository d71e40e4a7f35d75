/*
 * Configures a JSON request for the SDK service. The constructor sets the caching flags and a
 * retry policy, getUrl resolves scheme-less uris against UriUtil.BASE_URI, and getHeaders attaches
 * the SDK head from SdkApp to every request.
 */
package com.hj.advsdk.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dorrevik.android.base.AsyncObserver;
import com.dorrevik.android.base.data.DefaultRetryPolicy;
import com.dorrevik.android.base.data.extra.JsonRequest;
import com.hj.advsdk.SdkApp;
import com.hj.advsdk.util.UriUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Json request that resolves relative uris against the service base uri and sends the SDK head.
 */
public class ModelRequest<D> extends com.dorrevik.android.base.data.extra.JsonRequest<D> {

    public ModelRequest(Context context, Uri uri, AsyncObserver<D, Throwable> listener,
    		boolean shouldCache, boolean ignoreCacheExpiredTime) {

        super(uri, listener);
        setShouldCache(shouldCache);// 缓存
        setIgnoreCacheExpiredTime(ignoreCacheExpiredTime);//不检查缓存是否有效
        setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
    }

    @Override
    public String getUrl() {
        Uri uri = getUri();
        return TextUtils.isEmpty(uri.getScheme()) ?
                Uri.withAppendedPath(Uri.parse(UriUtil.BASE_URI), uri.toString()).toString() : uri.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map on each call, and this override returns only the "HEAD" entry.
        Map<String, String> headers = new HashMap<String, String>();

        headers.put("HEAD", SdkApp.get().getHead());

        return headers;
    }

    @Override
    public final String getBaseClazz() {
        return JsonRequest.class.getSimpleName();
    }
}
