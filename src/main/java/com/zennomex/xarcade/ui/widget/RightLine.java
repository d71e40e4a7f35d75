/*
 * Draws a vertical strip: an item_right image 70 scaled units tall, centered vertically, with
 * black fills above and below it that match its left and right edges. LocalGameListItem places it
 * at 21 scaled units wide on the row's right edge.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;

public class RightLine extends RelativeLayout{

	private XArcadeApp mApp;
	
	public RightLine(Context context) {
		super(context);
		mApp = XArcadeApp.get();
		// This id is used only by the sibling rules inside this layout.
		final int ID_RIGHT_IMAGE = 8001;
		View view = new View(context);
		view.setId(ID_RIGHT_IMAGE);
		// The image takes the full width of the strip; the two black views take whatever height
		// remains above and below it.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mApp.getIntForScalX(70));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		view.setLayoutParams(lp);
		view.setBackgroundResource(R.drawable.item_right);
		addView(view);
		
		View b = new View(context);
		b.setBackgroundColor(Color.BLACK);
		LayoutParams blp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		blp.addRule(RelativeLayout.BELOW,ID_RIGHT_IMAGE);
		blp.addRule(RelativeLayout.ALIGN_LEFT,ID_RIGHT_IMAGE);
		blp.addRule(RelativeLayout.ALIGN_RIGHT,ID_RIGHT_IMAGE);
		b.setLayoutParams(blp);
		addView(b);
		
		View t = new View(context);
		t.setBackgroundColor(Color.BLACK);
		LayoutParams tlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tlp.addRule(RelativeLayout.ABOVE,ID_RIGHT_IMAGE);
		tlp.addRule(RelativeLayout.ALIGN_LEFT,ID_RIGHT_IMAGE);
		tlp.addRule(RelativeLayout.ALIGN_RIGHT,ID_RIGHT_IMAGE);
		t.setLayoutParams(tlp);
		addView(t);
	}

}
