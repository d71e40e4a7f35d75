/*
 * Hosts an ad layer above whatever screen a subclass sets: content views are wrapped in a
 * RelativeLayout, so banner, start-screen and dialog ads can be stacked over them. Ads come from
 * the local database by show model: 2 for the rotating banner, 3 for the start screen and 4 for
 * the dialog, which onCreate schedules itself. All view changes go through mHandler, created on
 * the main thread in onCreate, so callers and bitmap callbacks on other threads can still trigger
 * them. Pending handler work is dropped in onDestroy.
 */
package com.hj.advsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dorrevik.android.base.bitmap.BitmapContainer;
import com.dorrevik.android.base.bitmap.BitmapLoadedCallback;
import com.dorrevik.android.base.bitmap.BitmapLoader;
import com.hj.advsdk.db.DatabaseUtil;
import com.hj.advsdk.to.AdvTO;
import com.hj.advsdk.util.AdvUtil;
import com.hj.advsdk.view.BannerView;
import com.hj.advsdk.view.StartView;
import com.hj.utils.LOG;
import com.hj.utils.NetworkUtil;
import com.hj.utils.PreferenceUtil;
import com.hj.utils.UiUtil;
import com.hj.utils.install.InstallManager;

import java.util.ArrayList;
import java.util.List;

public class SdkBaseActivity extends Activity {
    /**
     * Set in onResume, so it holds the most recently resumed instance; cleared when that instance
     * is destroyed.
     */
    public static SdkBaseActivity sCuttentActivity;

    /**
     * Created in onCreate on the main thread; every posted view change and ad timer runs on it, so
     * clearing its queue cancels them all.
     */
    protected Handler mHandler;
    protected View mContentView;
    protected RelativeLayout mLayout;
    protected BannerView mBannerView;
    protected StartView mStartView;
    /**
     * Once true, no banner is shown again for this instance; nothing in this class sets it back to
     * false.
     */
    private boolean mIsHideBanner = false;
    /**
     * Start time of the current start ad, in milliseconds; its click handler measures the wait
     * time against it.
     */
    private long mShowStartViewTime;

    /**
     * The layout exists before showAdvDialog, and the dialog is only posted, so a subclass can
     * call setContentView after super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        UiUtil.init(this);

        mHandler = new Handler();
        mLayout = new RelativeLayout(this);
        showAdvDialog();
    }

    @Override
    public void setContentView(View view) {
        // This also drops any banner or start view on screen. The banner field stays set, and the
        // banner re-adds itself when next shown; the start view is dropped, so it is made anew.
        mLayout.removeAllViews();
        mStartView = null;
        mContentView = view;
        mLayout.addView(mContentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        super.setContentView(mLayout);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void onResume() {
        super.onResume();
        sCuttentActivity = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sCuttentActivity == this) {
            sCuttentActivity = null;
        }
        // The banner rotation, the start ad's timed hide and the dialog ad's wait end with the
        // screen; the flag also stops a banner whose image arrives later.
        mIsHideBanner = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Written by the loader thread and read by the handler's callbacks; a fresh call replaces the
     * whole list.
     */
    private List<AdvTO> mBannerList;

    /**
     * Loads banner entries on a new thread, keeps the ones not dropped by the install check, and
     * starts the rotation at position 0. The first entry's wait time delays only that first
     * showing: for example 5000 starts it 5 s later through the handler, while 0 or less calls
     * showBannerAdv(0) straight from the loader thread.
     */
    public void showBannerAdv() {
        LOG.hj("showBannerAdv", "aaa");
        new Thread() {
            @Override
            public void run() {
                List<AdvTO> tos = new ArrayList<AdvTO>();
                mBannerList = DatabaseUtil.getInstance(SdkBaseActivity.this).getAdvListByShowModel(2);
                if (mBannerList != null && !mBannerList.isEmpty()) {
                    LOG.hj("showBannerAdv", "bbb " + mBannerList.size());
                    for (AdvTO to : mBannerList) {
                        // skip app ads whose app is already installed
                        if ((to.clickModel == 1
                                || to.clickModel == 3)
                                && InstallManager.isInstalled(SdkBaseActivity.this, to.getPkgName())) {
                            continue;
                        }
                        tos.add(to);
                    }

                    mBannerList = tos;
                    if (!mBannerList.isEmpty()) {
                        LOG.hj("showBannerAdv", "cccc");
                        long waitTime = mBannerList.get(0).getWaitTime();
                        if (waitTime > 0) {
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    showBannerAdv(0);
                                }
                            }, waitTime);
                        } else {
                            showBannerAdv(0);
                        }
                    }
                }
            }
        }.start();
    }

    private int mBannerShowingPosition;

    /**
     * A position past the end wraps to 0, so after the last of 3 entries (position 2) the next
     * one, 3, goes back to the first. The container may already hold a cached bitmap, which is
     * shown at once; otherwise the callback shows it when loading finishes. A missing or recycled
     * bitmap shows nothing, and that also stops the rotation, since only a shown banner schedules
     * the next.
     */
    public void showBannerAdv(int position) {
        LOG.hj("showBannerAdv", "000");
        if (mIsHideBanner) {
            return;
        }
        LOG.hj("showBannerAdv", "1111");
        if (mBannerList == null || mBannerList.isEmpty()) {
            return;
        }
        LOG.hj("showBannerAdv", "222");
        if (!NetworkUtil.hasConnectedNetwork(this)) {
            return;
        }
        LOG.hj("showBannerAdv", "333");

        mBannerShowingPosition = position;
        if (mBannerShowingPosition >= mBannerList.size()) {
            mBannerShowingPosition = 0;
        }

        LOG.hj("showBannerAdv", "444");
        final AdvTO to = mBannerList.get(mBannerShowingPosition);
        BitmapLoader bitmapLoader = SdkApp.get().getBitmapLoader();
        BitmapContainer bitmapContainer = bitmapLoader.get(to.imageUrl, null, new BitmapLoadedCallback(bitmapLoader,
                to.imageUrl) {
            @Override
            public void onResponse(BitmapContainer bitmapContainer) {
                Bitmap bitmap = bitmapContainer.getBitmap();
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                showBannerAdv(to, bitmap);
            }
        }, true);
        Bitmap bitmap = bitmapContainer.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        showBannerAdv(to, bitmap);
    }

    /**
     * Rechecks the hidden flag, the list and the network because an image callback can arrive
     * after any of them changed.
     */
    private void showBannerAdv(final AdvTO to, final Bitmap bitmap) {
        LOG.hj("showBannerAdv", "000");
        if (mIsHideBanner) {
            return;
        }
        if (mBannerList == null || mBannerList.isEmpty()) {
            return;
        }
        if (!NetworkUtil.hasConnectedNetwork(this)) {
            return;
        }
        if (to.getLoopTime() > -1) {
        }

        LOG.hj("showBannerAdv", "1111");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mBannerView == null) {
                    mBannerView = new BannerView(SdkBaseActivity.this);
                }

                LOG.hj("showBannerAdv", "222");
                // Removing first lets the single BannerView be re-added for each rotated ad
                // without being attached twice.
                mLayout.removeView(mBannerView);
                mBannerView.setBanner(bitmap);
                mBannerView.setOnBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideBannerView();
                    }
                });
                mBannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdvUtil.onClickAdvTO(SdkBaseActivity.this, to);
                        hideBannerView();
                    }
                });
                // Height keeps the image's aspect ratio at full screen width: a 640x100 image on a
                // 1080 px wide screen gives 100 * 1080 / 640 = 168 px, with integer division.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bitmap
                        .getHeight()
                        * UiUtil.getScreenWidth() / bitmap.getWidth());
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mLayout.addView(mBannerView, lp);

                // A loop time of 0 or less leaves the banner up until the user closes or clicks
                // it. With one entry the banner is hidden after the loop time; with more, the next
                // entry replaces it, so the banners cycle endlessly.
                if (to.getLoopTime() > 0) {
                    if (mBannerList.size() == 1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideBannerView();
                            }
                        }, to.getLoopTime());
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showBannerAdv(mBannerShowingPosition + 1);
                            }
                        }, to.getLoopTime());
                    }
                }
            }
        });
    }

    /**
     * Setting the flag first also stops any rotation already queued, because each showing checks
     * it before doing anything.
     */
    public void hideBannerView() {
        mIsHideBanner = true;
        if (mBannerView != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mLayout.removeView(mBannerView);
                }
            });
        }
    }

    /**
     * Passes changes to the start view so it can relayout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mStartView != null) {
            mStartView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Adds one full-screen start view over the content, reusing it if already present. A click
     * model of 5 makes it ignore clicks, 4 makes clicks open the ad, and any other value lets a
     * click close it only once the wait time has passed: with a wait time of 3000, a click at 2000
     * ms does nothing and one at 3500 ms hides it. A positive loop time hides it automatically
     * after that many milliseconds.
     */
    public void showStartAdv() {
        final AdvTO to = DatabaseUtil.getInstance(this).getAdvByShowModel(3);
        if (to == null) {
            return;
        }

        if (mStartView == null) {
            mStartView = new StartView(this);
            mLayout.addView(mStartView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        mShowStartViewTime = System.currentTimeMillis();
        // The current configuration is applied at once, since a view made now has not seen any
        // change event.
        mStartView.onConfigurationChanged(getResources().getConfiguration());
        if (to.clickModel != 5) {
            mStartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (to.clickModel != 4) {
                        if ((System.currentTimeMillis() - mShowStartViewTime) > to.getWaitTime()) {
                            hideStartAdv();
                        }
                    } else {
                        AdvUtil.onClickAdvTO(SdkBaseActivity.this, to);
                    }
                }
            });
        }

        if (to.getLoopTime() > 0) {
            final StartView shown = mStartView;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A view hidden and shown again since is a new one, with its own timer.
                    if (mStartView == shown) {
                        hideStartAdv();
                    }
                }
            }, to.getLoopTime());
        }

        BitmapLoader bitmapLoader = SdkApp.get().getBitmapLoader();
        BitmapContainer bitmapContainer = bitmapLoader.get(to.imageUrl, null, new BitmapLoadedCallback(bitmapLoader,
                to.imageUrl) {
            @Override
            public void onResponse(BitmapContainer bitmapContainer) {
                Bitmap bitmap = bitmapContainer.getBitmap();
                // The view may have been hidden while the image loaded; then the bitmap is
                // dropped.
                if (mStartView == null || bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                mStartView.setBitmap(bitmap);
            }
        }, true);
        Bitmap bitmap = bitmapContainer.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        mStartView.setBitmap(bitmap);
    }

    /**
     * Posted so it is safe to call from any thread; clearing the field makes the next showStartAdv
     * build a new view and makes old timers ignore it.
     */
    public void hideStartAdv() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStartView != null) {
                    mLayout.removeView(mStartView);
                    mStartView = null;
                }
            }
        });
    }

    /**
     * Shows the dialog ad after its wait time, at most once per loop time, with the last showing
     * stored per ad id. With a loop time of 3600000 and a last showing 1000000 ms ago, 1000000 <
     * 3600000 so it is skipped. A never-shown ad has time 0, so the elapsed time is the full clock
     * value and the ad is shown.
     */
    public void showAdvDialog() {
        final AdvTO to = DatabaseUtil.getInstance(this).getAdvByShowModel(4);
        if (to == null) {
            return;
        }

        long time = PreferenceUtil.getInstance(this).getLong(SdkManager.KEY_DILOG_ADV_LAST_SHOW_TIME + to.id, 0L);
        // a loop time of -1 means the dialog is shown only once
        if ((to.getLoopTime() == -1l) && time > 0) {
            return;
        }
        if ((System.currentTimeMillis() - time) < to.getLoopTime()) {
            return;
        }

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                final Dialog dialog = SdkManager.getDialogAdv(SdkBaseActivity.this, to);
                dialog.show();

                // The time is saved only once the dialog has actually appeared, so a screen closed
                // during the wait does not use up the showing.
                PreferenceUtil.getInstance(SdkBaseActivity.this).saveLong(SdkManager.KEY_DILOG_ADV_LAST_SHOW_TIME + to.id,
                        System.currentTimeMillis());
            }
        }, to.getWaitTime());

    }
}
