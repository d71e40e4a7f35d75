/*
 * Queues the request built by makeRequest each time startLoad is called, so every call sends a
 * fresh request made by the subclass.
 */
package com.dorrevik.android.base.data.model;

import android.net.Uri;

import com.dorrevik.android.base.AsyncObserver;
import com.dorrevik.android.base.data.Request;
import com.dorrevik.android.base.data.RequestQueue;

/**
 * 在后台加载数据的模型: startLoad() 把 makeRequest() 做出的请求放入队列,
 * 请求带着 uri 和观察者。
 */
public abstract class BackgroundModel<D> {

	private final RequestQueue mRequestQueue;

	public BackgroundModel(RequestQueue requestQueue, Uri uri, AsyncObserver<D, Throwable> observer) {
		mRequestQueue = requestQueue;
	}

	protected abstract Request<D, ?> makeRequest();

	public void startLoad() {
		mRequestQueue.add(makeRequest());
	}
}
