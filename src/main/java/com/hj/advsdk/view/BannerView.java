/*
 * Shows a banner bitmap stretched across the whole layout, with a small square view in the
 * top-right corner whose click handler the caller supplies through setOnBackListener.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hj.advsdk.R;
import com.hj.utils.UiUtil;

public class BannerView extends RelativeLayout {

	ImageView imageView;
	View back;
	public BannerView(Context context) {
		super(context);
		imageView=new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// FIT_XY stretches the bitmap to the layout bounds without keeping its aspect ratio.
		addView(imageView,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		back=new View(context);
		back.setBackgroundResource(R.drawable.hj_advsdk_btn_delete);
		int w=UiUtil.getInt(24);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(w, w);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Added after the image, so it draws on top and gets touches in the corner first.
		addView(back,lp);
		
	}
	public void setBanner(Bitmap b){
		imageView.setImageBitmap(b);
	}
	public void setOnBackListener(
			android.view.View.OnClickListener onClickListener) {
		back.setOnClickListener(onClickListener);
	}

}
