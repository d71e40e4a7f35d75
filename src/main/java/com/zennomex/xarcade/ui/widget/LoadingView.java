/*
 * Fills the view with black, then shows an AboutView when the app holds no loading ad, or an
 * AdvView for the given game when it does. Rotation and back-press calls reach only the AdvView,
 * so they do nothing in the AboutView case.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.zennomex.xarcade.XArcadeApp;
import com.zennomex.xarcade.data.to.AdvTO;
import com.zennomex.xarcade.data.to.GameTO;

public class LoadingView extends FrameLayout {

	private AdvView mAdvView;

	public LoadingView(Context context, GameTO gTO) {
		super(context);
		
		setBackgroundColor(Color.BLACK);
		// The choice is made once, in the constructor; a loading ad that appears later does not
		// replace the AboutView.
		AdvTO aTO = XArcadeApp.get().getLoadingAdvTO();
		if(aTO == null) {
			AboutView aboutView = new AboutView(context);
			addView(aboutView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		} else {
			mAdvView = new AdvView(context, gTO);
			addView(mAdvView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
	}
	
	public void onProt() {
		if(mAdvView != null) {
			mAdvView.onProt();
		}
	}
	
	public void onLand() {
		if(mAdvView != null) {
			mAdvView.onLand();
		}
	}

	/**
	 * Returns true after passing the back press to the ad view, or false when there is none, so
	 * the caller handles it itself.
	 */
	public boolean onBackPressed() {
		if(mAdvView == null) {
			return false;
		} else {
			mAdvView.onBackPressed();
			return true;
		}
	}
}
