/*
 * Shows a bitmap full screen on a white background and sizes it to cover the display, cropping the
 * overflow equally on both sides. setBitmap stores the image and reuses the layout pass in
 * onConfigurationChanged, which runs again when the configuration changes. Nothing is drawn until
 * a non-null bitmap is set.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class StartView extends FrameLayout
{
	private Bitmap bitmap;
	private ImageView imageView;
	private Configuration config;
	private LayoutParams lp;

	public StartView(Context context)
	{
		super(context);
		setBackgroundColor(Color.WHITE);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// One params object is kept and changed on each layout pass instead of being created anew.
		lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}
	
	public void setModel(int model)
	{
	}
	
	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		// config may still be null if no configuration change has come yet. It is only stored, and
		// the layout uses display metrics.
		onConfigurationChanged(config);
	}
	
	// Scales the bitmap to cover the whole screen, centering the overflow.
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		this.config = newConfig;
		if(bitmap==null)
			return;
		// The image is removed and added back so the updated params take effect.
		removeView(imageView);
		imageView.setImageBitmap(bitmap);
		Resources r = getContext().getResources();
		DisplayMetrics display = r.getDisplayMetrics();
		// Scaling the bitmap to the screen width gives a height. If that height reaches the screen
		// height, width fits and the extra height is split above and below. For a 1080x1920 screen
		// and a 720x1280 bitmap, 1080*1280/720 = 1920, so the margin is 0.
		if (display.widthPixels*bitmap.getHeight()/bitmap.getWidth()>=display.heightPixels)
		{
			lp.width = display.widthPixels;
			lp.height = display.widthPixels*bitmap.getHeight()/bitmap.getWidth();
			lp.topMargin = -(lp.height-display.heightPixels)/2;
			lp.leftMargin = 0;
			addView(imageView,lp);
		}else
		{
			// Otherwise height fits and the extra width is cropped. For a 1000x1000 bitmap on
			// 1080x1920, the width is 1920 and the left margin is -(1920-1080)/2 = -420.
			lp.width = display.heightPixels*bitmap.getWidth()/bitmap.getHeight();
			lp.height = display.heightPixels;
			lp.topMargin = 0;
			lp.leftMargin = -(lp.width-display.widthPixels)/2;
			addView(imageView,lp);
		}
	}
}
