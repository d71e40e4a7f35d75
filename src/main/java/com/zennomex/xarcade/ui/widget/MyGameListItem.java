/*
 * Extends GameListItem into a row with three square buttons: the base play button plus two more
 * placed to its left, and a name set beside the icon that stops before the leftmost button. The
 * delete-mode methods add hiding and showing of the two extra buttons to the base behavior. The
 * extra buttons get click listeners through setters that wrap the given listener.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.xarcade.R;

public class MyGameListItem extends GameListItem{
	private View mButton1;
	private View mButton2;
	
	private final static int ID_BUTTON_2 = 2001;
	
	
	public MyGameListItem(Context context) {
		super(context);
	}
	
	/**
	 * This override is empty, so this row adds nothing in this step.
	 */
	protected void initProgressView() {
		
	}
	
	protected void initDescView() {
		super.initDescView();
		// The cast assumes the base set RelativeLayout.LayoutParams; the params are changed in
		// place to widen the right margin to 200 scaled units.
		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mDescView.getLayoutParams();
		lp.rightMargin = mApp.getIntForScalX(200); 
	}
	
	protected void initNameView() {

		
		mNameView = new TextView(mContext);
		mNameView.setId(ID_NAME_VIEW);
		mNameView.setTextSize(mApp.getTextSize(24));
		mNameView.setTextColor(mApp.getColor(R.color.base_text_item));
		mNameView.setSingleLine();
		
		RelativeLayout.LayoutParams lp  = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Placed right of the icon and aligned to its top. The negative topMargin lifts the name 10
		// scaled units above that top.
		lp.addRule(RIGHT_OF, ID_ICON_VIEW);
		lp.addRule(ALIGN_TOP, ID_ICON_VIEW);
		lp.addRule(LEFT_OF, ID_BUTTON_2);

		lp.leftMargin = mApp.getIntForScalX(14);
		lp.rightMargin = mApp.getIntForScalX(8);
		lp.topMargin = - mApp.getIntForScalX(10);
		mNameView.setLayoutParams(lp);
		addView(mNameView);
	}
	
	protected void initButton() {
		super.initButton();
		// Reads the play button's width from its params, so that width must be a fixed pixel size;
		// MATCH_PARENT or WRAP_CONTENT would come through as a negative constant.
		int w = mButton.getLayoutParams().width;
		int gap = mApp.getIntForScalX(10);
		mButton.setBackgroundResource(R.drawable.btn_play);
		
		RelativeLayout.LayoutParams  b1lp  = new RelativeLayout.LayoutParams(w, w);
		b1lp.addRule(LEFT_OF, ID_BUTTON_VIEW);
		b1lp.addRule(ALIGN_BOTTOM, ID_BUTTON_VIEW);
		b1lp.rightMargin = gap;
		mButton1 = new DJButton(mContext);
		mButton1.setLayoutParams(b1lp);
		addView(mButton1);
		mButton1.setBackgroundResource(R.drawable.select_top);
		
		RelativeLayout.LayoutParams  b2lp  = new RelativeLayout.LayoutParams(w, w);
		b2lp.addRule(LEFT_OF, ID_BUTTON_VIEW);
		b2lp.addRule(ALIGN_BOTTOM, ID_BUTTON_VIEW);
		// Skips past mButton1: for example w = 54 and gap = 10 give 10 + 10 + 54 = 74 from the play
		// button.
		b2lp.rightMargin = gap + gap + w;
		mButton2 = new DJButton(mContext);
		// This id lets the name view's LEFT_OF rule stop at this button, the leftmost of the
		// three.
		mButton2.setId(ID_BUTTON_2);
		mButton2.setLayoutParams(b2lp);
		addView(mButton2);
		mButton2.setBackgroundResource(R.drawable.select_shortcut);
	}
	
	/**
	 * Calls the base onUnDelelte, then shows the two extra buttons again.
	 */
	public void onUnDelete() {
		super.onUnDelelte();
		mButton1.setVisibility(View.VISIBLE);
		mButton2.setVisibility(View.VISIBLE);
	}
	
	public void setPlayListener(OnClickListener l) {
		setOnButtonClickLinstener(l);
	}
	
	public void setOnRightButtonClickLinstener(final OnClickListener l) {
		// A null l is still wrapped and would throw NullPointerException when the button is
		// clicked.
		mButton1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}

	public void setOnLeftButtonClickLinstener(final OnClickListener l) {
		mButton2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}
	
	@Override
	public void onDelelte() {
		super.onDelelte();
		mButton1.setVisibility(View.GONE);
		mButton2.setVisibility(View.GONE);
	}
}
