/*
 * Immutable pair of a bitmap and the url it was asked for; the bitmap may be the caller's default,
 * which can be null.
 */
package com.dorrevik.android.base.bitmap;

import android.graphics.Bitmap;

/**
 * BitmapLoader.get 的结果: 缓存中的图片, 或者(尚未加载时)默认图片。
 */
public class BitmapContainer {

	private final Bitmap mBitmap;
	private final String mUrl;

	public BitmapContainer(Bitmap bitmap, String url) {
		mBitmap = bitmap;
		mUrl = url;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public String getUrl() {
		return mUrl;
	}
}
