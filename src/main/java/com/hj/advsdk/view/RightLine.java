/*
 * Draws the vertical strip at the right edge of each row. A drawable block 70 scaled units tall is
 * centered vertically, and two solid fills of the same width cover the space above and below it,
 * so the strip spans the full height. The fill color is looked up by resource name through SdkApp
 * when the view is built.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.hj.advsdk.R;
import com.hj.advsdk.SdkApp;

public class RightLine extends RelativeLayout
{
	public RightLine(Context context)
	{
		super(context);
		SdkApp app = SdkApp.get();
		// The color id is resolved from the name string at runtime, not from a compiled R
		// constant.
		int color = app.getColor(app.getColorId(app, "hj_advsdk_bg_rightline"));
		// This id only has to be unique among the three children, because the two fill views refer
		// to it.
		int ID_RIGHT_IMAGE = 8001;
		{
			View view = new View(context);
			view.setId(ID_RIGHT_IMAGE);
			// The block is full strip width and 70 units tall, centered vertically, so the fills
			// above and below share the rest of the height equally.
			LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, app
					.getIntForScalX(70));
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			view.setLayoutParams(lp);
			view.setBackgroundResource(R.drawable.hj_advsdk_item_right);
			addView(view);
		}
		{
			View view = new View(context);
			view.setBackgroundColor(color);
			LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The -2 top margin overlaps the image by 2 px to avoid a gap.
			lp.addRule(RelativeLayout.BELOW, ID_RIGHT_IMAGE);
			// Aligning both edges to the image keeps each fill exactly as wide as the image.
			lp.addRule(RelativeLayout.ALIGN_LEFT, ID_RIGHT_IMAGE);
			lp.addRule(RelativeLayout.ALIGN_RIGHT, ID_RIGHT_IMAGE);
			lp.topMargin = -2;
			view.setLayoutParams(lp);
			addView(view);
		}
		{
			View view = new View(context);
			view.setBackgroundColor(color);
			LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// This fill covers the space over the image.
			lp.addRule(RelativeLayout.ABOVE, ID_RIGHT_IMAGE);
			lp.addRule(RelativeLayout.ALIGN_LEFT, ID_RIGHT_IMAGE);
			lp.addRule(RelativeLayout.ALIGN_RIGHT, ID_RIGHT_IMAGE);
			view.setLayoutParams(lp);
			addView(view);
		}
	}
	
}
