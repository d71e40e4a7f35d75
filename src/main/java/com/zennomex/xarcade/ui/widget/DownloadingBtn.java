/*
 * A square download button mWidth (54 scaled units) wide that shows progress as a fill rising from
 * the bottom. Three children are stacked in order. The first is a FrameLayout whose height follows
 * the percentage and which clips a full-size background image. Next comes a percentage label, and
 * on top a View that getButton exposes for click handling. setProgress drives the fill and the
 * label, and setting the view to GONE resets it to 0.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;

public class DownloadingBtn extends RelativeLayout {

    protected android.widget.RelativeLayout.LayoutParams mProgressViewLP;
    protected FrameLayout mProgressView;
    /**
     * Holds the last value passed to setProgress.
     */
    protected int mProgeress;
    protected Context mContext;
    protected XArcadeApp mApp;

    private TextView mProgressTextView;
    private ImageView mProgressBg;
    private FrameLayout.LayoutParams mProgressBgLP;
    private View mButton;
    private int mWidth;

    public DownloadingBtn(Context context) {
        super(context);
        mContext = context;
        mApp = XArcadeApp.get();
        mWidth = mApp.getIntForScalX(54);
        mProgressViewLP = new LayoutParams(mWidth, 1);
        mProgressViewLP.addRule(ALIGN_PARENT_BOTTOM);

        mProgressView = new FrameLayout(mContext);
        addView(mProgressView);

        mProgressBg = new ImageView(mContext);
        mProgressBg.setScaleType(ImageView.ScaleType.FIT_XY);
        mProgressBg.setImageResource(R.drawable.btn_downloading_bg);
        mProgressBgLP = new FrameLayout.LayoutParams(mWidth, mWidth);
        mProgressBg.setLayoutParams(mProgressBgLP);
        mProgressView.addView(mProgressBg);

        mProgressTextView = new TextView(mContext);
        mProgressTextView.setTextSize(mApp.getTextSize(14));
        mProgressTextView.setTextColor(0xFFFFFFFF);
        mProgressTextView.setShadowLayer(1, 1, 1, 0xFF000000);
        mProgressTextView.setGravity(Gravity.CENTER);
        mProgressTextView.setLayoutParams(new RelativeLayout.LayoutParams(
                mWidth, mWidth));
        addView(mProgressTextView);

        mButton = new View(mContext);
        mButton.setBackgroundResource(R.drawable.btn_downloading);
        mButton.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mWidth));
        addView(mButton);
    }

    public void setProgress(int p) {
        mProgeress = p;
        // p is a percentage. With mWidth 54, p=50 gives a fill height of 27, using integer
        // division. Values outside 0–100 are not clamped.
        mProgressViewLP.height = mWidth * p / 100;
        mProgressView.setLayoutParams(mProgressViewLP);
        // Moving the background up by height − mWidth (27 − 54 = −27 at 50%) keeps its bottom edge
        // on the frame's bottom. The image therefore appears revealed from below rather than
        // squashed.
        mProgressBgLP.topMargin = mProgressViewLP.height - mWidth;
        mProgressBg.setLayoutParams(mProgressBgLP);
        mProgressTextView.setText(p + "%");
    }

    public View getButton() {
        return mButton;
    }

    /**
     * Because of this reset, a button shown again starts with an empty fill and a 0% label.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.GONE) {
            setProgress(0);
        }
    }
}
