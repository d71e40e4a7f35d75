package com.hj.advsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.hj.advsdk.R;
import com.hj.advsdk.SdkApp;

/**
 * A vertical strip with a 70-unit image centred in it and solid colour filling the space above and
 * below.
 */
public class RightLine extends RelativeLayout
{
	public RightLine(Context context)
	{
		super(context);
		SdkApp app = SdkApp.get();
		int color = app.getColor(app.getColorId(app, "hj_advsdk_bg_rightline"));
		int ID_BOTTOM_LINE = 8001;
		{
			View view = new View(context);
			view.setId(ID_BOTTOM_LINE);
			LayoutParams lp = new RelativeLayout.LayoutParams(-1, app
					.getIntForScalX(70));
			// 11 is ALIGN_PARENT_RIGHT and 15 is CENTER_VERTICAL.
			lp.addRule(11);
			lp.addRule(15);
			view.setLayoutParams(lp);
			view.setBackgroundResource(R.drawable.hj_advsdk_item_right);
			addView(view);
		}
		{
			View view = new View(context);
			view.setBackgroundColor(color);
			LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
			// 3 is BELOW, 5 is ALIGN_LEFT and 7 is ALIGN_RIGHT; the -2 top margin overlaps the
			// image by 2 px to avoid a gap.
			lp.addRule(3, ID_BOTTOM_LINE);
			lp.addRule(5, ID_BOTTOM_LINE);
			lp.addRule(7, ID_BOTTOM_LINE);
			lp.topMargin = -2;
			view.setLayoutParams(lp);
			addView(view);
		}
		{
			View view = new View(context);
			view.setBackgroundColor(color);
			LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
			// 2 is ABOVE, so this fill covers the space over the image.
			lp.addRule(2, ID_BOTTOM_LINE);
			lp.addRule(5, ID_BOTTOM_LINE);
			lp.addRule(7, ID_BOTTOM_LINE);
			view.setLayoutParams(lp);
			addView(view);
		}
	}
	
}
