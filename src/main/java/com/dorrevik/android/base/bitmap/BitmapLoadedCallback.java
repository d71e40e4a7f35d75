/*
 * Carries the loader, an optional target ImageView and the url into a subclass's onResponse.
 * BitmapLoader calls onResponse only after a successful network fetch, and never for cache hits or
 * failed loads.
 */
package com.dorrevik.android.base.bitmap;

import android.widget.ImageView;

/**
 * 图片从网络加载完成后的回调; imageView 为要显示它的控件(可为 null)。
 */
public abstract class BitmapLoadedCallback {

	protected final BitmapLoader mBitmapLoader;
	protected final ImageView mImageView;
	protected final String mUrl;

	public BitmapLoadedCallback(BitmapLoader bitmapLoader, String url) {
		this(bitmapLoader, null, url);
	}

	public BitmapLoadedCallback(BitmapLoader bitmapLoader, ImageView imageView, String url) {
		mBitmapLoader = bitmapLoader;
		mImageView = imageView;
		mUrl = url;
	}

	public abstract void onResponse(BitmapContainer bitmapContainer);
}
