/*
 * Gallery that turns flings off and instead steps one item per swipe, based on the horizontal
 * distance between the down and up points.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class DJGallery extends Gallery {

	public DJGallery(Context context) {
		super(context);
	}



	public DJGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	public DJGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	float lastX;
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Returning false drops the fling, so a fast swipe does not scroll through several items.
		return false;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_DOWN:
				lastX=event.getX();
				break;
			case MotionEvent.ACTION_UP:
				// a short swipe moves by a single item, like a d-pad key press
				float l=event.getX()-lastX;
				// For example, down at x=100 and up at x=80 gives -20, which steps to the next
				// item; moves of 10 pixels or less do nothing.
				if(l<-10){
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					
				}else if(l>10){
					onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
					
				}
				break;

		}
		return super.onTouchEvent(event);
	}
	
	

}
