/*
 * Static entry points that load the ad list, store it locally and build ads outside an activity.
 * onAppStart saves the pid and, on a background thread with a network connection, loads the list
 * either from the network, when the last good network load is over two hours old, or from the
 * database. onAdvLoaded then stores the list, preloads start-screen images, schedules notification
 * alarms and tells the registered listener. The dialog, notification and banner helpers read
 * single entries from the database, so they find ads only after a load has stored them.
 */
package com.hj.advsdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dorrevik.android.base.bitmap.BitmapContainer;
import com.dorrevik.android.base.bitmap.BitmapLoadedCallback;
import com.dorrevik.android.base.bitmap.BitmapLoader;
import com.dorrevik.android.base.data.AsyncCallback;
import com.hj.advsdk.db.DatabaseUtil;
import com.hj.advsdk.model.AsyncModel;
import com.hj.advsdk.receiver.AdvReceiver;
import com.hj.advsdk.to.AdvTO;
import com.hj.advsdk.util.AdvUtil;
import com.hj.advsdk.util.UriUtil;
import com.hj.advsdk.view.DialogAdvView;
import com.hj.utils.NetworkUtil;
import com.hj.utils.PreferenceUtil;
import com.hj.utils.install.InstallManager;

import java.util.List;

public class SdkManager {
    public static final String KEY_PID = "HJ_ADV_SDK_LAST_LOAD_ADV_PID";
    public static final String KEY_LAST_LOAD_NET = "HJ_ADV_SDK_LAST_LOAD_ADV_FROM_NET";
    /**
     * Prefixes: the ad id is appended to form a per-ad preference key.
     */
    public static final String KEY_NOTIFICATION_LAST_SHOW_TIME = "HJ_ADV_SDK_NOTIFICATION_LAST_SHOW_TIME_";
    public static final String KEY_DILOG_ADV_LAST_SHOW_TIME = "HJ_ADV_SDK_DILOG_ADV_LAST_SHOW_TIME_";

    /**
     * Set false when a load starts and true when onAdvLoaded runs, even for an empty list; a
     * failed network load leaves it false.
     */
    public static boolean sIsAdvLoaded;
    /**
     * Called only after a non-empty list has been stored and processed.
     */
    public static LoadAdvLinstener sLoadAdvLinstener;

    public interface LoadAdvLinstener {
        public void onLoaded();
    }

    public interface LoadBannerAdvLinstener {
        public void onLoaded(AdvTO adv, Bitmap bitmap);
    }

    public static void toRecommendActivity(final Context context) {
        context.startActivity(new Intent(context, RecommendListActivity.class));
    }

    public static void onAppStart(final Context context, int pid) {
        PreferenceUtil.getInstance(context).saveInt(KEY_PID, pid);
        new Thread() {
            @Override
            public void run() {
                if (NetworkUtil.hasConnectedNetwork(context)) {
                    loadAdvs(context);
                }
            }
        }.start();
    }

    /**
     * Returns null when no show model 4 ad is stored.
     */
    public static Dialog getDialogAdv(final Context context) {
        AdvTO to = DatabaseUtil.getInstance(context).getAdvByShowModel(4);
        return to == null ? null : getDialogAdv(context, to);
    }

    /**
     * Touches outside the dialog do not close it; the view receives the dialog itself.
     */
    static Dialog getDialogAdv(final Context context, final AdvTO to) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(new DialogAdvView(context, dialog, to));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 7200000 ms is two hours; the stored time is written only after a non-empty network result,
     * so failures retry on the next start.
     */
    private static void loadAdvs(final Context context) {
        sIsAdvLoaded = false;
        long time = PreferenceUtil.getInstance(context).getLong(KEY_LAST_LOAD_NET, 0l);
        // reload from the network at most every two hours
        if ((System.currentTimeMillis() - time) > 7200000L) {
            loadAdvsFromNet(context);
        } else {
            onAdvLoaded(context, DatabaseUtil.getInstance(context).getAdvList());
        }
    }

    private static void loadAdvsFromNet(final Context context) {
        int pid = PreferenceUtil.getInstance(context).getInt(KEY_PID, 0);
        Uri uri = UriUtil.getAdvListUri(pid);
        AsyncModel<List<AdvTO>> advModel = new AsyncModel<List<AdvTO>>(context, uri, new AsyncCallback<List<AdvTO>>() {
            @Override
            public void onSuccess(List<AdvTO> result) {
                // An empty list counts as a failure: nothing is saved and the database keeps its
                // previous list.
                if (result == null || result.size() == 0) {
                    onFailure(null);
                    return;
                }
                PreferenceUtil.getInstance(context).saveLong(KEY_LAST_LOAD_NET, System.currentTimeMillis());
                onAdvLoaded(context, result);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // DO NOTHING
            }
        });
        advModel.startLoad();
    }

    /**
     * Even a list read from the database is written back before use. Entries with loop model 1 are
     * skipped for image preloading and alarms, and installed-app ads get no alarm, though all stay
     * stored.
     */
    private static void onAdvLoaded(final Context context, final List<AdvTO> list) {
        sIsAdvLoaded = true;
        if (list == null || list.isEmpty()) {
            return;
        }
        DatabaseUtil.getInstance(context).updaAdvList(list);
        for (final AdvTO to : list) {
            if (to.loopModel == 1) {
                continue;
            }
            if (to.showModel == 3) {
                // preload the start screen image
                BitmapLoader bitmapLoader = SdkApp.get().getBitmapLoader();
                bitmapLoader.get(to.imageUrl, null, new BitmapLoadedCallback(bitmapLoader, to.imageUrl) {
                    @Override
                    public void onResponse(BitmapContainer bitmapContainer) {
                    }
                }, true);
            }
            if ((to.clickModel == 1
                    || to.clickModel == 3)
                    && InstallManager.isInstalled(context, to.getPkgName())) {
                continue;
            }
            // Only loop model 3 notification ads with a positive wait time get an alarm, fired
            // that many milliseconds later and carrying the ad id.
            if (to.loopModel == 3) {
                if (to.showModel == 1) {
                    if (to.getWaitTime() > 0) {
                        Intent intent = new Intent();
                        intent.setAction(AdvReceiver.ACTION_SHOW_NOTIFICATION);
                        intent.putExtra(AdvReceiver.KEY_ADV_ID, to.id);
                        AdvUtil.sendBroadcastByAlarm(context, to.getWaitTime(), intent);
                    }
                }
            }
        }
        if (sLoadAdvLinstener != null) {
            sLoadAdvLinstener.onLoaded();
        }
    }

    /**
     * Does nothing without a connection, so a notification is never shown while offline.
     */
    public static void showNotification(Context context) {
        AdvTO to = DatabaseUtil.getInstance(context).getAdvByShowModel(1);
        if (to == null) {
            return;
        }

        if (!NetworkUtil.hasConnectedNetwork(context)) {
            return;
        }

        AdvUtil.showNotification(context, to);
    }

    /**
     * The listener may be called straight away with a cached bitmap, or later from the loader's
     * callback once the image loads.
     */
    public static void loadBannerAdv(final Context context, final LoadBannerAdvLinstener l) {
        if (l == null) {
            return;
        }

        final AdvTO to = DatabaseUtil.getInstance(context).getAdvByShowModel(2);
        if (to == null || TextUtils.isEmpty(to.imageUrl)) {
            return;
        }
        BitmapLoader bitmapLoader = SdkApp.get().getBitmapLoader();
        BitmapContainer bitmapContainer = bitmapLoader.get(to.imageUrl, null, new BitmapLoadedCallback(bitmapLoader,
                to.imageUrl) {
            @Override
            public void onResponse(BitmapContainer bitmapContainer) {
                Bitmap bitmap = bitmapContainer.getBitmap();
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                l.onLoaded(to, bitmap);
            }
        }, true);
        Bitmap bitmap = bitmapContainer.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        l.onLoaded(to, bitmap);
    }

}
