/*
 * Base frame layout that tracks a showing flag and can be locked to swallow every touch. lock
 * saves the current clickable state and disables clicks; unLock restores it. onShow sets the
 * showing flag, and onStop or onDestroy clear it.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class BaseFrameLayout extends FrameLayout implements BaseViewInterface {
	protected boolean mIsLocked=false;
	protected boolean mIsShowing=false;
	protected Context mContext;
	protected boolean mClickable;
	public BaseFrameLayout(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public void onConfigurationChanged(boolean isProt) {
		
	}

	
	public boolean onBackPressed() {
		return false;
	}

	
	public void onDestroy() {
		mIsShowing=false;
	}
	
	public void onStop(){
		mIsShowing=false;
	}

	
	public void lock() {
		mIsLocked=true;
		// Calling lock twice saves the already disabled state, so a later unLock leaves the view
		// unclickable.
		mClickable=isClickable();
		setClickable(false);
	}

	
	public void unLock() {
		mIsLocked=false;
		setClickable(mClickable);
	}

	
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (mIsLocked) {
			// Intercepting keeps touches from reaching children while locked.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	
	public boolean onTouchEvent(MotionEvent event) {

		if (mIsLocked) {
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	
	public boolean isLocked() {

		return mIsLocked;
	}
	
	public boolean isShowing() {

		return mIsShowing;
	}
	
	public void onShow() {
		mIsShowing=true;
	}

	
	public void setVisible(boolean isVisible) {
		if(isVisible){
			setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so the hidden view takes no layout space.
			setVisibility(View.GONE);
		}
	}

}
