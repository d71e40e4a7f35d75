/*
 * Adapts a paged ListLoader to an Android list view and appends at most one footer row, whose kind
 * getFooterMode derives from the loader's error, loading and last-page flags. The loader calls
 * back on every change, which triggers notifyDataSetChanged, so getCount and getView re-read the
 * loader's state each time. Subclasses supply the item, error and loading views. Call onDestroy to
 * detach from the loader.
 */
package com.dorrevik.android.base.adapter;

import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrevik.android.base.data.Request;
import com.dorrevik.android.base.data.RequestQueue;
import com.dorrevik.android.base.data.extra.JsonRequest;
import com.dorrevik.android.base.data.model.ListLoader;

import java.util.List;

/**
 * 显示 ListLoader 的条目(bindView), 末尾再加一行状态栏: 加载中, 出错(可重试), 或没有。
 * autoLoadNextPage 时, 绑定加载中的那一行即加载下一页。
 */
public abstract class StatusbarAdapter<T> extends BaseAdapter {

	public enum FooterMode {
		NONE, LOADING, ERROR
	}

	protected ListLoader<T> mListLoader;

	/**
	 * Retrying reloads the same page, because startLoadItems always asks for the page after the
	 * last one that loaded successfully.
	 */
	protected OnClickListener mRetryClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mListLoader.startLoadItems();
		}
	};

	public StatusbarAdapter(RequestQueue requestQueue, Uri uri, boolean autoLoadNextPage) {
		// The default loader parses each page with a JsonRequest whose observer is the loader
		// itself.
		this(new ListLoader<T>(requestQueue, uri, autoLoadNextPage) {
			@Override
			public Request<List<T>, byte[]> makeRequest(String url) {
				return new JsonRequest<List<T>>(Uri.parse(url), this);
			}
		});
	}

	public StatusbarAdapter(ListLoader<T> loader) {
		mListLoader = loader;
		mListLoader.setOnListChangedListener(new ListLoader.OnListChangedListener() {
			@Override
			public void onListChanged() {
				notifyDataSetChanged();
			}
		});
	}

	public FooterMode getFooterMode() {
		if (mListLoader.hasError()) {
			return FooterMode.ERROR;
		}
		// With auto-loading, the loading footer shows even while idle until the last page arrives,
		// so binding that footer is what requests the next page.
		if (mListLoader.isLoading() || (mListLoader.isAutoLoadNextPage() && !mListLoader.isLastPage())) {
			return FooterMode.LOADING;
		}
		return FooterMode.NONE;
	}

	@Override
	public int getCount() {
		// The footer adds one row in every mode except NONE; for example, 20 items while loading
		// gives 21.
		return mListLoader.getCount() + (getFooterMode() == FooterMode.NONE ? 0 : 1);
	}

	@Override
	public T getItem(int position) {
		// The footer position has no item behind it, so it yields null.
		return position < mListLoader.getCount() ? mListLoader.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FooterMode footerMode = getFooterMode();
		// In NONE mode there is no footer row, so every position is an item.
		if (position < mListLoader.getCount() || footerMode == FooterMode.NONE) {
			return bindView(position, convertView, parent);
		}
		if (footerMode == FooterMode.ERROR) {
			return getErrorFooterView(convertView, parent, mRetryClickListener);
		}
		// Binding the loading footer starts the next page; startLoadItems ignores the call while a
		// load is running, so repeated rebinds send only one request.
		if (mListLoader.isAutoLoadNextPage()) {
			mListLoader.startLoadItems();
		}
		return getLoadingFooterView(convertView, parent);
	}

	public void onDestroy() {
		// Drops the listener so the loader stops driving notifyDataSetChanged on this adapter.
		mListLoader.setOnListChangedListener(null);
	}

	protected abstract View bindView(int position, View convertView, ViewGroup parent);

	protected abstract View getErrorFooterView(View convertView, ViewGroup parent, OnClickListener retryOnClickListener);

	protected abstract View getLoadingFooterView(View convertView, ViewGroup parent);
}
