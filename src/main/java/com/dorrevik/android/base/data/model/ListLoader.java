/*
 * Loads a paged list one page at a time through the request queue and keeps the items gathered so
 * far. startLoadItems asks for the page after the last loaded one, and the request reports back to
 * this object on a worker thread. Each callback posts to the main looper before touching the list
 * and flags, so state changes happen on the UI thread. The listener is told when a load starts,
 * ends or fails.
 */
package com.dorrevik.android.base.data.model;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorrevik.android.base.AsyncObserver;
import com.dorrevik.android.base.data.Request;
import com.dorrevik.android.base.data.RequestQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分页加载列表: 第 N 页的 url 是 uri 中的 pn 换成 N; 一页的条数少于 uri 中的 ps (或为空)
 * 即是最后一页。每页的请求以本对象为观察者, 结果切到 UI 线程后保存并通知监听者。
 */
public abstract class ListLoader<T> implements AsyncObserver<List<T>, Throwable> {

	public interface OnListChangedListener {
		void onListChanged();
	}

	/**
	 * Captures the separator before pn so the replacement keeps it; an empty "pn=" also matches.
	 */
	private static final Pattern PAGE_NUMBER = Pattern.compile("([?&])pn=\\d*");
	/**
	 * Page size comes from the first ps parameter; without one it counts as 0.
	 */
	private static final Pattern PAGE_SIZE = Pattern.compile("[?&]ps=(\\d+)");

	private final RequestQueue mRequestQueue;
	private final Uri mUri;
	private final boolean mAutoLoadNextPage;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<T> mItems = new ArrayList<T>();
	private int mLoadedPage = 0;
	private boolean mLoading = false;
	private boolean mError = false;
	private boolean mLastPage = false;
	private OnListChangedListener mListener;

	public ListLoader(RequestQueue requestQueue, Uri uri) {
		this(requestQueue, uri, false);
	}

	public ListLoader(RequestQueue requestQueue, Uri uri, boolean autoLoadNextPage) {
		mRequestQueue = requestQueue;
		mUri = uri;
		mAutoLoadNextPage = autoLoadNextPage;
	}

	public abstract Request<List<T>, byte[]> makeRequest(String url);

	/**
	 * 加载下一页(出错后即重试该页); 正在加载或已到最后一页时不做什么。
	 */
	public void startLoadItems() {
		// These flags are written on the main thread, so call this method from the UI thread too.
		if (mLoading || mLastPage) {
			return;
		}
		mLoading = true;
		mError = false;
		notifyListChanged();
		// After an error mLoadedPage is unchanged, so this retries the page that failed.
		mRequestQueue.add(makeRequest(getPageUrl(mLoadedPage + 1)));
	}

	String getPageUrl(int page) {
		String url = mUri.toString();
		Matcher matcher = PAGE_NUMBER.matcher(url);
		if (matcher.find()) {
			// For example, "...?ps=20&pn=1" with page 3 gives "...?ps=20&pn=3".
			return matcher.replaceFirst("$1pn=" + page);
		}
		return url + (url.contains("?") ? "&" : "?") + "pn=" + page;
	}

	private int getPageSize() {
		Matcher matcher = PAGE_SIZE.matcher(mUri.toString());
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
	}

	@Override
	public void onSuccess(final List<T> result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A null result counts as an empty page.
				int size = result == null ? 0 : result.size();
				if (size > 0) {
					mItems.addAll(result);
				}
				mLoadedPage++;
				// With ps=20, a page of 20 leaves more to load and a page of 7 ends the list. An
				// empty page always ends it. Without ps, only an empty page ends the list, since
				// no size is below 0.
				mLastPage = size == 0 || size < getPageSize();
				mLoading = false;
				notifyListChanged();
			}
		});
	}

	@Override
	public void onFailure(Throwable e) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLoading = false;
				// Items and the page count stay as they were; the error shows until the next
				// startLoadItems clears it.
				mError = true;
				notifyListChanged();
			}
		});
	}

	private void notifyListChanged() {
		if (mListener != null) {
			mListener.onListChanged();
		}
	}

	public void setOnListChangedListener(OnListChangedListener listener) {
		mListener = listener;
	}

	public int getCount() {
		return mItems.size();
	}

	public T getItem(int position) {
		return mItems.get(position);
	}

	public boolean isLoading() {
		return mLoading;
	}

	public boolean hasError() {
		return mError;
	}

	public boolean isLastPage() {
		return mLastPage;
	}

	public boolean isAutoLoadNextPage() {
		return mAutoLoadNextPage;
	}
}
