/*
 * A plain View that fires its click listener itself from raw touch events instead of using View's
 * built-in click handling. The listener is kept in its own field rather than passed to View. A
 * press counts only when the down and up events share the same down time.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class DJButton extends View {

	private View.OnClickListener mOnClickListener;
	private long mDownTime;

	public DJButton(Context context) {
		super(context);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		this.mOnClickListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// With no listener it returns false, so touches go on to views behind it.
		if (mOnClickListener == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownTime = event.getDownTime();
			return true;
		case MotionEvent.ACTION_UP:
			// only fire when the up event belongs to the press we saw start
			if (mDownTime == event.getDownTime()) {
				mOnClickListener.onClick(this);
				return true;
			}
			break;
		}
		return false;
	}

}
