/*
 * A selectable row showing a name on the left and a value on the right, each in a TextView 80
 * scaled units tall with text size 40. onSelect and onUnSelect switch between a black and a white
 * colour scheme, and the caller decides which one applies.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.xarcade.XArcadeApp;

public class CustomItem extends RelativeLayout {

	TextView t1;
	TextView t2;
	XArcadeApp app = XArcadeApp.get();
	public CustomItem(Context context) {
		super(context);

		t1 = new TextView(context);
		LayoutParams lp1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, app.getIntForScalX(80));
		lp1.leftMargin = app.getIntForScalX(100);
		addView(t1, lp1);
		t1.setTextSize(app.getTextSize(40));
		t1.setGravity(Gravity.CENTER);

		t2 = new TextView(context);
		LayoutParams lp2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, app.getIntForScalX(80));
		lp2.addRule(ALIGN_PARENT_RIGHT);
		// The value mirrors the name's 100-unit left inset on the right side.
		lp2.rightMargin = lp1.leftMargin;
		addView(t2, lp2);
		t2.setTextSize(app.getTextSize(40));
		t2.setGravity(Gravity.CENTER);
	}

	public void setName(String name) {
		t1.setText(name);
	}

	public void setValue(String v) {
		t2.setText(v);
	}

	public void onSelect() {
		setBackgroundColor(0xFF000000);
		t1.setTextColor(0xFFFFFFFF);
		t2.setTextColor(0xFFFF0000);
	}

	public void onUnSelect() {
		setBackgroundColor(0xFFFFFFFF);
		t1.setTextColor(0xFF000000);
		t2.setTextColor(0xFF000000);
	}
}
