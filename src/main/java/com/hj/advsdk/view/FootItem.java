/*
 * List footer row built on ItemView that switches among three states: loading shows a spinner and
 * hides the retry button, while the error and empty states show the button and hide the spinner.
 * Each state sets the name text from a string resource followed by three dots.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.hj.advsdk.R;

public class FootItem extends ItemView {
	private ProgressBar progressBar;

	public FootItem(Context context) {
		super(context);

	}

	protected void init() {
		initButton();
		// init replaces the inherited setup with a retry-style button, a centered name, a bottom
		// line, a spinner and a right background.
		mButton.setBackgroundResource(R.drawable.hj_advsdk_btn_retry);
		initNameView();
		initBottomLine();
		initProgressBar();
		initRightBg();
	}

	private void initProgressBar() {
		// progressBarStyleSmallInverse gives the small spinner style, placed vertically centered
		// at the right edge.
		progressBar = new ProgressBar(mContext,null,android.R.attr.progressBarStyleSmallInverse);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.rightMargin=mApp.getIntForScalX(20);
		progressBar.setLayoutParams(lp);
		addView(progressBar);
	}

	protected void initNameView() {
		super.initNameView();
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Replacing the params set by the super call centers the name in the row.
		mNameView.setLayoutParams(lp);
	}
	public void showLoadingItem(){
		setName(mApp.getString(R.string.hj_advsdk_item_loading_loading)+"...");
		mButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}
	public void showLoadedErrorItem(){
		setName(mApp.getString(R.string.hj_advsdk_item_loading_error)+"...");
		mButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}
	public void showNoneItem(){
		setName(mApp.getString(R.string.hj_advsdk_item_loading_null)+"...");
		mButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

}
