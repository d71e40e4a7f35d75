/*
 * Builds the content of an ad dialog: a title strip showing the ad name, and a background group
 * holding the ad description, a divider line and two buttons. The left button dismisses the dialog
 * and passes the ad to AdvUtil.onClickAdvTO; the right button and cancelling only dismiss it. The
 * view keeps the Dialog passed in and installs its cancel listener.
 */
package com.hj.advsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.advsdk.R;
import com.hj.advsdk.to.AdvTO;
import com.hj.advsdk.util.AdvUtil;
import com.hj.utils.UiUtil;

public class DialogAdvView extends RelativeLayout {

	/**
	 * Fixed IDs let RelativeLayout rules inside the group refer to the left button and the line.
	 */
	private static int ID_DESC = 1001;
	private static int ID_LINE = 1002;
	private static int ID_BUTTON_LEFT = 1003;
	private TextView mButtonLeft;
	private TextView mButtonRight;
	private TextView mDescView;
	private Context mContext;
	private Dialog mDialog;
	private AdvTO to;
	private RelativeLayout mGroup;

	public DialogAdvView(Context context, Dialog dilog, AdvTO to) {
		super(context);
		this.mDialog=dilog;
		this.to = to;
		mContext = context;
		// Order matters: to must be set before initTitle reads its name, and mGroup must exist
		// before the buttons and description are added to it; the line's ABOVE rule also relies on
		// the left button's ID being in the group.
		initTitle();
		intiGroupBG();
		initButtons();
		initDesc(to.desc);
	}

	private void initButtons() {
		mButtonLeft = new TextView(mContext);
		mButtonLeft.setText("确定");
		mButtonLeft.setTextSize(UiUtil.getTextSize( 22));
		mButtonLeft.setTextColor(mContext.getResources().getColor(R.color.hj_advsdk_base_text_item));
		mButtonLeft.setGravity(Gravity.CENTER);
		mButtonLeft.setBackgroundResource(R.drawable.hj_advsdk_upgrade_butoon);
		mButtonLeft.setId(ID_BUTTON_LEFT);
		// The left button sits at the bottom-left of the group; its left margin is reused as the
		// right button's right margin so the pair is symmetric.
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(UiUtil.getIntForScalX(120), UiUtil.getIntForScalX(50));
		llp.leftMargin = UiUtil.getIntForScalX(58);
		llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		llp.bottomMargin = UiUtil.getIntForScalX(24);
		mButtonLeft.setLayoutParams(llp);
		mGroup.addView(mButtonLeft);
		
		mButtonRight = new TextView(mContext);
		mButtonRight.setText("取消");
		mButtonRight.setTextSize(UiUtil.getTextSize( 22));
		mButtonRight.setTextColor(mContext.getResources().getColor(R.color.hj_advsdk_base_text_item));
		mButtonRight.setGravity(Gravity.CENTER);
		mButtonRight.setBackgroundResource(R.drawable.hj_advsdk_upgrade_butoon);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(UiUtil.getIntForScalX(120), UiUtil.getIntForScalX(50));
		// Aligning its top to the left button puts both buttons on the same row at the bottom.
		rlp.addRule(RelativeLayout.ALIGN_TOP, ID_BUTTON_LEFT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.rightMargin = llp.leftMargin;
		mButtonRight.setLayoutParams(rlp);
		mGroup.addView(mButtonRight);
		
		mButtonLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
				// Dismissing first closes the dialog before the ad's click action runs.
				AdvUtil.onClickAdvTO(mContext, to);
			}
		});
		
		mButtonRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// Cancelling, as with back, only dismisses the dialog and takes no ad action.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				mDialog.dismiss();
			}
		});

	}

	private void initDesc(String desc) {
		View line=new View(mContext);
		line.setId(ID_LINE);
		line.setBackgroundResource(R.drawable.hj_advsdk_upgrade_line);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(UiUtil.getIntForScalX( 336), UiUtil.getIntForScalX(5));
		llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The divider sits just above the button row, with a bottom margin from
		// UiUtil.getIntForScalX(12).
		llp.addRule(RelativeLayout.ABOVE,ID_BUTTON_LEFT);
		llp.bottomMargin = UiUtil.getIntForScalX(12);
		line.setLayoutParams(llp);
		mGroup.addView(line);
		
		mDescView = new TextView(mContext);
		mDescView.setText(desc);
		mDescView.setId(ID_DESC);
		mDescView.setTextSize(UiUtil.getTextSize( 28));
		mDescView.setTextColor(mContext.getResources().getColor(R.color.hj_advsdk_base_text_item));
		// Bounded by ABOVE the line, the text spans from the body top down to the line.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UiUtil.getIntForScalX( 336), LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ABOVE,ID_LINE);
		lp.topMargin = UiUtil.getIntForScalX(24);
		lp.bottomMargin = UiUtil.getIntForScalX(12);
		mDescView.setLayoutParams(lp);
		mGroup.addView(mDescView);
	}

	private void initTitle() {
		View v = new View(mContext);
		v.setLayoutParams(new RelativeLayout.LayoutParams(UiUtil.getInt(400), UiUtil.getInt(64)));
		v.setBackgroundResource(R.drawable.hj_advsdk_upgrade_title);
		// The title strip sits at the top of this layout, outside the group.
		addView(v);
		TextView textView = new TextView(mContext);
		textView.setText(to.name);
		textView.setTextSize(UiUtil.getTextSize( 26));
		textView.setTextColor(mContext.getResources().getColor(R.color.hj_advsdk_base_text_item));
		// The title is added after the strip, so it draws over it.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin=UiUtil.getIntForScalX( 18);
		lp.leftMargin = UiUtil.getIntForScalX( 68);
		textView.setLayoutParams(lp);
		addView(textView);
	}

	private void intiGroupBG() {
		mGroup = new RelativeLayout(mContext);
		mGroup.setBackgroundResource(R.drawable.hj_advsdk_upgrade_bg);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UiUtil.getIntForScalX( 400), UiUtil.getIntForScalX( 480));
		// The top margin from getIntForScalX(64) moves the group below the title strip, which is
		// 64 high through UiUtil.getInt.
		lp.topMargin=UiUtil.getIntForScalX(64);
		mGroup.setLayoutParams(lp);
		addView(mGroup);
	}
	

}
