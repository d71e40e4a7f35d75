/*
 * Adapts the base background model so that each load issues a ModelRequest for one fixed URI,
 * through either a supplied request queue or the application's shared one. The context, URI,
 * callback and optional POST parameters are stored at construction. They are reused each time
 * makeRequest builds a new request.
 */
package com.zennomex.xarcade.data.model;

import android.content.Context;
import android.net.Uri;

import com.dorrevik.android.base.data.AsyncCallback;
import com.dorrevik.android.base.data.RequestQueue;
import com.dorrevik.android.base.data.extra.JsonRequest;
import com.dorrevik.android.base.data.model.BackgroundModel;
import com.zennomex.xarcade.XArcadeApp;

import java.util.Map;

public class AsyncModel<Data> extends BackgroundModel<Data> {

	private Context mContext;
	private Uri mUri;
	private Map<String, String> params;

	private AsyncCallback<Data> mCallback;

	public AsyncModel(Context context, RequestQueue requestQueue, Uri uri,
			AsyncCallback<Data> asyncCallback) {
		super(requestQueue, uri, asyncCallback);
		mContext = context;
		mUri = uri;
		mCallback = asyncCallback;
	}

	/**
	 * Uses the application-wide request queue from XArcadeApp.get().
	 */
	public AsyncModel(Context context, Uri uri, AsyncCallback<Data> asyncCallback) {
		super(XArcadeApp.get().getRequestQueue(), uri, asyncCallback);
		mContext = context;
		mUri = uri;
		mCallback = asyncCallback;
	}
	
	public AsyncModel(Context context, Uri uri,Map<String, String> postParams,
			AsyncCallback<Data> asyncCallback) {
		super(XArcadeApp.get().getRequestQueue(), uri, asyncCallback);
		// Only this constructor sets params; the other two leave it null, so their requests carry
		// no POST parameters.
		params=postParams;
		mContext = context;
		mUri = uri;
		mCallback = asyncCallback;
	}

	@Override
	protected JsonRequest<Data> makeRequest() {
		ModelRequest<Data> d = new ModelRequest<Data>(mContext, mUri, mCallback);
		// An empty map is treated the same as null.
		if (params!=null&&!params.isEmpty()) {
			d.addPostParams(params);
		}
		return d;
	}

}
