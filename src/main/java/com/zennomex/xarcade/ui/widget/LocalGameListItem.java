/*
 * Builds one list row in code: a single-line name on the left, a square action button at the
 * bottom right, a delete button stacked in the same spot, a bottom rule and a RightLine strip on
 * the right edge. The constructor sizes the row and then calls init(), whose protected steps
 * subclasses can replace. onDelelte and onUnDelelte swap which of the two buttons is visible and
 * record the state in mIsOnDelete, which isOnDelete reports.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;

public class LocalGameListItem extends RelativeLayout {
	protected XArcadeApp mApp;
	protected Context mContext;
	protected TextView mNameView;
	private View mDeleteButton;
	protected View mButton;

	/**
	 * Fixed ids let RelativeLayout rules point at sibling views; they are protected so subclasses
	 * can anchor to the same children.
	 */
	protected final static int ID_NAME_VIEW = 1002;
	protected final static int ID_BUTTON_VIEW = 1003;
	protected final static int ID_BOTTOM_LINE = 1004;

	protected boolean mIsOnDelete = false;
	
	public LocalGameListItem(Context context) {
		super(context);
		mContext = context;
		mApp = XArcadeApp.get();
		setBackgroundResource(R.drawable.select_item);
		// AbsListView.LayoutParams is used because the row is placed directly in a ListView; the
		// row height is 100 scaled units.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mApp.getIntForScalX(100)));
		init();
	}
	
	/**
	 * Children are drawn in the order they are added, so the right strip, added last, draws over
	 * any part of the button it overlaps.
	 */
	protected void init() {
		initButton();
		initNameView();
		initBottomLine();
		initRightBg();
	}
	
	protected void initRightBg() {
		RightLine line = new RightLine(mContext);
		RelativeLayout.LayoutParams lp  = new RelativeLayout.LayoutParams(mApp.getIntForScalX(21), LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		line.setLayoutParams(lp);
		addView(line);
	}
	
	protected void initBottomLine() {
		View line = new View(mContext);
		RelativeLayout.LayoutParams lp  = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mApp.getIntForScalX(3));
		lp.addRule(ALIGN_PARENT_BOTTOM);
		line.setLayoutParams(lp);
		line.setBackgroundResource(R.drawable.item_bottom_line);
		addView(line);
	}
	
	protected void initNameView() {
		mNameView = new TextView(mContext);
		mNameView.setId(ID_NAME_VIEW);
		mNameView.setTextSize(mApp.getTextSize(32));
		mNameView.setTextColor(mApp.getColor(R.color.base_text_item));
		mNameView.setSingleLine();
		mNameView.setGravity(Gravity.CENTER_VERTICAL);
		
		RelativeLayout.LayoutParams lp  = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The name fills the row height to the left of the button id, so its text stops before the
		// button.
		lp.addRule(LEFT_OF, ID_BUTTON_VIEW);
		lp.leftMargin = mApp.getIntForScalX(20);
		lp.rightMargin = mApp.getIntForScalX(8);
		mNameView.setLayoutParams(lp);
		addView(mNameView);
	}
	
	
	protected void initButton() {
		int w = mApp.getIntForScalX(54);
		RelativeLayout.LayoutParams rlp  = new RelativeLayout.LayoutParams(w, w);
		rlp.addRule(ALIGN_PARENT_RIGHT);
		rlp.addRule(ALIGN_PARENT_BOTTOM);
		rlp.rightMargin = mApp.getIntForScalX(4);
		rlp.bottomMargin = mApp.getIntForScalX(24);
		 
		mButton = new DJButton(mContext);
		mButton.setId(ID_BUTTON_VIEW);
		mButton.setLayoutParams(rlp);
		addView(mButton);
		
		mDeleteButton = new DJButton(mContext);
		mDeleteButton.setBackgroundResource(R.drawable.btn_delete);
		// This shares the very same params object as mButton, so both occupy one spot and any
		// change to rlp moves both; only one of them is shown at a time.
		mDeleteButton.setLayoutParams(rlp);
		mDeleteButton.setVisibility(View.GONE);
		addView(mDeleteButton);
	}
	
	public boolean isOnDelete() {
		return mIsOnDelete;
	}

	/**
	 * Leaves delete mode by showing the play button again and resetting its background on every
	 * call.
	 */
	public void onUnDelelte() {
		mIsOnDelete = false;
		mButton.setVisibility(View.VISIBLE);
		mDeleteButton.setVisibility(View.GONE);
		mButton.setBackgroundResource(R.drawable.select_play);
	}
	
	public void onDelelte() {
		mIsOnDelete = true;
		mButton.setVisibility(View.GONE);
		mDeleteButton.setVisibility(View.VISIBLE);
	}
	
	public void setOnDeleteButtonClickLinstener(OnClickListener l) {
		mDeleteButton.setOnClickListener(l);
	}
	
	public void setOnButtonClickLinstener(OnClickListener l) {
		mButton.setOnClickListener(l);
	}
	
	public void setName(String name) {
		mNameView.setText(name);
	}
}
