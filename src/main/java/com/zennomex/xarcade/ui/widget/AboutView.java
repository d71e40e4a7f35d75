/*
 * Builds a static white contact panel of three rows, each an icon beside a two-line black caption.
 * The rows sit in a RelativeLayout and are placed by giving each a larger top margin, not by
 * layout rules. Every size goes through app.getIntForScalX or app.getTextSize, so the panel scales
 * with the factor XArcadeApp applies. Nothing is kept after construction, and the view has no
 * state or listeners.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;

public class AboutView extends RelativeLayout{

	public AboutView(Context context) {
		super(context);

		setBackgroundColor(0xFFFFFFFF);
		
		XArcadeApp app = XArcadeApp.get();
		// w is both the square icon size and the height of each caption, so icon and text line up
		// in one row; l is the same inset on left and right.
		final int w = app.getIntForScalX(72);
		final int l = app.getIntForScalX(60);
		
		LinearLayout l1 = new LinearLayout(context);
		LayoutParams l1lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		l1lp.leftMargin = l;
		l1lp.rightMargin = l1lp.leftMargin;
		// Rows are not chained with below rules. With a row height of 72 scaled units, the top
		// margins 80, 260 and 420 leave gaps of 108 and 88 units between rows, so changing w or a
		// margin can make rows overlap.
		l1lp.topMargin = app.getIntForScalX(80);
		addView(l1, l1lp);
		
		View iconqq = new View(context);
		iconqq.setBackgroundResource(R.drawable.qq);
		l1.addView(iconqq, new LinearLayout.LayoutParams(w,w));
		
		TextView tqq = new TextView(context);
		tqq.setGravity(Gravity.CENTER_VERTICAL);
		tqq.setTextSize(app.getTextSize(30));
		tqq.setTextColor(0xFF000000);
		// The leading spaces form the gap between icon and text. The newline puts the value on a
		// second line, and both lines are centred vertically within the row height w.
		tqq.setText("    "+app.getString(R.string.about_qq) + ":\n    123456789");
		l1.addView(tqq, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, w));
		
		
		LinearLayout l2 = new LinearLayout(context);
		LayoutParams l2lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		l2lp.leftMargin = l;
		l2lp.rightMargin = l2lp.leftMargin;
		l2lp.topMargin = app.getIntForScalX(260);
		addView(l2, l2lp);
		
		View icontxwb = new View(context);
		icontxwb.setBackgroundResource(R.drawable.tencent_weibo);
		l2.addView(icontxwb,new LinearLayout.LayoutParams(w,w));
		
		TextView ttxwb = new TextView(context);
		ttxwb.setGravity(Gravity.CENTER_VERTICAL);
		ttxwb.setTextSize(app.getTextSize(30));
		ttxwb.setTextColor(0xFF000000);
		// The second and third rows use the same string resource for their second line.
		ttxwb.setText("    "+app.getString(R.string.about_txwb) + ":\n    "+app.getString(R.string.about_user));
		l2.addView(ttxwb,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, w));
		
		LinearLayout l3 = new LinearLayout(context);
		LayoutParams l3lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		l3lp.leftMargin = l;
		l3lp.rightMargin = l3lp.leftMargin;
		l3lp.topMargin = app.getIntForScalX(420);
		addView(l3, l3lp);

		View iconxlwb = new View(context);
		iconxlwb.setBackgroundResource(R.drawable.sina_weibo);
		l3.addView(iconxlwb, new LinearLayout.LayoutParams(w,w));
		
		TextView txlwb = new TextView(context);
		txlwb.setGravity(Gravity.CENTER_VERTICAL);
		txlwb.setTextSize(app.getTextSize(30));
		txlwb.setTextColor(0xFF000000);
		txlwb.setText("    "+app.getString(R.string.about_xlwb) + ":\n    "+app.getString(R.string.about_user));
		l3.addView(txlwb,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, w));
	}

}
