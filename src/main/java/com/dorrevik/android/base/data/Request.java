/*
 * Describes one HTTP call for RequestQueue: url, headers, form parameters, cache flags and retry
 * policy, plus the two conversion steps that subclasses supply. The queue sets itself on the
 * request and takes the body from the cache or the network. On a worker thread it runs toResponse
 * and then parseResponse. It reports through deliverSuccess or deliverFailure, both of which skip
 * a null observer.
 */
package com.dorrevik.android.base.data;

import android.net.Uri;

import com.dorrevik.android.base.AsyncObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个 http 请求: 没有 post 参数时 GET, 有时以表单 POST; 响应 R 由 parseResponse 转为结果 T,
 * 交给观察者。由 RequestQueue 在工作线程上执行。
 */
public abstract class Request<T, R> {

	private final Uri mUri;
	private final AsyncObserver<T, Throwable> mObserver;
	/**
	 * Non-empty params switch the request to a form POST and also become part of the cache key.
	 */
	private final Map<String, String> mPostParams = new HashMap<String, String>();
	private boolean mShouldCache;
	private boolean mIgnoreCacheExpiredTime;
	/**
	 * The default is a 2500 ms timeout and one retry at double that timeout; each request builds
	 * its own policy because the policy is mutable.
	 */
	private DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
	private RequestQueue mRequestQueue;

	public Request(Uri uri, AsyncObserver<T, Throwable> observer) {
		mUri = uri;
		mObserver = observer;
	}

	public Uri getUri() {
		return mUri;
	}

	public String getUrl() {
		return mUri.toString();
	}

	public Map<String, String> getHeaders() {
		// Returns a new empty map on each call; subclasses override it to add headers, which the
		// queue sets on the connection.
		return new HashMap<String, String>();
	}

	public void addPostParams(Map<String, String> params) {
		mPostParams.putAll(params);
	}

	public Map<String, String> getPostParams() {
		return mPostParams;
	}

	public void setShouldCache(boolean shouldCache) {
		mShouldCache = shouldCache;
	}

	public boolean shouldCache() {
		return mShouldCache;
	}

	/**
	 * 为 true 时缓存的响应不会过期。
	 */
	public void setIgnoreCacheExpiredTime(boolean ignoreCacheExpiredTime) {
		mIgnoreCacheExpiredTime = ignoreCacheExpiredTime;
	}

	public boolean isIgnoreCacheExpiredTime() {
		return mIgnoreCacheExpiredTime;
	}

	public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
	}

	public DefaultRetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	/**
	 * 请求的类别, 与 url 和 post 参数一起作为缓存的键。
	 */
	public String getBaseClazz() {
		// Subclasses can override this to keep different request kinds with the same url apart in
		// the cache.
		return Request.class.getSimpleName();
	}

	public String getCacheKey() {
		return getBaseClazz() + ":" + getUrl() + ":" + mPostParams;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/**
	 * Only RequestQueue.add sets this, before the request runs, so getRequestQueue returns null
	 * until the request is queued.
	 */
	void setRequestQueue(RequestQueue requestQueue) {
		mRequestQueue = requestQueue;
	}

	/**
	 * 网络响应的字节转为 R。
	 */
	protected abstract R toResponse(byte[] body);

	/**
	 * Any exception thrown here is delivered to the observer as a failure, and the body is then
	 * not cached.
	 */
	protected abstract T parseResponse(R response) throws Exception;

	void deliverSuccess(T result) {
		if (mObserver != null) {
			mObserver.onSuccess(result);
		}
	}

	void deliverFailure(Throwable e) {
		if (mObserver != null) {
			mObserver.onFailure(e);
		}
	}
}
