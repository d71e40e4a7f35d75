/*
 * Builds a scrollable game detail screen in code and lets callers fill it in and switch its action
 * button between download states. The constructor's init steps run in a fixed order:
 * initLayoutView must come first because it creates mLayout, the scroll view's inner
 * RelativeLayout that every later step except initTitle adds to. Fixed view ids then chain the
 * content downward from the icon through the info line, snapshot gallery, dot row and description.
 * After construction, setters such as setName, setScore and setSnapshontArr fill the views, and
 * each on* state method leaves just one of three stacked buttons visible. Snapshot images come
 * from an anonymous adapter that caches one view per key and loads bitmaps through the app's
 * BitmapLoader.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrevik.android.base.bitmap.BitmapContainer;
import com.dorrevik.android.base.bitmap.BitmapLoadedCallback;
import com.dorrevik.android.base.bitmap.BitmapLoader;
import com.hj.advsdk.R;
import com.hj.advsdk.SdkApp;

import java.util.HashMap;
import java.util.Map;

public class GameDetailView extends RelativeLayout {
	private RelativeLayout mLayout;
	private ImageView mIconView;
	private RelativeLayout.LayoutParams mScrollViewLp;
	private RelativeLayout.LayoutParams mGalleryLp;
	private TextView mTilteTextView;
	private TextView mCategroyView;
	private TextView mScoreViwe;
	private TextView mDescViwe;
	private TextView mFileSizeViwe;
	/**
	 * Occupies the same square as mButton and mDeleteButton; only onDownloading makes it visible,
	 * and setProgress feeds it.
	 */
	private DownloadingBtn mDownloadingBtn;
	private TextView mButtonText;
	private View mStar;
	private View mButton;
	private View mDeleteButton;
	private ScrollView mScrollView;
	private View mBackButton;
	private SdkApp mApp;
	private Context mContext;
	/**
	 * Scaled side of the square action button; initButton also uses it to center the label under
	 * the button.
	 */
	private int mButtonW;
	private RelativeLayout.LayoutParams mButtonLp;
	private Gallery mGallery;
	private Dot mDot;
	private int mButtonTextW;
	private int mButtonTextH;

	/**
	 * Snapshot URLs; stays null until setSnapshontArr gets a non-empty array, which getCount turns
	 * into a count of zero.
	 */
	private String[] mSnapshontArr;

	public GameDetailView(Context context) {
		super(context);
		mContext = context;
		// mApp must be set before any init step runs, since each one sizes views through
		// getIntForScalX and getTextSize.
		mApp = SdkApp.get();
		int colorBg = mApp.getColor(mApp.getColorId(mApp,
				"hj_advsdk_bg_lanhui"));
		setBackgroundColor(colorBg);
		// initLayoutView runs first because the steps after initTitle add their views to mLayout,
		// which it creates.
		initLayoutView();
		// The title bar, back button and title text go into this view itself, after the scroll
		// view, so they draw over it. The 74-high bar covers the top of the scroll view, which
		// starts at a margin of 66.
		initTitle();
		initIconView();
		initInfos();
		initSnapshontView();
		initDescView();
		initButton();
	}

	/**
	 * A null or empty array is ignored, so a gallery that already has snapshots keeps showing
	 * them.
	 */
	public void setSnapshontArr(String[] snapshontArr) {
		if (snapshontArr != null && snapshontArr.length != 0) {
			mSnapshontArr = snapshontArr;
			// The adapter reads mSnapshontArr lazily, so the array must be assigned before the
			// adapter is attached.
			mGallery.setAdapter(mGalleryAdapter);
			if (mSnapshontArr.length > 1) {
				// start in the middle of the endless list, on the first snapshot
				int s = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2
						% mSnapshontArr.length;
				mGallery.setSelection(s);
			}
			mDot.setSize(mSnapshontArr.length);
			mGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Folds the endless adapter position back to a snapshot index, so the dot row
					// shows 0 to length-1.
					mDot.setPosition(position % mSnapshontArr.length);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	public Gallery getGallery() {
		return mGallery;
	}

	/**
	 * Fixed ids used only to anchor RelativeLayout rules; each must stay unique among mLayout's
	 * children or BELOW and RIGHT_OF would attach to the wrong view.
	 */
	private static final int ID_TITLE = 1001;
	private static final int ID_ICON_VIEW = 1003;
	private static final int ID_INFO_TEXT_1 = 1006;
	private static final int ID_INFO_TEXT_2 = 1007;
	private static final int ID_DESC_TITLE = 1008;
	private static final int ID_DESC = 1010;
	private static final int ID_INFO_LINE = 1012;
	private static final int ID_SNAPSHONT_LINE = 1013;
	private static final int ID_SNAPSHONT_DOT = 1016;
	private static final int ID_GALLERY = 1015;
	private static final int ID_SCORE=1017;

	private void initSnapshontView() {
		mGallery = new DJGallery(mContext);
		mGallery.setId(ID_GALLERY);
		mGallery.setFadingEdgeLength(0);
		// The default gallery is 400 by 240 scaled; notifyItem resizes it to 240 by 400 once the
		// first snapshot turns out to be portrait.
		mGallery.setSpacing(mApp.getIntForScalX(24));
		mGalleryLp = new LayoutParams(mApp.getIntForScalX(400),
				mApp.getIntForScalX(240));
		mGalleryLp.addRule(BELOW, ID_INFO_LINE);
		mGalleryLp.addRule(CENTER_HORIZONTAL);
		mGalleryLp.topMargin = mApp.getIntForScalX(20);
		mGallery.setLayoutParams(mGalleryLp);
		mLayout.addView(mGallery);
		mDot = new Dot(mContext);
		mDot.setId(ID_SNAPSHONT_DOT);
		RelativeLayout.LayoutParams elp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		elp.addRule(CENTER_HORIZONTAL);
		elp.addRule(BELOW, ID_GALLERY);
		// The dot row sits half the gallery's top margin below it, and the divider below reuses
		// that same gap.
		elp.topMargin = mGalleryLp.topMargin / 2;
		mDot.setLayoutParams(elp);
		mLayout.addView(mDot);
		View line = new View(mContext);
		line.setId(ID_SNAPSHONT_LINE);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 2);
		llp.addRule(BELOW, ID_SNAPSHONT_DOT);
		llp.topMargin = elp.topMargin;
		line.setBackgroundColor(mApp.getColor(R.color.hj_advsdk_detail_line));
		line.setLayoutParams(llp);
		mLayout.addView(line);
	}

	private void initDescView() {
		TextView descTilteTextView = new TextView(mContext);
		descTilteTextView.setId(ID_DESC_TITLE);
		RelativeLayout.LayoutParams btlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The description title hangs below the snapshot divider, so the text section always
		// follows the gallery block.
		btlp.addRule(BELOW, ID_SNAPSHONT_LINE);
		btlp.addRule(CENTER_HORIZONTAL);
		btlp.topMargin = mApp.getIntForScalX(16);
		descTilteTextView.setLayoutParams(btlp);
		descTilteTextView.setTextSize(mApp.getTextSize(24));
		descTilteTextView.setTextColor(mApp
				.getColor(R.color.hj_advsdk_base_text_item));
		descTilteTextView.setGravity(Gravity.CENTER);
		descTilteTextView.setText(R.string.hj_advsdk_item_desc);
		mLayout.addView(descTilteTextView);
		mDescViwe = new TextView(mContext);
		mDescViwe.setId(ID_DESC);
		mDescViwe.setTextSize(mApp.getTextSize(20));
		mDescViwe.setTextColor(mApp.getColor(R.color.hj_advsdk_base_text_item));
		// Adds 3 extra pixels between lines while keeping the normal line-height multiplier of 1.
		mDescViwe.setLineSpacing(3, 1);
		RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dlp.addRule(BELOW, ID_DESC_TITLE);
		dlp.leftMargin = mApp.getIntForScalX(32);
		dlp.rightMargin = dlp.leftMargin;
		dlp.topMargin = btlp.topMargin;
		mDescViwe.setLayoutParams(dlp);
		mLayout.addView(mDescViwe);
	}

	public ScrollView getScrollView() {
		return mScrollView;
	}

	private void initButton() {
		mButtonW = mApp.getIntForScalX(54);
		// The three buttons share this one params object, so any later change to mButtonLp moves
		// all of them together.
		mButtonLp = new RelativeLayout.LayoutParams(mButtonW, mButtonW);
		mButtonLp.addRule(ALIGN_PARENT_RIGHT);
		mButtonLp.rightMargin = mApp.getIntForScalX(28);
		mButtonLp.topMargin = mApp.getIntForScalX(40);
		mButton = new View(mContext);
		mButton.setLayoutParams(mButtonLp);
		// All three buttons start hidden; nothing shows until a caller picks a state with one of
		// the on* methods.
		mButton.setVisibility(View.GONE);
		mDownloadingBtn = new DownloadingBtn(mContext);
		mDownloadingBtn.setLayoutParams(mButtonLp);
		mDownloadingBtn.setVisibility(View.GONE);
		mDeleteButton = new View(mContext);
		mDeleteButton.setBackgroundResource(R.drawable.hj_advsdk_btn_delete);
		mDeleteButton.setLayoutParams(mButtonLp);
		mDeleteButton.setVisibility(View.GONE);
		mButtonTextW = mApp.getIntForScalX(80);
		mButtonTextH = mApp.getIntForScalX(30);
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
				mButtonTextW, mButtonTextH);
		tlp.addRule(ALIGN_PARENT_RIGHT);
		tlp.topMargin = mApp.getIntForScalX(84);
		// Centers the wider label under the button. At a scale of 1, the right margin is 28 - (80
		// - 54) / 2 = 15, so the label's center lines up with the button's center.
		tlp.rightMargin = mButtonLp.rightMargin - (tlp.width - mButtonW) / 2;
		mButtonText = new TextView(mContext);
		mButtonText.setGravity(Gravity.CENTER);
		mButtonText.setSingleLine();
		mButtonText.setTextSize(mApp.getTextSize(20));
		mButtonText.setTextColor(mApp
				.getColor(R.color.hj_advsdk_base_text_item));
		mLayout.addView(mDownloadingBtn, mButtonLp);
		mLayout.addView(mDeleteButton, mButtonLp);
		// The buttons are added inside mLayout, so they scroll with the content rather than
		// staying pinned with the title bar.
		mLayout.addView(mButton, mButtonLp);
		mLayout.addView(mButtonText, tlp);
	}

	public void setButtonText(String text) {
		mButtonText.setText(text);
	}

	private void initInfos() {
		int size = mApp.getTextSize(16);
		int color = mApp.getColor(R.color.hj_advsdk_base_text_item);
		mFileSizeViwe = new TextView(mContext);
		mFileSizeViwe.setId(ID_INFO_TEXT_1);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RIGHT_OF, ID_ICON_VIEW);
		// The file size line sits against the icon's bottom edge, while the score below sits
		// against its top edge, so the two rows bracket the icon.
		lp.addRule(ALIGN_BOTTOM, ID_ICON_VIEW);
		lp.leftMargin = mApp.getIntForScalX(8);
		lp.bottomMargin = mApp.getIntForScalX(3);
		mFileSizeViwe.setSingleLine();
		mFileSizeViwe.setLayoutParams(lp);
		mFileSizeViwe.setTextSize(size);
		mFileSizeViwe.setTextColor(color);
		mFileSizeViwe.setGravity(Gravity.CENTER);
		mLayout.addView(mFileSizeViwe);
		mCategroyView = new TextView(mContext);
		mCategroyView.setId(ID_INFO_TEXT_2);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RIGHT_OF, ID_INFO_TEXT_1);
		lp2.addRule(ALIGN_BOTTOM, ID_INFO_TEXT_1);
		lp2.leftMargin = mApp.getIntForScalX(12);
		mCategroyView.setSingleLine();
		mCategroyView.setLayoutParams(lp2);
		mCategroyView.setTextSize(size);
		mCategroyView.setTextColor(color);
		mCategroyView.setGravity(Gravity.CENTER);
		mLayout.addView(mCategroyView);
		View l = new View(mContext);
		l.setBackgroundColor(color);
		// A 2-pixel vertical divider spans the file size view's height, placed in the 12-unit gap
		// between it and the category view.
		RelativeLayout.LayoutParams lpl = new RelativeLayout.LayoutParams(2,
				LayoutParams.MATCH_PARENT);
		lpl.addRule(RIGHT_OF, ID_INFO_TEXT_1);
		lpl.addRule(ALIGN_BOTTOM, ID_INFO_TEXT_1);
		lpl.addRule(ALIGN_TOP, ID_INFO_TEXT_1);
		lpl.leftMargin = mApp.getIntForScalX(3);
		lpl.topMargin = mApp.getIntForScalX(4);
		lpl.bottomMargin = mApp.getIntForScalX(3);
		mLayout.addView(l, lpl);

		mScoreViwe = new TextView(mContext);
		mScoreViwe.setId(ID_SCORE);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RIGHT_OF, ID_ICON_VIEW);
		lp1.addRule(ALIGN_TOP, ID_ICON_VIEW);
		lp1.leftMargin = mApp.getIntForScalX(16);
		lp1.topMargin = -mApp.getIntForScalX(2);
		mScoreViwe.setSingleLine();
		mScoreViwe.setLayoutParams(lp1);
		// The score is drawn at 2.5 times the info text size, truncated; a size of 16 becomes 40.
		mScoreViwe.setTextSize((int) (size * 2.5));
		mScoreViwe.setTextColor(color);
		mLayout.addView(mScoreViwe);

		mStar = new View(mContext);
		RelativeLayout.LayoutParams lps = new LayoutParams(
				mApp.getIntForScalX(107), mApp.getIntForScalX(18));
		// The star strip hangs off the score text, so it shifts right as the score gets wider.
		lps.addRule(RIGHT_OF, ID_SCORE);
		lps.addRule(ALIGN_BOTTOM, ID_SCORE);
		lps.leftMargin = mApp.getIntForScalX(12);
		lps.bottomMargin = mApp.getIntForScalX(10);
		mLayout.addView(mStar, lps);

	}

	private void initIconView() {
		int w = mApp.getIntForScalX(72);
		mIconView = new ImageView(mContext);
		mIconView.setId(ID_ICON_VIEW);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, w);
		lp.leftMargin = mApp.getIntForScalX(16);
		lp.topMargin = mApp.getIntForScalX(30);
		mIconView.setLayoutParams(lp);
		mIconView.setScaleType(ScaleType.FIT_XY);
		mLayout.addView(mIconView);
		View line = new View(mContext);
		line.setId(ID_INFO_LINE);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		llp.topMargin = mApp.getIntForScalX(160);
		// This overrides the value set just above, so the line sits as far below the icon as the
		// icon sits below the top of mLayout.
		llp.topMargin = lp.topMargin;
		llp.addRule(BELOW, ID_ICON_VIEW);
		line.setBackgroundColor(mApp.getColor(R.color.hj_advsdk_detail_line));
		line.setLayoutParams(llp);
		mLayout.addView(line);
	}

	private void initTitle() {
		View titleLine = new View(mContext);
		titleLine.setId(ID_TITLE);
		LinearLayout.LayoutParams tllp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, mApp.getIntForScalX(74));
		// The orange bar color is looked up by resource name at runtime instead of through R.
		titleLine.setBackgroundColor(mApp.getColor(mApp.getColorId(mApp,
				"hj_advsdk_bg_cheng")));

		titleLine.setLayoutParams(tllp);
		addView(titleLine);

		mBackButton = new View(mContext);
		mBackButton.setBackgroundResource(R.drawable.hj_advsdk_btn_back);
		RelativeLayout.LayoutParams bblp = new RelativeLayout.LayoutParams(
				mApp.getIntForScalX(54), mApp.getIntForScalX(54));
		bblp.leftMargin = mApp.getIntForScalX(8);
		bblp.topMargin = mApp.getIntForScalX(8);
		mBackButton.setLayoutParams(bblp);
		addView(mBackButton);

		mTilteTextView = new TextView(mContext);
		RelativeLayout.LayoutParams btlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btlp.leftMargin = mApp.getIntForScalX(64);
		btlp.topMargin = mApp.getIntForScalX(16);
		mTilteTextView.setLayoutParams(btlp);
		mTilteTextView.setTextSize(mApp.getTextSize(28));
		mTilteTextView.setTextColor(mApp
				.getColor(R.color.hj_advsdk_base_text_item));
		mTilteTextView.setGravity(Gravity.CENTER);
		addView(mTilteTextView);
	}

	private void initLayoutView() {
		mScrollView = new ScrollView(mContext);
		mScrollViewLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// This margin, rather than a BELOW rule, places the scroll view under the title bar.
		mScrollViewLp.topMargin = mApp.getIntForScalX(66);
		mScrollView.setLayoutParams(mScrollViewLp);
		mScrollView.setVerticalScrollBarEnabled(false);
		addView(mScrollView);
		mLayout = new RelativeLayout(mContext);
		// ScrollView takes a single child, so all scrolling content is gathered in mLayout.
		mScrollView.addView(mLayout);
	}

	public void setDesc(String desc) {
		// String concatenation calls toString on the Spanned result, so HTML tags are removed but
		// any styling is lost. The leading spaces indent the first line, and the trailing blank
		// lines leave room at the bottom of the scroll area.
		mDescViwe.setText("        " + Html.fromHtml(desc) + "\n\n");
	}

	public void setCategroy(String categroy) {
		// Null or empty categories fall back to the default string, so the label never ends with a
		// bare prefix.
		if (TextUtils.isEmpty(categroy))
			categroy = mApp.getString(R.string.hj_advsdk_item_categroy_default);
		mCategroyView.setText(mApp.getString(R.string.hj_advsdk_item_categroy)
				+ categroy);
	}

	public void setFileSize(String fileSize) {
		// The two spaces on each side keep the text clear of the divider that sits against this
		// view's right edge.
		mFileSizeViwe.setText("  " + mApp.getString(R.string.hj_advsdk_item_size)
				+ fileSize + "  ");
	}

	public void setName(String name) {
		mTilteTextView.setText(name);
	}

	public void setScore(int s) {
		mScoreViwe.setText(s + "");
		// Maps the score to 1 to 5 stars by rounding half up: 0 to 2 give one star, 3 and 4 give
		// two, and 9 and 10 give five. A result outside 0 to 5, such as 11 giving 6, matches no
		// case and leaves the previous stars in place.
		switch ((s + 1) / 2) {
		case 1:
		case 0:
			mStar.setBackgroundResource(R.drawable.hj_advsdk_s1);
			break;
		case 2:
			mStar.setBackgroundResource(R.drawable.hj_advsdk_s2);
			break;
		case 3:
			mStar.setBackgroundResource(R.drawable.hj_advsdk_s3);
			break;
		case 4:
			mStar.setBackgroundResource(R.drawable.hj_advsdk_s4);
			break;
		case 5:
			mStar.setBackgroundResource(R.drawable.hj_advsdk_s5);
			break;
		}
	}

	public ImageView getImageView() {
		return mIconView;
	}

	public void setOnBackListener(OnClickListener l) {
		mBackButton.setOnClickListener(l);
	}

	public void setOnDeleteButtonClickLinstener(OnClickListener l) {
		mDeleteButton.setOnClickListener(l);
	}

	/**
	 * Like onWaiting, onInstalled and onDownloaded, this shows the plain button with its own icon
	 * and label, hides the other two, and resets progress to 0.
	 */
	public void onUnDownloaded() {
		mButton.setVisibility(View.VISIBLE);
		mDeleteButton.setVisibility(View.GONE);
		mDownloadingBtn.setVisibility(View.GONE);
		mButtonText.setText(R.string.hj_advsdk_btn_download);
		mButton.setBackgroundResource(R.drawable.hj_advsdk_btn_download);
		setProgress(0);
	}

	public void onWaiting() {
		mButton.setVisibility(View.VISIBLE);
		mDeleteButton.setVisibility(View.GONE);
		mDownloadingBtn.setVisibility(View.GONE);
		mButtonText.setText(R.string.hj_advsdk_btn_waiting);
		mButton.setBackgroundResource(R.drawable.hj_advsdk_btn_waiting);
		setProgress(0);
	}

	/**
	 * Leaves the progress value and mButton's background untouched, so progress from earlier
	 * setProgress calls carries over.
	 */
	public void onDownloading() {
		mButton.setVisibility(View.GONE);
		mDeleteButton.setVisibility(View.GONE);
		mDownloadingBtn.setVisibility(View.VISIBLE);
		mButtonText.setText(R.string.hj_advsdk_btn_downloading);
	}

	public void onInstalled() {
		mButton.setVisibility(View.VISIBLE);
		mDeleteButton.setVisibility(View.GONE);
		mDownloadingBtn.setVisibility(View.GONE);
		mButtonText.setText(R.string.hj_advsdk_btn_play);
		mButton.setBackgroundResource(R.drawable.hj_advsdk_btn_play);
		setProgress(0);
	}

	public void onDownloaded() {
		mButton.setVisibility(View.VISIBLE);
		mDeleteButton.setVisibility(View.GONE);
		mDownloadingBtn.setVisibility(View.GONE);
		mButtonText.setText(R.string.hj_advsdk_btn_install);
		mButton.setBackgroundResource(R.drawable.hj_advsdk_btn_install);
		setProgress(0);
	}

	/**
	 * The caller supplies the label text; isOnDelete reports this state by checking the delete
	 * button's visibility.
	 */
	public void onDelete(String text) {
		mDeleteButton.setVisibility(View.VISIBLE);
		mButton.setVisibility(View.GONE);
		mDownloadingBtn.setVisibility(View.GONE);
		mButtonText.setText(text);
	}

	/**
	 * Only the plain button gets this listener; the delete button uses
	 * setOnDeleteButtonClickLinstener, and the downloading button gets none here.
	 */
	public void setButtonListener(OnClickListener l) {
		mButton.setClickable(true);
		mButton.setOnClickListener(l);
	}

	public void setButtonLongListener(OnLongClickListener l) {
		mButton.setLongClickable(true);
		mButton.setOnLongClickListener(l);
	}

	public void setProgress(int p) {
		mDownloadingBtn.setProgress(p);
	}

	public boolean isOnDelete() {
		return mDeleteButton.getVisibility() == View.VISIBLE;
	}

	private BaseAdapter mGalleryAdapter = new BaseAdapter() {
		// Maps a cache key to its view; getView reuses these views for every position with the
		// same key and ignores convertView.
		private Map<Integer, SImageView> mImageMap = new HashMap<Integer, SImageView>();
		// Item size fixed by the first bitmap that loads; 0 means none has arrived yet.
		private int mW = 0;
		private int mH = 0;

		// Positions that share a key share one view instance, so the key count must exceed what
		// the gallery shows at once. With 2 or 3 snapshots it is raised to 6, a multiple of both,
		// so each key still maps to a single URL. For 4 or more, the key is the snapshot index
		// itself.
		private int getMapSize() {
			switch (mSnapshontArr.length) {
			case 2:
			case 3:
				return 6;
			default:
				return mSnapshontArr.length;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String url = mSnapshontArr[position % mSnapshontArr.length];
			// Because the key count is a multiple of the length, position % getMapSize() fixes
			// which URL the cached view shows.
			int i = position % getMapSize();
			SImageView v = null;
			if (!mImageMap.containsKey(i)) {
				v = new SImageView(mContext);
				v.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
				mImageMap.put(i, v);
				BitmapLoader bitmapLoader = mApp.getBitmapLoader();
				final SImageView target = v;
				// The last argument asks the loader for an image and registers a callback that
				// fills the same target view when the bitmap arrives later.
				BitmapContainer bitmapContainer = bitmapLoader.get(url, null,
						new BitmapLoadedCallback(bitmapLoader, null, url) {
							@Override
							public void onResponse(BitmapContainer container) {
								Bitmap bitmap = container.getBitmap();
								notifyItem(bitmap, target);
							}
						}, true);
				Bitmap bitmap = bitmapContainer.getBitmap();
				// Applies an already available bitmap at once. If the container holds none,
				// notifyItem does nothing and the spinner stays until the callback fires.
				notifyItem(bitmap, v);
			} else {
				v = mImageMap.get(i);
			}
			return v;
		}

		private void notifyItem(Bitmap bitmap, SImageView v) {
			if (bitmap != null && !bitmap.isRecycled()) {
				// Only the first usable bitmap sets the item size; later snapshots are stretched
				// to it by FIT_XY whatever their own shape.
				if (mW == 0) {
					int bw = bitmap.getWidth();
					int bh = bitmap.getHeight();
					if (bw < bh) {
						mW = mApp.getIntForScalX(240);
						// Keeps the aspect ratio at a fixed width. An 480 by 800 portrait image
						// gives 800 * 240 / 480 = 400, and the gallery itself is swapped to 240 by
						// 400 to fit.
						mH = mApp.getIntForScalX(bh * 240 / bw);
						mGalleryLp.width = mApp.getIntForScalX(240);
						mGalleryLp.height = mApp.getIntForScalX(400);
						mGallery.setLayoutParams(mGalleryLp);
					} else {
						mW = mApp.getIntForScalX(400);
						// A landscape or square image keeps the gallery's default size. An 800 by
						// 480 image gives 480 * 400 / 800 = 240.
						mH = mApp.getIntForScalX(bh * 400 / bw);
					}
				}
				v.setImageBitmap(bitmap);
				v.setLayoutParams(new Gallery.LayoutParams(mW, mH));
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// more than one snapshot scrolls endlessly
			return mSnapshontArr == null ? 0 : (mSnapshontArr.length == 1 ? 1
					: Integer.MAX_VALUE);
		}
	};

	/**
	 * Each gallery cell centers a small spinner until setImageBitmap hides it and reveals the
	 * hidden image view.
	 */
	private class SImageView extends LinearLayout {

		private ImageView mImageView;
		private View progressBar;

		public SImageView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			mImageView = new ImageView(mContext);
			mImageView.setScaleType(ScaleType.FIT_XY);
			mImageView.setVisibility(GONE);
			addView(mImageView);
			progressBar = new ProgressBar(mContext, null,
					android.R.attr.progressBarStyleSmallInverse);
			int w = mApp.getIntForScalX(56);
			progressBar.setLayoutParams(new LinearLayout.LayoutParams(w, w));
			addView(progressBar);
			setBackgroundColor(mApp
					.getColor(R.color.hj_advsdk_bg_activity));
		}

		public void setImageBitmap(Bitmap bitmap) {
			progressBar.setVisibility(GONE);
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setImageBitmap(bitmap);
		}
	}
}
