/*
 * Shows a remote image in an ImageView through the application's BitmapLoader. The view is tagged
 * with the url, so a late download cannot overwrite a view that has since been given another url.
 */
package com.hj.advsdk.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorrevik.android.base.bitmap.BitmapContainer;
import com.dorrevik.android.base.bitmap.BitmapLoadedCallback;
import com.dorrevik.android.base.bitmap.BitmapLoader;
import com.hj.advsdk.SdkApp;

public class BitmapUtil {

	/**
	 * 以 url 的图片显示在 imageView 中; 加载完成时 imageView 已改显示别的 url 则不显示。
	 */
	public static void bindIcon(final ImageView imageView, final String url) {
		// The tag must be set before loading, so the callback compares against the latest url
		// asked for this view.
		imageView.setTag(url);
		BitmapLoader bitmapLoader = SdkApp.get().getBitmapLoader();
		// A null default and delivery on the UI thread let the callback set the image directly.
		BitmapContainer container = bitmapLoader.get(url, null,
				new BitmapLoadedCallback(bitmapLoader, imageView, url) {
					@Override
					public void onResponse(BitmapContainer bitmapContainer) {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmapContainer.getBitmap());
						}
					}
				}, true);
		Bitmap bitmap = container.getBitmap();
		// A miss returns no bitmap, so the view keeps its previous image until the callback
		// arrives.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
