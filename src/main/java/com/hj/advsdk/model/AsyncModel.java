/*
 * Wraps a background model that builds a ModelRequest for a uri, optionally with POST parameters,
 * and passes the parsed result to an AsyncCallback. Constructors either take an explicit
 * RequestQueue or use the one from SdkApp. makeRequest is the hook the base class calls to get the
 * request it runs.
 */
package com.hj.advsdk.model;

import android.content.Context;
import android.net.Uri;

import com.dorrevik.android.base.data.AsyncCallback;
import com.dorrevik.android.base.data.RequestQueue;
import com.dorrevik.android.base.data.extra.JsonRequest;
import com.dorrevik.android.base.data.model.BackgroundModel;
import com.hj.advsdk.SdkApp;

import java.util.Map;

/**
 * 异步执行
 */
public class AsyncModel<D> extends BackgroundModel<D> {

	private Context mContext;
	private Uri mUri;
	private AsyncCallback <D>mCallback;
	/**
	 * Set only by the post-params constructor and null otherwise, so makeRequest then sends no
	 * POST parameters.
	 */
	private Map<String, String> params;

	public AsyncModel(Context context, RequestQueue queue, Uri uri, AsyncCallback<D> callback) {
		super(queue, uri, callback);
		mContext = context;
		mUri = uri;
		mCallback = callback;
	}

	public AsyncModel(Context context, Uri uri,Map<String, String> postParams, AsyncCallback<D> callback) {
		super(SdkApp.get().getRequestQueue(), uri, callback);
		params =postParams;
		mContext = context;
		mUri = uri;
		mCallback = callback;
	}
	
	public AsyncModel(Context context, Uri uri, AsyncCallback<D> callback) {
		super(SdkApp.get().getRequestQueue(), uri, callback);
		mContext = context;
		mUri = uri;
		mCallback = callback;
	}

	@Override
	protected JsonRequest<D> makeRequest() {
		// Both flags are false, so these requests are not cached and cache expiry is not ignored.
		ModelRequest<D> request = new ModelRequest<D>(mContext, mUri, mCallback, false, false);
		// A null or empty map adds nothing, and the request is sent as the base JsonRequest builds
		// it.
		if(params != null && !params.isEmpty()){
			request.addPostParams(params);
		}
		return request;
	}
}
