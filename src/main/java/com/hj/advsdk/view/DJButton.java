/*
 * A plain view that fires its click listener only for a press and release within one gesture,
 * bypassing the standard View click handling.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class DJButton extends View {

	private OnClickListener mOnClickListener;
	private long mDownTime;

	public DJButton(Context context) {
		super(context);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener=l;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mOnClickListener!=null){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownTime=event.getDownTime();
				// Returning true claims the gesture so the up event is delivered here.
				return true;
			case MotionEvent.ACTION_UP:
				// only fire when the up belongs to the press that started here
				if(mDownTime==event.getDownTime()){
					mOnClickListener.onClick(this);
					return true;
				}
				
				break;

			default:
				break;
			}
		}
		// With no listener set, every event is left unconsumed for the parent.
		return false;
	}

}
