/*
 * Builds the body of an upgrade prompt tied to a caller-supplied Dialog: a title bar, a panel with
 * the description, a divider, confirm and cancel buttons, and a "don't remind" toggle. The
 * constructor must run its init steps in this order. The panel is created before anything is added
 * to it, and each later child is placed relative to an id set by an earlier one: the line goes
 * below the description, the buttons below the line, and the toggle below the left button.
 * Confirm, cancel and dialog cancel all dismiss the dialog and then run onFinish, which records
 * the skipped version when the toggle is on.
 */
package com.zennomex.xarcade.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.utils.PreferenceUtil;
import com.zennomex.xarcade.ArcadeManager;
import com.zennomex.xarcade.Constants;
import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;

/**
 * 这是一个 升级提示框
 */
public class UpgradeDialogView extends RelativeLayout implements Constants {

	private Context mContext = null;
	private XArcadeApp mApp = null;
	/**
	 * Inner panel for everything below the title; initDesc, initButtons and initCheckBox all add
	 * into it, so it must exist before they run.
	 */
	private RelativeLayout mGroup = null;
	private TextView mDescView = null;
	/**
	 * Fixed view ids used only as anchors for RelativeLayout rules inside this widget.
	 */
	private static int ID_DESC = 1001;
	private static int ID_LINE = 1002;
	private static int ID_BUTTON_LEFT = 1003;
	private static int ID_BOX = 1004;

	/** '确定'、'取消'按钮 **/
	private TextView mButtonLeft = null;
	private TextView mButtonRight = null;
	/**
	 * Square whose drawable is swapped between plain and checked to show the toggle state; it has
	 * no click handler of its own.
	 */
	private View mBox = null;
	/** 是否有不再提示升级的选项被选中 **/
	public boolean mIsCkecked = false;

	/**
	 * Every exit path dismisses it, and initButtons attaches the cancel listener to it, so it must
	 * be non-null when the constructor runs.
	 */
	public Dialog mDialog = null;

	public UpgradeDialogView(Context context, Dialog dialog, String desc) {
		super(context);
		mContext = context;
		mApp = XArcadeApp.get();
		mDialog = dialog;
		initTitle();
		intiGroupBG();
		initDesc(desc);
		initButtons();

		// 底部展示一个不再提示
		initCheckBox();
	}

	/**
	 * When the toggle is on, copies the stored new-version code into the "don't show" key, so the
	 * prompt can be suppressed for that exact version; if no new-version code is stored, -1 is
	 * saved. Nothing is written when unchecked.
	 */
	private void onFinish() {
		if (mIsCkecked) { // 记录当前被选中，不再提示的版本号
			PreferenceUtil pu = PreferenceUtil.getInstance(mContext);
			pu.saveInt(KEY_CAN_NOT_SHOW_UPGRADE_DIALOG_VERSION_CODE,
					pu.getInt(KEY_NEW_VERSION_CODE, -1));
		}
	}

	private void initCheckBox() {
		// Sizes and margins are scaled from design units through the app, so the toggle keeps its
		// proportions on other screens.
		int w = mApp.getIntForScalX(30);
		mBox = new View(mContext);
		mBox.setId(ID_BOX);
		LayoutParams blp = new LayoutParams(w, w);
		blp.addRule(RelativeLayout.BELOW, ID_BUTTON_LEFT);
		blp.addRule(RelativeLayout.ALIGN_LEFT, ID_BUTTON_LEFT);
		blp.topMargin = mApp.getIntForScalX(15);
		mBox.setLayoutParams(blp);
		mGroup.addView(mBox);
		mBox.setBackgroundResource(R.drawable.upgrade_box);

		// Text
		TextView textView = new TextView(mContext);
		LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				mApp.getIntForScalX(40));
		tlp.addRule(RelativeLayout.BELOW, ID_BUTTON_LEFT);
		tlp.addRule(RelativeLayout.ALIGN_LEFT, ID_BUTTON_LEFT);
		tlp.topMargin = mApp.getIntForScalX(12);
		// The eight leading spaces leave room for the box, which shares the text's left edge;
		// tapping the text flips mIsCkecked and swaps the box drawable.
		textView.setText("        "
				+ mContext.getString(R.string.btn_upgrade_no_toast));
		textView.setTextSize(mApp.getTextSize(24));
		textView.setTextColor(mApp.getColor(R.color.base_text_item));
		textView.setLayoutParams(tlp);
		mGroup.addView(textView);
		textView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mIsCkecked = !mIsCkecked;
				if (mIsCkecked) {
					mBox.setBackgroundResource(R.drawable.upgrade_box_choosed);
				} else {
					mBox.setBackgroundResource(R.drawable.upgrade_box);
				}
			}
		});

		// One-pixel-wide empty spacer below the box; because the panel wraps its content, it adds
		// bottom padding under the toggle.
		View b = new View(mContext);
		LayoutParams bblp = new LayoutParams(1, mApp.getIntForScalX(24));
		bblp.addRule(RelativeLayout.BELOW, ID_BOX);
		b.setLayoutParams(bblp);
		mGroup.addView(b);
	}

	/**
	 * 初始化两个按钮
	 */
	private void initButtons() {
		mButtonLeft = new TextView(mContext);
		mButtonLeft.setText(R.string.btn_upgrade);
		mButtonLeft.setTextSize(mApp.getTextSize(22));
		mButtonLeft.setTextColor(mApp.getColor(R.color.base_text_item));
		mButtonLeft.setGravity(Gravity.CENTER);
		mButtonLeft.setBackgroundResource(R.drawable.upgrade_butoon);
		mButtonLeft.setId(ID_BUTTON_LEFT);
		LayoutParams llp = new LayoutParams(mApp.getIntForScalX(120),
				mApp.getIntForScalX(50));
		// Anchored below the divider created in initDesc, so initDesc must run first.
		llp.addRule(RelativeLayout.BELOW, ID_LINE);
		llp.topMargin = mApp.getIntForScalX(24);
		llp.leftMargin = mApp.getIntForScalX(58);
		mButtonLeft.setLayoutParams(llp);
		mGroup.addView(mButtonLeft);

		mButtonRight = new TextView(mContext);
		mButtonRight.setText(R.string.btn_upgrade_cancle);
		mButtonRight.setTextSize(mApp.getTextSize(22));
		mButtonRight.setTextColor(mApp.getColor(R.color.base_text_item));
		mButtonRight.setGravity(Gravity.CENTER);
		mButtonRight.setBackgroundResource(R.drawable.upgrade_butoon);
		LayoutParams rlp = new LayoutParams(mApp.getIntForScalX(120),
				mApp.getIntForScalX(50));
		rlp.addRule(RelativeLayout.ALIGN_TOP, ID_BUTTON_LEFT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Mirrors the left button's inset from the right edge so both buttons sit symmetrically;
		// ALIGN_TOP keeps them on the same row.
		rlp.rightMargin = llp.leftMargin;
		mButtonRight.setLayoutParams(rlp);
		mGroup.addView(mButtonRight);

		mButtonLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed first, then the upgrade starts, then the choice is
				// recorded.
				mDialog.dismiss();
				ArcadeManager.getInstance().upgrade();
				onFinish();

			}
		});

		mButtonRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
				onFinish();
			}
		});
		// A back-key or outside-touch cancel is handled like the cancel button, so the toggle
		// choice is still saved.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mDialog.dismiss();
				onFinish();
			}
		});
	}

	/**
	 * 初始化说明文字
	 */
	private void initDesc(String desc) {
		// Desc::
		mDescView = new TextView(mContext);

		// Concatenating the Spanned from Html.fromHtml with a String keeps only its text, with the
		// tags parsed out; the spaces indent the first line.
		mDescView.setText("        " + Html.fromHtml(desc));
		mDescView.setId(ID_DESC);
		mDescView.setTextSize(mApp.getTextSize(28));
		mDescView.setTextColor(mApp.getColor(R.color.base_text_item));
		LayoutParams lp = new LayoutParams(mApp.getIntForScalX(336),
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin = mApp.getIntForScalX(24);
		mDescView.setLayoutParams(lp);
		mGroup.addView(mDescView);

		// line
		View line = new View(mContext);
		line.setId(ID_LINE);
		line.setBackgroundResource(R.drawable.upgrade_line);
		LayoutParams llp = new LayoutParams(mApp.getIntForScalX(336),
				mApp.getIntForScalX(5));
		llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llp.addRule(RelativeLayout.BELOW, ID_DESC);
		// The divider matches the description's width and reuses its top margin, so it sits the
		// same gap below the text.
		llp.topMargin = lp.topMargin;
		line.setLayoutParams(llp);
		mGroup.addView(line);
	}

	/**
	 * 初始化内容背景
	 */
	private void intiGroupBG() {
		mGroup = new RelativeLayout(mContext);
		mGroup.setBackgroundResource(R.drawable.upgrade_bg);
		LayoutParams lp = new LayoutParams(mApp.getIntForScalX(400),
				LayoutParams.WRAP_CONTENT);
		// The top margin equals the title bar height (64 scaled units), so the panel starts right
		// under the title.
		lp.topMargin = mApp.getIntForScalX(64);
		mGroup.setLayoutParams(lp);
		addView(mGroup);
	}

	/**
	 * 初始化 弹出框的Title
	 */
	private void initTitle() {
		View v = new View(mContext);
		// The title background is added to the root first; the title text is added after it so it
		// draws on top, 18 down and 68 in.
		v.setLayoutParams(new LayoutParams(mApp.getIntForScalX(400),
				mApp.getIntForScalX(64)));
		v.setBackgroundResource(R.drawable.upgrade_title);
		addView(v);

		TextView textView = new TextView(mContext);
		textView.setText(R.string.title_upgrade);
		textView.setTextSize(mApp.getTextSize(26));
		textView.setTextColor(mApp.getColor(R.color.base_text_item));
		RelativeLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = mApp.getIntForScalX(18);
		lp.leftMargin = mApp.getIntForScalX(68);
		textView.setLayoutParams(lp);
		addView(textView);
	}

}
