/*
 * Builds the content of a help dialog: a title banner, then a panel with a description, a divider
 * and a tick-box row. The tick state starts as the inverse of the stored KEY_SHOW_LOCAL_DIALOG
 * flag, and tapping the label toggles it and writes the flag back. Ticking also dismisses the
 * dialog passed to the constructor. The constructor must create mGroup before initDesc and
 * initCheckBox, because both add their views into it.
 */
package com.zennomex.xarcade.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.utils.PreferenceUtil;
import com.zennomex.xarcade.Constants;
import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;

public class LocalDialogView extends RelativeLayout implements Constants{

	private RelativeLayout mGroup;
	private XArcadeApp mApp;
	private Context mContext;
	public Dialog mDialog;
	private TextView mDescView;
	private View mBox;
	private static int ID_DESC = 1001;
	private static int ID_LINE = 1002;
	private static int ID_BOX = 1004;
	public boolean mIsCkecked = false;

	public LocalDialogView(Context context, Dialog dialog) {
		super(context);
		PreferenceUtil pu = PreferenceUtil.getInstance(context);
		// The stored flag means "show the dialog", so it is inverted; true is passed as the
		// fallback, which gives an unticked box when that value is used.
		mIsCkecked = !pu.getBoolean(KEY_SHOW_LOCAL_DIALOG, true);
		mContext = context;
		mApp = XArcadeApp.get();
		mDialog = dialog;
		initTitle();
		intiGroupBG();
		initDesc();
		initCheckBox();
	}

	private void initCheckBox() {
		final int w = mApp.getIntForScalX(30);
		mBox = new View(mContext);
		mBox.setId(ID_BOX);
		LayoutParams blp = new LayoutParams(w, w);
		blp.addRule(BELOW, ID_DESC);
		blp.addRule(ALIGN_LEFT, ID_DESC);
		// The 30-unit box sits 34 units below the description, and the 40-unit-tall label sits 30
		// units below it, so the box falls inside the label's height. Both share the description's
		// left edge.
		blp.topMargin = mApp.getIntForScalX(34);
		mBox.setLayoutParams(blp);
		mGroup.addView(mBox);
		mBox.setBackgroundResource(R.drawable.upgrade_box);

		TextView textView = new TextView(mContext);
		LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, mApp.getIntForScalX(40));
		tlp.addRule(BELOW, ID_DESC);
		tlp.addRule(ALIGN_LEFT, ID_DESC);
		tlp.topMargin = mApp.getIntForScalX(30);
		// The leading spaces push the label text right, so it does not overlap the box that sits
		// at the same left edge.
		textView.setText("        " + mContext.getString(R.string.btn_upgrade_no_toast));
		textView.setTextSize(mApp.getTextSize(24));
		textView.setTextColor(mApp.getColor(R.color.base_text_item));
		textView.setLayoutParams(tlp);
		mGroup.addView(textView);
		// Only the label handles taps; the box view itself has no listener.
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsCkecked = !mIsCkecked;
				if(mIsCkecked) {
					mBox.setBackgroundResource(R.drawable.upgrade_box_choosed);
					PreferenceUtil.getInstance(mContext)
							.saveBoolean(KEY_SHOW_LOCAL_DIALOG, false);
					mDialog.dismiss();
				} else {
					mBox.setBackgroundResource(R.drawable.upgrade_box);
					PreferenceUtil.getInstance(mContext)
							.saveBoolean(KEY_SHOW_LOCAL_DIALOG, true);
				}
			}
		});

		View b = new View(mContext);
		// A 1-pixel-wide, 24-unit-tall spacer below the box; because mGroup wraps its content, the
		// spacer sets the panel's bottom padding.
		LayoutParams bblp = new LayoutParams(1, mApp.getIntForScalX(24));
		bblp.addRule(BELOW, ID_BOX);
		b.setLayoutParams(bblp);
		mGroup.addView(b);
	}

	private void initDesc() {
		mDescView = new TextView(mContext);
		mDescView.setText(R.string.title_local_help_desc);
		mDescView.setId(ID_DESC);
		mDescView.setTextSize(mApp.getTextSize(28));
		mDescView.setTextColor(mApp.getColor(R.color.base_text_item));
		// A 336-unit description centred in the 400-unit panel leaves 32 units on each side.
		LayoutParams lp = new LayoutParams(mApp.getIntForScalX(336), LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_HORIZONTAL);
		lp.topMargin = mApp.getIntForScalX(18);
		mDescView.setLayoutParams(lp);
		mGroup.addView(mDescView);

		View line = new View(mContext);
		line.setId(ID_LINE);
		line.setBackgroundResource(R.drawable.upgrade_line);
		LayoutParams llp = new LayoutParams(mApp.getIntForScalX(336), mApp.getIntForScalX(5));
		llp.addRule(CENTER_HORIZONTAL);
		llp.addRule(BELOW, ID_DESC);
		// The divider reuses the description's 18-unit top margin as its gap below the text.
		llp.topMargin = lp.topMargin;
		line.setLayoutParams(llp);
		mGroup.addView(line);
	}

	private void intiGroupBG() {
		mGroup = new RelativeLayout(mContext);
		mGroup.setBackgroundResource(R.drawable.upgrade_bg);
		LayoutParams lp = new LayoutParams(mApp.getIntForScalX(400), LayoutParams.WRAP_CONTENT);
		// The panel starts 64 units down, the height of the title banner, so it sits directly
		// under it.
		lp.topMargin = mApp.getIntForScalX(64);
		mGroup.setLayoutParams(lp);
		addView(mGroup);
	}

	private void initTitle() {
		View v = new View(mContext);
		v.setLayoutParams(new LayoutParams(mApp.getIntForScalX(400), mApp.getIntForScalX(64)));
		v.setBackgroundResource(R.drawable.upgrade_title);
		addView(v);
		TextView textView = new TextView(mContext);
		textView.setText(R.string.title_local_help);
		textView.setTextSize(mApp.getTextSize(26));
		textView.setTextColor(mApp.getColor(R.color.base_text_item));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = mApp.getIntForScalX(18);
		lp.leftMargin = mApp.getIntForScalX(68);
		textView.setLayoutParams(lp);
		addView(textView);
	}

}
