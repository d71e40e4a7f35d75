/*
 * A Gallery that turns each horizontal swipe into a one-item step by sending simulated DPAD key
 * presses. It turns off fling momentum by returning false from onFling.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class DJGallery extends Gallery {

	float lastX;

	public DJGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DJGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DJGallery(Context context) {
		super(context);
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				// a short swipe moves by exactly one item
				float f = event.getX() - lastX;
				// For example, down at x=200 and up at x=150 gives −50, which steps right. Moves
				// within ±10 pixels count as taps and do not step. The event still goes on to
				// Gallery's own touch handling afterwards.
				if (f < -10) {
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				} else if (f > 10) {
					onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				}
				break;
		}

		return super.onTouchEvent(event);
	}
}
