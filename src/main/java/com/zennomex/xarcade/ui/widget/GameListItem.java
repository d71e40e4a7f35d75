/*
 * Builds one list row entirely in code: an icon on the left, with a name, a description and a size
 * label beside it, and a square action slot at the bottom right where three views overlap. The
 * constructor calls init, which creates every child view and stores it in the protected fields
 * that the state methods later read. onUnDownload, onDownloading, onDownloaded, onDelelte and
 * onUnDelelte each choose which overlapping view in the action slot is visible and set or clear
 * mIsOnDelete. Callers then attach click listeners and set the row's text through the public
 * setters.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;

public class GameListItem extends RelativeLayout {

	/**
	 * Fixed ids let sibling layout rules refer to the icon, the name and the button, for example
	 * the name's LEFT_OF rule on the button id.
	 */
	protected static final int ID_ICON_VIEW = 1001;
	protected static final int ID_NAME_VIEW = 1002;
	protected static final int ID_BUTTON_VIEW = 1003;
	protected static final int ID_BOTTOM_LINE = 1004;
	protected ImageView mIconView;
	protected TextView mNameView;
	protected TextView mDescView;
	protected TextView mSizeView;
	protected XArcadeApp mApp;
	protected Context mContext;
	protected View mButton;
	protected DownloadingBtn mDownloadingBtn;
	/**
	 * True only after onDelelte, until onUnDelelte or one of the three download-state methods
	 * runs.
	 */
	protected boolean mIsOnDelete = false;
	private View mDeleteButton;

	public GameListItem(Context context) {
		super(context);
		mContext = context;
		mApp = XArcadeApp.get();
		setBackgroundResource(R.drawable.select_item);
		// The row must carry AbsListView.LayoutParams to sit in a list; its height is 100 units
		// passed through the app's X scaling.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mApp.getIntForScalX(100)));
		// init runs inside the super constructor chain, so a subclass that overrides an init hook
		// runs it before the subclass's own field initializers have executed.
		init();
	}

	protected void init() {
		initIconView();
		initProgressView();
		initButton();
		initNameView();
		initDescView();
		initSizeView();
		initBottomLine();
		initRightBg();
	}
	
	protected void initRightBg() {
		RightLine v = new RightLine(mContext);
		// A 21-unit strip along the right edge; it is added last, so it draws above the children
		// added before it.
		LayoutParams lp = new LayoutParams(mApp.getIntForScalX(21), LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		v.setLayoutParams(lp);
		addView(v);
	}

	protected void initBottomLine() {
		View line = new View(mContext);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mApp.getIntForScalX(3));
		lp.addRule(ALIGN_PARENT_BOTTOM);
		line.setLayoutParams(lp);
		line.setBackgroundResource(R.drawable.item_bottom_line);
		addView(line);
	}

	protected void initIconView() {
		final int w = mApp.getIntForScalX(72);
		mIconView = new ImageView(mContext);
		mIconView.setId(ID_ICON_VIEW);
		LayoutParams lp = new LayoutParams(w, w);
		lp.topMargin = mApp.getIntForScalX(12);
		lp.leftMargin = mApp.getIntForScalX(16);
		mIconView.setLayoutParams(lp);
		mIconView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mIconView);
	}

	public void setDesc(String desc) {
		mDescView.setText(desc);
	}

	protected void initNameView() {
		mNameView = new TextView(mContext);
		mNameView.setId(ID_NAME_VIEW);
		mNameView.setTextSize(mApp.getTextSize(24));
		mNameView.setTextColor(mApp.getColor(R.color.base_text_item));
		mNameView.setSingleLine();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The name sits right of the icon and stops before the action button; the negative top
		// margin lifts it 10 units above the icon's top edge.
		lp.addRule(RIGHT_OF, ID_ICON_VIEW);
		lp.addRule(ALIGN_TOP, ID_ICON_VIEW);
		lp.addRule(LEFT_OF, ID_BUTTON_VIEW);
		lp.leftMargin = mApp.getIntForScalX(14);
		lp.rightMargin = mApp.getIntForScalX(8);
		lp.topMargin = -mApp.getIntForScalX(10);
		mNameView.setLayoutParams(lp);
		addView(mNameView);
	}

	protected void initDescView() {
		mDescView = new TextView(mContext);
		mDescView.setTextSize(mApp.getTextSize(17));
		mDescView.setTextColor(mApp.getColor(R.color.base_text));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_LEFT, ID_NAME_VIEW);
		// Instead of LEFT_OF, a fixed 80-unit right margin keeps the description clear of the
		// button; long text is cut to one line with an ellipsis.
		lp.rightMargin = mApp.getIntForScalX(80);
		lp.addRule(BELOW, ID_NAME_VIEW);
		lp.topMargin = mApp.getIntForScalX(2);
		mDescView.setLayoutParams(lp);
		mDescView.setSingleLine();
		mDescView.setEllipsize(TextUtils.TruncateAt.END);
		addView(mDescView);
	}

	protected void initSizeView() {
		mSizeView = new TextView(mContext);
		mSizeView.setTextSize(mApp.getTextSize(17));
		mSizeView.setTextColor(mApp.getColor(R.color.base_text));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, mApp.getIntForScalX(24));
		lp.addRule(ALIGN_LEFT, ID_NAME_VIEW);
		lp.addRule(ALIGN_BOTTOM, ID_ICON_VIEW);
		// The view is 24 units high and bottom-aligned with the icon; the negative margin pushes
		// it 4 units below the icon.
		lp.bottomMargin = -mApp.getIntForScalX(4);
		mSizeView.setLayoutParams(lp);
		addView(mSizeView);
	}

	protected void initProgressView() {
		final int w = mApp.getIntForScalX(54);
		mDownloadingBtn = new DownloadingBtn(mContext);
		LayoutParams lp = new LayoutParams(w, w);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.rightMargin = mApp.getIntForScalX(4);
		lp.bottomMargin = mApp.getIntForScalX(24);
		mDownloadingBtn.setLayoutParams(lp);
		mDownloadingBtn.setVisibility(GONE);
		addView(mDownloadingBtn);
	}

	protected void initButton() {
		final int w = mApp.getIntForScalX(54);
		// mButton and mDeleteButton share this one params object, so they cover exactly the same
		// 54-unit square that initProgressView gives the progress view.
		LayoutParams rlp = new LayoutParams(w, w);
		rlp.addRule(ALIGN_PARENT_RIGHT);
		rlp.addRule(ALIGN_PARENT_BOTTOM);
		rlp.rightMargin = mApp.getIntForScalX(4);
		rlp.bottomMargin = mApp.getIntForScalX(24);
		
		mButton = new DJButton(mContext);
		mButton.setId(ID_BUTTON_VIEW);
		mButton.setLayoutParams(rlp);
		addView(mButton);
		
		mDeleteButton = new DJButton(mContext);
		mDeleteButton.setBackgroundResource(R.drawable.btn_delete);
		mDeleteButton.setLayoutParams(rlp);
		mDeleteButton.setVisibility(GONE);
		addView(mDeleteButton);
	}

	/**
	 * Leaves the row showing the download button, with progress reset to 0 and the delete button
	 * hidden.
	 */
	public void onUnDownload() {
		onUnDelelte();
		mIsOnDelete = false;
		mDownloadingBtn.setVisibility(GONE);
		setProgress(0);
		mButton.setVisibility(VISIBLE);
		mButton.setBackgroundResource(R.drawable.select_download);
	}
	
	/**
	 * Progress is not reset here, so the current value stays. onUnDelelte briefly makes mButton
	 * visible, and the last line hides it again.
	 */
	public void onDownloading() {
		onUnDelelte();
		mIsOnDelete = false;
		mDownloadingBtn.setVisibility(VISIBLE);
		mButton.setVisibility(GONE);
	}
	
	public void onDownloaded() {
		onUnDelelte();
		mIsOnDelete = false;
		mDownloadingBtn.setVisibility(GONE);
		setProgress(0);
		mButton.setVisibility(VISIBLE);
		mButton.setBackgroundResource(R.drawable.select_play);
	}
	
	public boolean isOnDelete() {
		return mIsOnDelete;
	}

	public void onUnDelelte() {
		mIsOnDelete = false;
		mDeleteButton.setVisibility(GONE);
		mButton.setVisibility(VISIBLE);
	}
	
	/**
	 * Enters delete mode: the progress view and the main button are hidden, so only the delete
	 * button shows in the shared slot.
	 */
	public void onDelelte() {
		mIsOnDelete = true;
		if(mDownloadingBtn != null) {
			mDownloadingBtn.setVisibility(GONE);
		}
		mButton.setVisibility(GONE);
		mDeleteButton.setVisibility(VISIBLE);
	}

	public void setOnDeleteButtonClickLinstener(OnClickListener l) {
		mDeleteButton.setOnClickListener(l);
	}
	

	/**
	 * Only the button's background changes; visibility and mIsOnDelete stay as they were.
	 */
	public void onRemoveDownload() {
		mButton.setBackgroundResource(R.drawable.btn_delete);
	}
	
	public void setOnDownlaodingBtnClickLinstener(OnClickListener l) {
		// The listener goes on the inner view returned by getButton, not on the DownloadingBtn
		// container.
		mDownloadingBtn.getButton().setOnClickListener(l);
	}

	public void setOnButtonClickLinstener(OnClickListener l) {
		mButton.setOnClickListener(l);
	}

	public ImageView getImageView() {
		return mIconView;
	}

	public void setName(String name) {
		// setName is the only place that sets mIsInited, so isInited reports whether a name has
		// been set at least once.
		mIsInited = true;
		mNameView.setText(name);
	}

	public void setFileSize(String size) {
		// Shows the item_size string, then the given size, then a trailing space.
		mSizeView.setText(mApp.getString(R.string.item_size) + size + " ");
	}
	
	public void setProgress(int p) {
		mDownloadingBtn.setProgress(p);
	}

	private boolean mIsInited = false;
	public boolean isInited() { return mIsInited; }
}
