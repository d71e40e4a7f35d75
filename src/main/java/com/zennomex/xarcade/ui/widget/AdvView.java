/*
 * Shows a full-size ad image with a start-game button and a link button, for the ad returned by
 * XArcadeApp.getLoadingAdvTO. The constructor asks the app's BitmapLoader for the ad icon. init
 * builds the children only once a usable bitmap exists, meaning not null and not recycled. That
 * bitmap comes either straight from the returned container or later from the load callback, and
 * until then the view shows only its red background. Both the start button and onBackPressed pass
 * the stored GameTO to ArcadeManager.startGame, so either way out of the ad leads into the game.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.android.base.bitmap.BitmapContainer;
import com.dorrevik.android.base.bitmap.BitmapLoadedCallback;
import com.dorrevik.android.base.bitmap.BitmapLoader;
import com.zennomex.xarcade.ArcadeManager;
import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;
import com.zennomex.xarcade.data.to.AdvTO;
import com.zennomex.xarcade.data.to.GameTO;

public class AdvView extends FrameLayout{

	private ImageView mImageView;
	private Bitmap mBitmap;
	
	private GameTO mGameTO;

	private AdvTO mTo;
	public AdvView(Context context, GameTO gto) {
		super(context);
		setBackgroundColor(0xFFFF0000);
		mTo = XArcadeApp.get().getLoadingAdvTO();
		mGameTO = gto;
		BitmapLoader bitmapLoader = XArcadeApp.get().getBitmapLoader();
		// The returned container may already hold a bitmap. If it does not, the callback fills
		// mBitmap once loading finishes.
		BitmapContainer newContainer = bitmapLoader.get(mTo.icon, null,
				new BitmapLoadedCallback(bitmapLoader, null, mTo.icon) {

					@Override
					public void onResponse(BitmapContainer bitmapContainer) {
						// The callback overwrites mBitmap and builds the children only when the
						// delivered bitmap is usable.
						mBitmap = bitmapContainer.getBitmap();
						if(mBitmap != null && !mBitmap.isRecycled()){
							init();
						}
					}
				}, true);
		mBitmap = newContainer.getBitmap();
		if(mBitmap != null && !mBitmap.isRecycled()){
			init();
		}

	}

	/**
	 * FIT_XY stretches the image to the view's bounds whatever its aspect ratio. A full-size
	 * RelativeLayout added after it lies on top and holds the two buttons.
	 */
	private void init(){
		mImageView = new ImageView(getContext());
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageView.setImageBitmap(mBitmap);
		addView(mImageView);
		RelativeLayout layout = new RelativeLayout(getContext());
		addView(layout,new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		
		final XArcadeApp app = XArcadeApp.get();
		
		TextView startButton = new TextView(getContext());
		startButton.setText(R.string.btn_start_game);
		startButton.setTextSize(app.getTextSize(30));
		startButton.setTextColor(app.getColor(R.color.base_text_item));
		startButton.setGravity(Gravity.CENTER);
		startButton.setBackgroundResource(R.drawable.upgrade_butoon);
		// Both buttons are 240x80 scaled units and aligned to the bottom. Their bottom margins of
		// 40 and 160 stack the link button above the start button with a 40-unit gap (160 − 40 −
		// 80).
		android.widget.RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(app.getIntForScalX(240), app.getIntForScalX(80));
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp1.bottomMargin = app.getIntForScalX(40);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(startButton, lp1);
		
		TextView linkButton = new TextView(getContext());
		linkButton.setText(R.string.btn_link);
		linkButton.setTextSize(app.getTextSize(30));
		linkButton.setTextColor(app.getColor(R.color.base_text_item));
		linkButton.setGravity(Gravity.CENTER);
		linkButton.setBackgroundResource(R.drawable.upgrade_butoon);
		android.widget.RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(app.getIntForScalX(240), app.getIntForScalX(80));
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp2.bottomMargin = app.getIntForScalX(160);
		layout.addView(linkButton, lp2);
		
		linkButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mTo.link is parsed as a URI and opened with ACTION_VIEW from the app's current
				// activity, so whatever handles that URI takes over the screen.
				Uri uri = Uri.parse(mTo.link);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				app.getCurrentActivity().startActivity(it);
			}
		});
		
		startButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArcadeManager.getInstance().startGame(mGameTO);
			}
		});
		

	}

	/**
	 * onProt and onLand do nothing, so an orientation change leaves the layout as init built it.
	 */
	public void onProt() {
	}

	public void onLand() {
	}

	/**
	 * Back behaves like the start button: it goes on into the game and does not dismiss to a
	 * previous screen.
	 */
	public void onBackPressed() {
		ArcadeManager.getInstance().startGame(mGameTO);
	}


}
