/*
 * Row of page indicator dots: setSize creates one square view per page and setPosition gives the
 * chosen one a different drawable.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.hj.advsdk.R;
import com.hj.advsdk.SdkApp;

import java.util.ArrayList;
import java.util.List;

public class Dot extends LinearLayout {
	private List<View> mPointList;

	public Dot(Context context) {
		super(context);
	}

	public void setSize(int size){
		SdkApp app=SdkApp.get();
		int w=app.getIntForScalX(15);
		mPointList=new ArrayList<View>(size);
		for (int i = 0; i < size; i++) {
			View p=new View(app);
			mPointList.add(p);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(w, w);
			if(i!=0){
				// Every dot after the first has a left margin equal to its width, so gaps match
				// the dot size.
				lp.leftMargin=w;
			}
			p.setLayoutParams(lp);
			addView(p);
		}
		setPosition(0);
	}
	public void setPosition(int position){
		for(int i=0;i<mPointList.size();i++){
			// For example, with three dots and position 1 only the middle one gets point_1; a
			// position outside the range leaves all dots as point_2.
			if(i==position){
				mPointList.get(i).setBackgroundResource(R.drawable.hj_advsdk_point_1);
			}else{
				mPointList.get(i).setBackgroundResource(R.drawable.hj_advsdk_point_2);
			}

		}
	}

}
