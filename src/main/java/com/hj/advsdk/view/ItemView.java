/*
 * Builds a fixed-height list row: an icon on the left, a name line, a description and a size label
 * stacked beside it, a bottom divider and a decorative strip on the right. The lower right holds
 * three same-size controls in one slot: the main action button, a hidden delete button and a
 * hidden progress widget. The state methods (onUnDownload, onWaiting, onDownloading, onDownloaded,
 * onInstalled, onDelelte) switch which of the three is visible and which drawable the main button
 * shows. The setters write into the child views that init() creates.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.advsdk.R;
import com.hj.advsdk.SdkApp;

public class ItemView extends RelativeLayout 
{
	/**
	 * Fixed sibling ids that the RelativeLayout rules below refer to when placing views relative
	 * to the icon, name and button.
	 */
	protected static final int ID_ICON_VIEW = 1001;
	protected static final int ID_NAME_VIEW = 1002;
	protected static final int ID_BUTTON_VIEW = 1003;
	protected static final int ID_BOTTOM_LINE = 1004;

	protected ImageView mIconView;
	protected TextView mNameView;
	protected DownloadingBtn mDownloadingBtn;
	protected View mButton, mDeleteButton;
	/**
	 * The context is kept so each init* method can create its child views after the constructor
	 * has stored it.
	 */
	protected Context mContext;
	protected SdkApp mApp;
	protected TextView mDescView;
	protected TextView mSizeView;

	public ItemView(Context context)
	{
		super(context);
		mContext = context;
		mApp = SdkApp.get();
		setBackgroundResource(R.drawable.hj_advsdk_select_item);
		// The params are AbsListView's so the row can be handed straight to a list; the height is
		// 100 scaled units.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mApp.getIntForScalX(100)));
		// The init* methods read mContext and mApp, so init() has to run after both are assigned.
		init();
	}

	protected void init()
	{
		// RelativeLayout rules look up sibling ids at layout time, so the order here does not
		// change positions. It does set drawing order, which is why the right strip, added last,
		// draws over the rest. The setters assume every view field is created here, so an override
		// that skips one makes those setters throw NullPointerException.
		initIconView();
		initProgressView();
		initButton();
		initNameView();
		initDescView();
		initSizeView();
		initBottomLine();
		initRightBg();
	}

	protected void initRightBg()
	{
		// Placed 21 scaled units wide at the row's right edge.
		RightLine line = new RightLine(mContext);
		LayoutParams lp = new RelativeLayout.LayoutParams(mApp
				.getIntForScalX(21), LayoutParams.MATCH_PARENT);
		// The strip fills the row's full height.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		line.setLayoutParams(lp);
		addView(line);
	}

	protected void initBottomLine()
	{
		View line = new View(mContext);
		LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mApp
				.getIntForScalX(3));
		// The line sits along the row's lower edge.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		line.setLayoutParams(lp);
		line.setBackgroundResource(R.drawable.hj_advsdk_item_bottom_line);
		addView(line);
	}

	protected void initIconView()
	{
		int w = mApp.getIntForScalX(72);
		mIconView = new ImageView(mContext);
		mIconView.setId(ID_ICON_VIEW);
		LayoutParams lp = new RelativeLayout.LayoutParams(w, w);
		// The icon is a 72-unit square, 12 units from the top and 16 from the left; FIT_XY
		// stretches any image to that square.
		lp.topMargin = mApp.getIntForScalX(12);
		lp.leftMargin = mApp.getIntForScalX(16);
		mIconView.setLayoutParams(lp);
		mIconView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mIconView);
	}

	public void setDesc(String desc)
	{
		// A null description shows as empty text.
		if (desc == null)
			desc = "";

		mDescView.setText(desc);
	}

	protected void initNameView()
	{
		mNameView = new TextView(mContext);
		mNameView.setId(ID_NAME_VIEW);
		mNameView.setTextSize(mApp.getTextSize(24));
		mNameView.setTextColor(mApp.getColor(R.color.hj_advsdk_base_text_item));
		mNameView.setSingleLine();
		LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The name fills the gap between the icon and the button.
		lp.addRule(RelativeLayout.RIGHT_OF, ID_ICON_VIEW);
		lp.addRule(RelativeLayout.ALIGN_TOP, ID_ICON_VIEW);
		lp.addRule(RelativeLayout.LEFT_OF, ID_BUTTON_VIEW);
		lp.leftMargin = mApp.getIntForScalX(14);
		lp.rightMargin = mApp.getIntForScalX(8);
		// The negative top margin raises the name 10 units above the icon's top edge.
		lp.topMargin = -mApp.getIntForScalX(10);
		mNameView.setLayoutParams(lp);
		addView(mNameView);
	}

	protected void initDescView()
	{
		mDescView = new TextView(mContext);
		mDescView.setTextSize(mApp.getTextSize(17));
		mDescView.setTextColor(mApp.getColor(R.color.hj_advsdk_base_text));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_LEFT, ID_NAME_VIEW);
		// The 80-unit right margin keeps the description, which is ellipsized on one line, clear
		// of the button area.
		lp.rightMargin = mApp.getIntForScalX(80);
		lp.addRule(RelativeLayout.BELOW, ID_NAME_VIEW);
		lp.topMargin = mApp.getIntForScalX(2);
		mDescView.setLayoutParams(lp);
		mDescView.setSingleLine();
		mDescView.setEllipsize(TextUtils.TruncateAt.END);
		addView(mDescView);
	}

	protected void initSizeView()
	{
		mSizeView = new TextView(mContext);
		mSizeView.setTextSize(mApp.getTextSize(17));
		mSizeView.setTextColor(mApp.getColor(R.color.hj_advsdk_base_text));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, mApp.getIntForScalX(24));
		lp.addRule(RelativeLayout.ALIGN_LEFT, ID_NAME_VIEW);
		// The label is 24 units tall with its bottom on the icon's bottom, and the negative margin
		// drops it 4 units below that edge.
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, ID_ICON_VIEW);
		lp.bottomMargin = -mApp.getIntForScalX(4);
		mSizeView.setLayoutParams(lp);
		addView(mSizeView);
	}

	protected void initProgressView()
	{
		int w = mApp.getIntForScalX(54);
		mDownloadingBtn = new DownloadingBtn(mContext);
		// Same size and margins as the buttons in initButton, so the progress widget and the
		// buttons overlap in one square. It starts hidden until onWaiting or onDownloading shows
		// it.
		RelativeLayout.LayoutParams mProgressViewLP = new RelativeLayout.LayoutParams(w, w);
		mProgressViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		mProgressViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mProgressViewLP.rightMargin = mApp.getIntForScalX(4);
		mProgressViewLP.bottomMargin = mApp.getIntForScalX(24);
		mDownloadingBtn.setLayoutParams(mProgressViewLP);
		mDownloadingBtn.setVisibility(View.GONE);
		addView(mDownloadingBtn);
	}

	protected void initButton()
	{
		int w = mApp.getIntForScalX(54);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, w);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rlp.rightMargin = mApp.getIntForScalX(4);
		rlp.bottomMargin = mApp.getIntForScalX(24);
		mButton = new DJButton(mContext);
		mButton.setId(ID_BUTTON_VIEW);
		mButton.setLayoutParams(rlp);
		mButton.setLongClickable(true);
		addView(mButton);
		// The delete button reuses rlp, the same params object as mButton, so both share one
		// position. A later change to those params moves both.
		mDeleteButton = new DJButton(mContext);
		mDeleteButton.setBackgroundResource(R.drawable.hj_advsdk_btn_delete);
		mDeleteButton.setLayoutParams(rlp);
		mDeleteButton.setVisibility(View.GONE);
		addView(mDeleteButton);
	}

	public void setOnDeleteButtonClickLinstener(View.OnClickListener listener)
	{
		// This fires only while the delete button is visible, which means after onDelelte.
		mDeleteButton.setOnClickListener(listener);
	}

	public void onRemoveDownload()
	{
		// Only the drawable changes. Visibility stays as it is, so the delete look shows only if
		// the button is already visible.
		mButton.setBackgroundResource(R.drawable.hj_advsdk_btn_delete);
	}

	public void setOnDownlaodingBtnClickLinstener(View.OnClickListener listener)
	{
		// The listener goes on the button that DownloadingBtn exposes, not on the DownloadingBtn
		// itself.
		mDownloadingBtn.getButton().setOnClickListener(listener);
	}

	public void setOnButtonClickLinstener(View.OnClickListener listener)
	{
		mButton.setOnClickListener(listener);
	}

	public ImageView getImageView()
	{
		return mIconView;
	}

	public void setName(String name)
	{
		if (name == null)
			name = "";
		mNameView.setText(name);
	}

	public void setFileSize(String size)
	{
		if (size == null)
			size = "";
		// The size is placed after a prefix from a string resource and followed by a space. For
		// example "2.3M" gives prefix + "2.3M ", and null gives prefix + " ".
		mSizeView.setText(mApp.getString(R.string.hj_advsdk_item_size) + size + " ");
	}

	public void setProgress(int progress)
	{
		mDownloadingBtn.setProgress(progress);
	}

	public void onUnDownload()
	{
		// Shows only the main button with the download drawable and clears progress to 0.
		mDeleteButton.setVisibility(View.GONE);
		mDownloadingBtn.setVisibility(View.GONE);
		mButton.setVisibility(View.VISIBLE);
		setProgress(0);
		mButton.setBackgroundResource(R.drawable.hj_advsdk_select_download);
	}

	public void onWaiting()
	{
		// The button gets the waiting drawable even though it is hidden here. Whichever state
		// method shows the button again sets its own drawable.
		mDownloadingBtn.setVisibility(View.VISIBLE);
		mButton.setVisibility(View.GONE);
		mDeleteButton.setVisibility(View.GONE);
		setProgress(0);
		mButton.setBackgroundResource(R.drawable.hj_advsdk_select_waiting);
	}

	public void onDownloading()
	{
		// Progress is left as it is, so setProgress calls keep updating the visible widget.
		mDownloadingBtn.setVisibility(View.VISIBLE);
		mButton.setVisibility(View.GONE);
		mDeleteButton.setVisibility(View.GONE);
	}

	public void onDownloaded()
	{
		mDeleteButton.setVisibility(View.GONE);
		mDownloadingBtn.setVisibility(View.GONE);
		mButton.setVisibility(View.VISIBLE);
		setProgress(0);
		mButton.setBackgroundResource(R.drawable.hj_advsdk_btn_install);
	}

	public void onInstalled()
	{
		mDeleteButton.setVisibility(View.GONE);
		mDownloadingBtn.setVisibility(View.GONE);
		mButton.setVisibility(View.VISIBLE);
		setProgress(0);
		mButton.setBackgroundResource(R.drawable.hj_advsdk_btn_play);
	}

	public boolean isOnDelete()
	{
		// True only while the delete button is visible, that is, after onDelelte and before any
		// other state method hides it again.
		if (mDeleteButton.getVisibility() == View.VISIBLE)
		{
			return true;
		}
		return false;
	}

	public void onDelelte()
	{
		// Hides the action and progress controls so that only the delete button shows in the
		// shared slot.
		mDownloadingBtn.setVisibility(View.GONE);
		mButton.setVisibility(View.GONE);
		mDeleteButton.setVisibility(View.VISIBLE);
	}
}
