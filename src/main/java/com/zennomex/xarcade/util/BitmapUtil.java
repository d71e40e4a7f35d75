/*
 * Shows the app's default icon in an image view, then passes the view and url on to the SDK's
 * BitmapUtil.
 */
package com.zennomex.xarcade.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;

public class BitmapUtil {

	/**
	 * 图标加载完成前显示的默认图标。
	 */
	public static Bitmap sDefaultIcon = BitmapFactory.decodeResource(XArcadeApp.get().getResources(),
			R.drawable.icon);

	public static void bindIcon(ImageView imageView, String url) {
		imageView.setImageBitmap(sDefaultIcon);
		com.hj.advsdk.util.BitmapUtil.bindIcon(imageView, url);
	}
}
