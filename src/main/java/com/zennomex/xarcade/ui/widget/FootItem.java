/*
 * The footer row of a list, built on GameListItem. It reuses the parent's button, name view,
 * bottom line and right background, and adds a small spinner on the right. init sets its own setup
 * order: it gives the button a retry image and centres the name. The show methods switch between a
 * loading state (spinner, no button) and the error and empty states (button, no spinner). Each
 * state uses a string resource followed by "...".
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zennomex.xarcade.R;

public class FootItem extends GameListItem {

	private ProgressBar progressBar;

	public FootItem(Context context) {
		super(context);
	}

	protected void init() {
		initButton();
		// The background is set after initButton, so it replaces any background that initButton
		// assigned.
		mButton.setBackgroundResource(R.drawable.btn_retry);
		initNameView();
		initBottomLine();
		initProgressBar();
		initRightBg();
	}

	private void initProgressBar() {

		// progressBar exists only after init has run, and each show method depends on it.
		progressBar = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleSmallInverse);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.rightMargin = mApp.getIntForScalX(20);
		progressBar.setLayoutParams(lp);
		addView(progressBar);
	}

	@Override
	protected void initNameView() {
		// The parent's layout params are replaced, so the name sits in the middle of the row.
		super.initNameView();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mNameView.setLayoutParams(lp);
	}

	public void showLoadingItem() {
		setName(mApp.getString(R.string.item_loading_loading) + "...");
		mButton.setVisibility(GONE);
		progressBar.setVisibility(VISIBLE);
	}

	public void showLoadedErrorItem() {
		setName(mApp.getString(R.string.item_loading_error) + "...");
		mButton.setVisibility(VISIBLE);
		progressBar.setVisibility(GONE);
	}

	public void showNoneItem() {
		setName(mApp.getString(R.string.item_loading_null) + "...");
		mButton.setVisibility(VISIBLE);
		progressBar.setVisibility(GONE);
	}

}
