/*
 * Square download button with a progress fill: a frame anchored to the bottom grows in height with
 * the percentage and clips a background image, a text view shows the number, and a button image
 * lies over both. setProgress drives all three, and hiding the view with GONE resets it to zero.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.advsdk.R;
import com.hj.advsdk.SdkApp;

public class DownloadingBtn extends RelativeLayout {
	protected SdkApp mApp;
	protected Context mContext;
	protected int mProgeress;
	protected FrameLayout mProgressView;
	protected LayoutParams mProgressViewLP;
	private TextView mProgressTextView;
	private View mButton;
	private ImageView mProgressBg;
	private android.widget.FrameLayout.LayoutParams mProgressBgLP;
	private int mWidth;

	public DownloadingBtn(Context context) {
		super(context);
		mContext = context;
		mApp = SdkApp.get();
		mWidth = mApp.getIntForScalX(54);
		// The progress frame starts 1 pixel tall; these params are only applied to it in
		// setProgress.
		mProgressViewLP = new RelativeLayout.LayoutParams(mWidth, 1);
		mProgressViewLP.addRule(ALIGN_PARENT_BOTTOM);
		mProgressView = new FrameLayout(mContext);
		addView(mProgressView);
		
		mProgressBg = new ImageView(mContext);
		mProgressBg.setScaleType(ImageView.ScaleType.FIT_XY);
		mProgressBg.setImageResource(R.drawable.hj_advsdk_btn_downloading_bg);
		mProgressBgLP = new FrameLayout.LayoutParams(mWidth, mWidth);
		mProgressBg.setLayoutParams(mProgressBgLP);
		mProgressView.addView(mProgressBg);

		mProgressTextView = new TextView(mContext);
		mProgressTextView.setTextSize(mApp.getTextSize( 14));
		mProgressTextView.setTextColor(Color.WHITE);
		mProgressTextView.setShadowLayer(1,1,1, Color.BLACK);
		mProgressTextView.setGravity(Gravity.CENTER);
		mProgressTextView.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mWidth));
		addView(mProgressTextView);
		
		mButton = new View(mContext);
		mButton.setBackgroundResource(R.drawable.hj_advsdk_btn_downloading);
		mButton.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mWidth));
		// Added last, so the button image draws over the fill and the text.
		addView(mButton);
	}

	public void setProgress(int p) {
		mProgeress = p;
		// the filled part grows from the bottom; the image is shifted up so it stays anchored
		mProgressViewLP.height = mWidth * p / 100;
		mProgressView.setLayoutParams(mProgressViewLP);
		mProgressBgLP.topMargin=mProgressViewLP.height-mWidth;
		mProgressBg.setLayoutParams(mProgressBgLP);
		mProgressTextView.setText(p + "%");
	}

	public View getButton() {

		return mButton;
	}
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.GONE) {
			// Resetting on GONE means the button shows 0% when it is next made visible.
			setProgress(0);
		}
	}

}
