/*
 * Builds a left-hand menu with three square slots stacked upward from the bottom edge. Each slot
 * has five overlapping views: a plain background, a chosen-state overlay, a label, an icon and a
 * transparent view added last that takes the clicks. Callers register one listener per slot, then
 * call one of the OnMenuBtn*Choosed methods or OnMenuNoBtnChoosed. Each of these four methods sets
 * the visibility, label colour and icon of all three slots, so the result does not depend on which
 * method ran before. Until one of them runs, every slot shows both background views and every icon
 * is blank.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;

public class LeftMenu extends RelativeLayout {

	private View mButton0;
	private View mIcon0;
	private TextView mTextView0;
	private View mButtonBg0;
	private View mButtonBgC0;
	private View mButton1;
	private View mIcon1;
	private TextView mTextView1;
	private View mButtonBg1;
	private View mButtonBgC1;
	private View mButton2;
	private View mIcon2;
	private TextView mTextView2;
	private View mButtonBg2;
	private View mButtonBgC2;

	public LeftMenu(Context context) {
		super(context);
		setBackgroundColor(XArcadeApp.get().getColor(
				R.color.bg_menu));
		XArcadeApp app = XArcadeApp.get();
		// w is the side of each square slot and iw the side of each icon, both scaled from design
		// units.
		final int w = app.getIntForScalX(120);
		final int iw = app.getIntForScalX(54);
		final int textSize = app.getTextSize(22);

		mButtonBg0 = new View(context);
		LayoutParams lp0 = new LayoutParams(w, w);
		lp0.addRule(ALIGN_PARENT_BOTTOM);
		// A margin of 0 places slot 0 flush with the bottom. Slots 1 and 2 reuse it as the gap
		// between slots: lp1 gets 0*2 + w = w, and lp2 gets 0*3 + 2w, so at w = 120 the slots
		// start at 0, 120 and 240.
		lp0.bottomMargin = app.getIntForScalX(0);
		mButtonBg0.setLayoutParams(lp0);
		mButtonBg0.setBackgroundResource(R.drawable.bg_main);
		addView(mButtonBg0);

		mButtonBgC0 = new View(context);
		// mButtonBg0, mButtonBgC0 and mButton0 share lp0 and so cover the same square.
		mButtonBgC0.setLayoutParams(lp0);
		mButtonBgC0.setBackgroundResource(R.drawable.bg_menu_button_choosed);
		addView(mButtonBgC0);

		mTextView0 = new TextView(context);
		mTextView0.setGravity(Gravity.CENTER);
		mTextView0.setText(R.string.left_menu_my);
		mTextView0.setTextSize(textSize);
		// Only label 0 gets an initial white colour; labels 1 and 2 keep the TextView default
		// until a choose method sets them.
		mTextView0.setTextColor(Color.WHITE);
		LayoutParams lpt0 = new LayoutParams(w, LayoutParams.WRAP_CONTENT);
		lpt0.addRule(ALIGN_PARENT_BOTTOM);
		// Each label sits 12 units above its slot's bottom edge and spans the slot's full width,
		// so the centre gravity centres it.
		lpt0.bottomMargin = lp0.bottomMargin + app.getIntForScalX(12);
		mTextView0.setLayoutParams(lpt0);
		addView(mTextView0);

		LayoutParams ilp0 = new LayoutParams(iw, iw);
		ilp0.addRule(ALIGN_PARENT_BOTTOM);
		// This centres the icon horizontally in the slot; for example, with w = 120 and iw = 54,
		// the margin is (120 - 54) / 2 = 33.
		ilp0.leftMargin = (w - iw) / 2;
		// The icon bottom margins are fixed at 40, 164 and 288, a step of 124 units, while the
		// slots step by w; they are not derived from w.
		ilp0.bottomMargin = app.getIntForScalX(40);
		mIcon0 = new View(context);
		addView(mIcon0, ilp0);

		// The slot's last child, with no background; ViewGroup dispatches touches to the topmost
		// child first, so this view gets clicks anywhere in the square.
		mButton0 = new View(context);
		mButton0.setLayoutParams(lp0);
		addView(mButton0);

		mButtonBg1 = new View(context);
		LayoutParams lp1 = new LayoutParams(w, w);
		lp1.addRule(ALIGN_PARENT_BOTTOM);
		lp1.bottomMargin = lp0.bottomMargin * 2 + w;
		mButtonBg1.setLayoutParams(lp1);
		mButtonBg1.setBackgroundResource(R.drawable.bg_main);
		addView(mButtonBg1);

		mButtonBgC1 = new View(context);
		mButtonBgC1.setLayoutParams(lp1);
		mButtonBgC1.setBackgroundResource(R.drawable.bg_menu_button_choosed);
		addView(mButtonBgC1);

		mTextView1 = new TextView(context);
		mTextView1.setGravity(Gravity.CENTER);
		mTextView1.setText(R.string.left_menu_more);
		mTextView1.setTextSize(textSize);
		LayoutParams lpt1 = new LayoutParams(w, LayoutParams.WRAP_CONTENT);
		lpt1.addRule(ALIGN_PARENT_BOTTOM);
		lpt1.bottomMargin = lp1.bottomMargin + app.getIntForScalX(12);
		mTextView1.setLayoutParams(lpt1);
		addView(mTextView1);

		LayoutParams ilp1 = new LayoutParams(iw, iw);
		ilp1.addRule(ALIGN_PARENT_BOTTOM);
		ilp1.leftMargin = (w - iw) / 2;
		ilp1.bottomMargin = app.getIntForScalX(164);
		mIcon1 = new View(context);
		addView(mIcon1, ilp1);

		mButton1 = new View(context);
		mButton1.setLayoutParams(lp1);
		addView(mButton1);

		mButtonBg2 = new View(context);
		LayoutParams lp2 = new LayoutParams(w, w);
		lp2.addRule(ALIGN_PARENT_BOTTOM);
		lp2.bottomMargin = lp0.bottomMargin * 3 + w * 2;
		mButtonBg2.setLayoutParams(lp2);
		mButtonBg2.setBackgroundResource(R.drawable.bg_main);
		addView(mButtonBg2);

		mButtonBgC2 = new View(context);
		mButtonBgC2.setLayoutParams(lp2);
		mButtonBgC2.setBackgroundResource(R.drawable.bg_menu_button_choosed);
		addView(mButtonBgC2);

		mTextView2 = new TextView(context);
		mTextView2.setGravity(Gravity.CENTER);
		mTextView2.setText(R.string.left_menu_local);
		mTextView2.setTextSize(textSize);
		LayoutParams lpt2 = new LayoutParams(w, LayoutParams.WRAP_CONTENT);
		lpt2.addRule(ALIGN_PARENT_BOTTOM);
		lpt2.bottomMargin = lp2.bottomMargin + app.getIntForScalX(12);
		mTextView2.setLayoutParams(lpt2);
		addView(mTextView2);

		LayoutParams ilp2 = new LayoutParams(iw, iw);
		ilp2.addRule(ALIGN_PARENT_BOTTOM);
		ilp2.leftMargin = (w - iw) / 2;
		ilp2.bottomMargin = app.getIntForScalX(288);
		mIcon2 = new View(context);
		addView(mIcon2, ilp2);

		mButton2 = new View(context);
		mButton2.setLayoutParams(lp2);
		addView(mButton2);
	}

	/**
	 * Each listener goes on the slot's transparent top view, not on its label or icon.
	 */
	public void setOnMenuBtn0ClickListener(OnClickListener l) {
		mButton0.setOnClickListener(l);
	}

	public void setOnMenuBtn1ClickListener(OnClickListener l) {
		mButton1.setOnClickListener(l);
	}

	public void setOnMenuBtn2ClickListener(OnClickListener l) {
		mButton2.setOnClickListener(l);
	}
	
	/**
	 * Slot 0 shows both background views, a bg_menu-coloured label and the chosen icon. The other
	 * slots hide their backgrounds and get white labels and plain icons.
	 */
	public void OnMenuBtn0Choosed() {
		mButtonBg0.setVisibility(VISIBLE);
		mButtonBgC0.setVisibility(VISIBLE);
		mTextView0.setTextColor(XArcadeApp.get().getColor(R.color.bg_menu));
		mIcon0.setBackgroundResource(R.drawable.btn_menu_my_choosed);
		mButtonBg1.setVisibility(GONE);
		mButtonBgC1.setVisibility(GONE);
		mTextView1.setTextColor(Color.WHITE);
		mIcon1.setBackgroundResource(R.drawable.btn_menu_more);
		mButtonBg2.setVisibility(GONE);
		mButtonBgC2.setVisibility(GONE);
		mTextView2.setTextColor(Color.WHITE);
		mIcon2.setBackgroundResource(R.drawable.btn_menu_my);
	}
	
	public void OnMenuBtn1Choosed() {
		mButtonBg0.setVisibility(GONE);
		mButtonBgC0.setVisibility(GONE);
		mTextView0.setTextColor(Color.WHITE);
		mIcon0.setBackgroundResource(R.drawable.btn_menu_my);
		mButtonBg1.setVisibility(VISIBLE);
		mButtonBgC1.setVisibility(VISIBLE);
		mTextView1.setTextColor(XArcadeApp.get().getColor(R.color.bg_menu));
		mIcon1.setBackgroundResource(R.drawable.btn_menu_more_choosed);
		mButtonBg2.setVisibility(GONE);
		mButtonBgC2.setVisibility(GONE);
		mTextView2.setTextColor(Color.WHITE);
		mIcon2.setBackgroundResource(R.drawable.btn_menu_my);
	}
	
	public void OnMenuBtn2Choosed() {
		mButtonBg0.setVisibility(GONE);
		mButtonBgC0.setVisibility(GONE);
		mTextView0.setTextColor(Color.WHITE);
		mIcon0.setBackgroundResource(R.drawable.btn_menu_my);
		mButtonBg1.setVisibility(GONE);
		mButtonBgC1.setVisibility(GONE);
		mTextView1.setTextColor(Color.WHITE);
		mIcon1.setBackgroundResource(R.drawable.btn_menu_more);
		mButtonBg2.setVisibility(VISIBLE);
		mButtonBgC2.setVisibility(VISIBLE);
		mTextView2.setTextColor(XArcadeApp.get().getColor(R.color.bg_menu));
		mIcon2.setBackgroundResource(R.drawable.btn_menu_my_choosed);
	}
	
	/**
	 * No slot is highlighted: all backgrounds are gone, all labels are white and all icons are the
	 * plain versions.
	 */
	public void OnMenuNoBtnChoosed() {
		mButtonBg0.setVisibility(GONE);
		mButtonBgC0.setVisibility(GONE);
		mTextView0.setTextColor(Color.WHITE);
		mIcon0.setBackgroundResource(R.drawable.btn_menu_my);
		mButtonBg1.setVisibility(GONE);
		mButtonBgC1.setVisibility(GONE);
		mTextView1.setTextColor(Color.WHITE);
		mIcon1.setBackgroundResource(R.drawable.btn_menu_more);
		mButtonBg2.setVisibility(GONE);
		mButtonBgC2.setVisibility(GONE);
		mTextView2.setTextColor(Color.WHITE);
		mIcon2.setBackgroundResource(R.drawable.btn_menu_my);
	}
}
