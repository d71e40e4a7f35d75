/*
 * Queues game, upgrade and add-on downloads through the system DownloadManager, tracks their
 * progress, and keeps the set of downloaded games in step with the database. Each download is
 * linked both ways between its game id and its DownloadManager id, and the same key later drives
 * the completion, progress and removal paths. A completion broadcast receiver, a per-download
 * ContentObserver and the listener collections all share these maps. Finished games are written to
 * the database, the cached list and id set are reloaded, and listeners are told. The class also
 * launches games, copying bundled ROMs from assets when needed, and adds or removes launcher
 * shortcuts.
 */
package com.zennomex.xarcade;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrevik.android.base.bitmap.BitmapContainer;
import com.dorrevik.android.base.bitmap.BitmapLoadedCallback;
import com.dorrevik.android.base.bitmap.BitmapLoader;
import com.hj.utils.PreferenceUtil;
import com.zennomex.xarcade.data.db.DatabaseUtil;
import com.zennomex.xarcade.data.model.AsyncModel;
import com.zennomex.xarcade.data.to.GameTO;
import com.zennomex.xarcade.download.FileHelper;
import com.zennomex.xarcade.ui.BaseActivity;
import com.zennomex.xarcade.ui.GameActivity;
import com.zennomex.xarcade.util.BitmapUtil;
import com.seleuco.mame4all.helpers.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArcadeManager implements Constants {

    private Context mContext;

    private DownloadManager manager;

    /**
     * Maps a game id to its DownloadManager id while the download is active. Key -1 marks the
     * upgrade download and key -2 the downloadMore download.
     */
    private Map<Long, Long> mDidByGidMap = new HashMap<Long, Long>();

    /**
     * Reverse of mDidByGidMap, used by onDownloadComplte to turn the broadcast's download id back
     * into a game id. Entries are only added when the id is positive.
     */
    private Map<Long, Long> mGidByDidMap = new HashMap<>();

    /**
     * Game downloads in flight, keyed by game id. Its size is the concurrency count that download
     * caps at five; the -1 and -2 downloads never appear here.
     */
    private Map<Long, GameTO> mToByGidMap = new HashMap<Long, GameTO>();

    /**
     * Cached result of the last database read; refreshList replaces the whole reference rather
     * than changing it in place.
     */
    private List<GameTO> mList;

    /**
     * Ids from mList, kept for fast lookups; both rebuilding and reading happen while holding this
     * set's own lock.
     */
    private Set<Long> mDownloadedIdSet = new HashSet<Long>();

    /**
     * Observers keyed by download id, so they can be unregistered when a download finishes or is
     * removed.
     */
    private Map<Long, DownloadObserver> mDownloadObserverMap = new HashMap<Long, ArcadeManager.DownloadObserver>();

    private Set<OnDownloadStatusChangedLinstener> mLinstenerSet = new HashSet<ArcadeManager.OnDownloadStatusChangedLinstener>();

    /**
     * One progress listener per game id; a later call to the setter replaces the earlier one.
     */
    private Map<Long, OnProgressChangedLinstener> mProgressLinstenerMap = new HashMap<Long, ArcadeManager.OnProgressChangedLinstener>();

    /**
     * The listener stays until the download completes, is removed, or onAppStop clears all
     * listeners.
     */
    public void setOnProgressChangedLinstener(long id,
                                              OnProgressChangedLinstener l) {
        mProgressLinstenerMap.put(id, l);
    }

    private static ArcadeManager mInstance;

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls cannot
     * build two managers.
     */
    public static synchronized ArcadeManager getInstance() {
        if (mInstance == null) {
            mInstance = new ArcadeManager();
        }
        return mInstance;
    }

    /**
     * Runs once from getInstance, using the application context, so the receiver registered here
     * lives as long as the process.
     */
    private ArcadeManager() {
        mContext = XArcadeApp.get();
        manager = (DownloadManager) mContext
                .getSystemService(Context.DOWNLOAD_SERVICE);
        refreshList();
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives -1, which never matches because only positive download ids
                // are stored in mGidByDidMap.
                onDownloadComplte(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Drops every status and progress listener, so screens do not keep receiving callbacks after
     * the app stops.
     */
    public void onAppStop() {
        mLinstenerSet.clear();
        mProgressLinstenerMap.clear();
    }

    /**
     * Reads the downloaded games from the database, then rebuilds the id set while holding its
     * lock, so isDownloaded never sees a half-filled set. A null list leaves the set empty.
     */
    public void refreshList() {
        mList = DatabaseUtil.getInstance(mContext).getDownlaodedTOs();
        synchronized (mDownloadedIdSet) {
            mDownloadedIdSet.clear();
            if (mList != null) {
                for (GameTO to : mList) {
                    mDownloadedIdSet.add(to.id);
                }
            }

        }
    }

    public boolean isDownloaded(long gid) {
        synchronized (mDownloadedIdSet) {
            return mDownloadedIdSet.contains(gid);
        }
    }

    /**
     * Checks mDidByGidMap, so this is also true for -1 and -2 while an upgrade or add-on download
     * is queued.
     */
    public boolean isDownloading(long gid) {
        return mDidByGidMap.containsKey(gid);
    }

    public List<GameTO> getDownlaodedTOs() {
        return mList;
    }

    public void registerOnDownloadStatusChangedLinstener(
            OnDownloadStatusChangedLinstener l) {
        if (l != null) {
            synchronized (mLinstenerSet) {
                mLinstenerSet.add(l);
            }

        }
    }

    public void unRegisterOnDownloadStatusChangedLinstener(
            OnDownloadStatusChangedLinstener l) {
        if (l != null) {
            synchronized (mLinstenerSet) {
                mLinstenerSet.remove(l);
            }

        }
    }

    /**
     * Queues the add-on file under the sentinel id -2, with no observer and no size limit;
     * onDownloadComplte installs it when it finishes.
     */
    public boolean downloadMore() {
        boolean result = false;
        File dir = FileHelper.getDefaultDIR();
        File file = new File(dir, TO_MORE_NAME);
        // An older copy is removed first so the finished file sits at the same name that
        // onDownloadComplte passes to the installer.
        if (file.exists()) {
            file.delete();
        }

        String url = "https://download.example/xarcade/more.apk";
        Request request = new Request(Uri.parse(url));
        request.setAllowedNetworkTypes(Request.NETWORK_MOBILE
                | Request.NETWORK_WIFI);
        request.setVisibleInDownloadsUi(false);
        request.setDestinationInExternalPublicDir(ARCADE_ROMPATH,
                TO_MORE_NAME);
        long did = manager.enqueue(request);
        if (did > 0) {
            mDidByGidMap.put(-2L, did);
            mGidByDidMap.put(did, -2L);
            result = true;
        }
        return result;
    }

    /**
     * Starts the upgrade download from the URL stored in preferences, under sentinel id -1,
     * allowing only one at a time. Without network only an error toast is shown.
     */
    public void upgrade() {
        if (XArcadeApp.hasConnectedNetwork()) {
            PreferenceUtil pu = PreferenceUtil
                    .getInstance(XArcadeApp.get());
            String url = pu.getString(KEY_NEW_VERSION_URL, null);
            // With no stored URL, the method shows the upgrade toast and returns without queuing
            // anything.
            if (url == null) {
                Toast.makeText(mContext, R.string.toast_upgrading,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // An entry for -1 means an upgrade is already queued, so a second request only shows
            // the toast.
            if (mDidByGidMap.containsKey(-1L)) {
                Toast.makeText(mContext, R.string.toast_upgrading,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            File dir = FileHelper.getDefaultDIR();
            File file = new File(dir, UPGRADE_FILE_NAME);
            if (file.exists()) {
                file.delete();
            }
            Request request = new Request(Uri.parse(url));
            request.setAllowedNetworkTypes(Request.NETWORK_MOBILE
                    | Request.NETWORK_WIFI);
            request.setVisibleInDownloadsUi(false);
            request.setDestinationInExternalPublicDir(ARCADE_ROMPATH,
                    UPGRADE_FILE_NAME);
            long did = manager.enqueue(request);
            if (did > 0) {
                Toast.makeText(mContext, R.string.toast_upgrading,
                        Toast.LENGTH_SHORT).show();
                // Recording both directions lets the completion broadcast find this download as
                // the upgrade and install the file.
                mDidByGidMap.put(-1L, did);
                mGidByDidMap.put(did, -1L);
                final String cntUrl = pu.getString(
                        KEY_NEW_VERSION_CNTURL, null);
                // When a count URL is stored, it is loaded on a separate thread so the caller is
                // not blocked; the result is not read here.
                if (!TextUtils.isEmpty(cntUrl)) {
                    new Thread() {
                        public void run() {
                            new AsyncModel<>(mContext,
                                    Uri.parse(cntUrl), null).startLoad();
                        }
                    }.start();
                }
            }
        } else {
            Toast.makeText(XArcadeApp.get(),
                    R.string.toast_net_error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public int getDownloadingSize() {
        return mToByGidMap.size();
    }

    /**
     * Returns true only when a new download was queued. It returns false when five game downloads
     * are active, when there is no network, or when this game is already downloading (the last
     * case shows no toast).
     */
    public boolean download(final GameTO to) {
        boolean result = false;
        if (mToByGidMap.size() >= 5) {
            Toast.makeText(mContext, R.string.toast_download_out_max_cnt,
                    Toast.LENGTH_SHORT).show();
        } else if (!XArcadeApp.hasConnectedNetwork()) {
            Toast.makeText(mContext, R.string.toast_net_error,
                    Toast.LENGTH_SHORT).show();
        } else if (!mToByGidMap.containsKey(to.id)) {
            // Must be stored before the observer is built, because the DownloadObserver
            // constructor reads fileSize from this map.
            mToByGidMap.put(to.id, to);
            String romName = to.getRomPath();
            File dir = FileHelper.getDefaultDIR();
            File file = new File(dir, romName);
            if (file.exists()) {
                file.delete();
            }
            Request request = new Request(Uri.parse(to.downUrl));
            request.setAllowedNetworkTypes(Request.NETWORK_MOBILE
                    | Request.NETWORK_WIFI);
            request.setVisibleInDownloadsUi(false);
            request.setDestinationInExternalPublicDir(ARCADE_ROMPATH,
                    romName);
            long did = manager.enqueue(request);
            // A non-positive id means the request was not accepted; the else branch undoes the map
            // entry so the slot is not used up.
            if (did > 0) {
                mDidByGidMap.put(to.id, did);
                mGidByDidMap.put(did, to.id);
                // Observing this download's row in the downloads provider makes onChange fire as
                // its byte counts change.
                Uri uri = Uri.parse("content://downloads/my_downloads/" + did);
                // The Handler on the main looper makes onChange, and so the progress callbacks,
                // run on the UI thread.
                DownloadObserver downloadObserver = new DownloadObserver(
                        new Handler(Looper.getMainLooper()), did, to.id);
                synchronized (mDownloadObserverMap) {
                    mDownloadObserverMap.put(did, downloadObserver);
                }
                mContext.getContentResolver().registerContentObserver(uri,
                        true, downloadObserver);
                synchronized (mLinstenerSet) {
                    for (OnDownloadStatusChangedLinstener l : mLinstenerSet) {
                        l.onDownloadingAdded(to.id);
                    }
                }
                if (!TextUtils.isEmpty(to.cntUrl)) {
                    new Thread() {
                        public void run() {
                            new AsyncModel<>(mContext,
                                    Uri.parse(to.cntUrl), null)
                                    .startLoad();
                        }
                    }.start();
                }
                result = true;
            } else {
                mToByGidMap.remove(to.id);
                Toast.makeText(mContext, R.string.toast_add_download_faild,
                        Toast.LENGTH_SHORT).show();
            }
        }

        return result;
    }

    /**
     * Cancels an active download and clears every map, observer and progress listener for it.
     * Listeners get onDownloadingFailed even though the user caused the removal. An unknown gid
     * does nothing.
     */
    public void removeDownload(long gid) {
        Long did = mDidByGidMap.get(gid);
        if (did != null) {
            manager.remove(did);
            mDidByGidMap.remove(gid);
            mToByGidMap.remove(gid);
            mGidByDidMap.remove(did);
            synchronized (mDownloadObserverMap) {
                if (mDownloadObserverMap.containsKey(did)) {
                    mContext.getContentResolver()
                            .unregisterContentObserver(
                                    mDownloadObserverMap.get(did));
                    mDownloadObserverMap.remove(did);
                }
            }
            synchronized (mProgressLinstenerMap) {
                if (mProgressLinstenerMap.containsKey(gid)) {
                    mProgressLinstenerMap.remove(gid);
                }
            }
            synchronized (mLinstenerSet) {
                for (OnDownloadStatusChangedLinstener l : mLinstenerSet) {
                    l.onDownloadingFailed(gid);
                }
            }
        }

    }

    /**
     * Returns the percent done, rounded up, or -1 when the game is not downloading, the query
     * finds no row, or the query throws.
     */
    public int getProgress(long gid) {
        int result = -1;
        Long did = mDidByGidMap.get(gid);
        GameTO to = mToByGidMap.get(gid);
        if (did != null && to != null) {
            long fileSize = to.fileSize;
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(did);
            Cursor c = null;
            try {
                c = manager.query(q);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    double totalSize = c.getDouble(c
                            .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // DownloadManager reports a negative total while the size is still unknown, so
                    // the game's declared fileSize is used instead.
                    if (totalSize < 0) {
                        totalSize = fileSize;
                    }
                    double bytesSoFar = c
                            .getDouble(c
                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    // With 1,500,000 bytes received out of 4,000,000, this gives ceil(150,000,000
                    // / 4,000,000) = ceil(37.5) = 38.
                    result = (int) Math.ceil((bytesSoFar * 100) / totalSize);

                }
            } catch (Exception e) {

            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return result;
    }

    /**
     * Sends progress for one download to whichever listener is registered for its game at the
     * moment of each change, using the same formula as getProgress.
     */
    private class DownloadObserver extends ContentObserver {

        private long mDid;
        private long mGid;
        private long mFileSize;

        public DownloadObserver(Handler handler, long id, long gid) {
            super(handler);
            mDid = id;
            mGid = gid;
            // The fileSize is captured once here, so the fallback total stays fixed even after the
            // entry leaves mToByGidMap.
            mFileSize = mToByGidMap.get(mGid).fileSize;
        }

        @Override
        public void onChange(boolean selfChange) {
            // The listener is looked up on every change, so one attached after the download began
            // still receives updates; with no listener the query is skipped.
            OnProgressChangedLinstener ol = mProgressLinstenerMap.get(mGid);
            if (ol != null) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(mDid);
                Cursor c = null;
                try {
                    c = manager.query(q);
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        double totalSize = c.getDouble(c
                                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        if (totalSize < 0) {
                            totalSize = mFileSize;
                        }
                        double bytesSoFar = c
                                .getDouble(c
                                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int p = (int) Math.ceil((bytesSoFar * 100) / totalSize);
                        ol.onChanged(p);
                    }
                } catch (Exception e) {

                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }
    }

    /**
     * Returns the last path segment of the URL, or null when the URL is null, empty, or has no
     * slash.
     */
    public static String getEmulatorGameFileNameByUrl(String url) {
        String resultName = null;
        // Drops a trailing "_<digits>" before ".zip" from the file name
        if (url != null && url.length() != 0) {
            int index = url.lastIndexOf("/");
            if (index != -1) {
                resultName = url.substring(index + 1);
                // The whole name must match, so "kof97_12.zip" becomes "kof97.zip", while
                // "a_b_3.zip" stays as it is because [^_]* cannot span the first underscore.
                // "x_1.ZIP" matches case-insensitively and becomes "x.zip".
                String pattern = "([^_]*)_\\d+\\.zip$";
                Pattern compile = Pattern.compile(pattern,
                        Pattern.CASE_INSENSITIVE);
                Matcher matcher = compile.matcher(resultName);
                if (matcher.matches()) {
                    resultName = resultName.substring(0,
                            resultName.lastIndexOf("_"))
                            + ".zip";
                }
            }
        }
        return resultName;
    }

    /**
     * Handles a finished download.
     *
     * @param did download id
     */
    public void onDownloadComplte(long did) {
        // Only downloads queued by this manager are handled; any other id is ignored.
        if (mGidByDidMap.containsKey(did)) {
            long gid = mGidByDidMap.get(did);
            // Sentinel -1 is the upgrade: the file is handed to the installer, and the old and new
            // version codes are saved to preferences.
            if (gid == -1L) {
                // 直接安装
                File temp = new File(FileHelper.getDefaultDIR(),
                        UPGRADE_FILE_NAME);
                XArcadeApp.intall(temp);
                mDidByGidMap.remove(gid);
                mToByGidMap.remove(gid);
                mGidByDidMap.remove(did);
                PreferenceUtil pu = PreferenceUtil
                        .getInstance(XArcadeApp.get());
                pu.saveInt(KEY_FROM_OLD_VERSION_CODE, VERSION_CODE);
                pu.saveInt(KEY_TO_NEW_VERSION_CODE, 100);
            } else if (gid == -2L) {
                if (DialogHelper.mMoreDownloadingDialog != null) {
                    DialogHelper.mMoreDownloadingDialog.dismiss();
                    DialogHelper.mMoreDownloadingDialog = null;
                }
                File temp = new File(FileHelper.getDefaultDIR(),
                        TO_MORE_NAME);
                XArcadeApp.intall(temp);
                mDidByGidMap.remove(gid);
                mToByGidMap.remove(gid);
                mGidByDidMap.remove(did);
            }
            // For the sentinels the map entries are already gone, so this lookup is null and the
            // method returns early.
            GameTO to = mToByGidMap.get(gid);
            if (to != null) {
                mDidByGidMap.remove(gid);
                mToByGidMap.remove(gid);
                mGidByDidMap.remove(did);
                // Writes the game to the database, reloads the list and tells listeners through
                // onDownloadedAdded.
                addDownloadedTO(to);
            } else {
                return;
            }

            // Removing the observer and the progress listener ends updates for a download whose
            // provider row no longer changes.
            synchronized (mDownloadObserverMap) {
                if (mDownloadObserverMap.containsKey(did)) {
                    mContext.getContentResolver()
                            .unregisterContentObserver(
                                    mDownloadObserverMap
                                            .get(did));
                    mDownloadObserverMap.remove(did);
                }
            }
            synchronized (mProgressLinstenerMap) {
                if (mProgressLinstenerMap.containsKey(gid)) {
                    mProgressLinstenerMap.remove(gid);
                }
            }
        }

    }

    public boolean startGame(GameTO to) {
        return startGame(to, false);
    }

    /**
     * Copies a bundled ROM of this name from assets into the game directory only if it is missing.
     * Any IOException deletes the partial file, and errors while closing are swallowed.
     */
    private void checkAssetsRom(String name) {
        File dir = FileHelper.getDefaultDIR();
        File file = new File(dir, name);
        if (!file.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = XArcadeApp.get().getAssets()
                        .open(name);
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            } catch (IOException e) {
                file.delete();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    is.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Launches the emulator for a game and returns whether the activity was started. It assumes
     * the current activity is a BaseActivity.
     */
    public boolean startGame(final GameTO to,
                             boolean forbiddenShowLoadingAdvIfOffline) {
        Activity activity = XArcadeApp.get().getCurrentActivity();
        String romName = to.getRomPath();
        boolean isDefaultGame = false;
        // Model 1 has one default game and model 3 a list of them. Default games ship in assets,
        // so their ROM need not have been downloaded.
        if (XArcadeApp.getModel() == 1
                && to.id == XArcadeApp.getDefaultGameTO().id) {
            isDefaultGame = true;
        } else if (XArcadeApp.getModel() == 3) {
            List<GameTO> list = XArcadeApp.getDefaultGameTOArr();
            Iterator<GameTO> iterator = list.iterator();
            while (iterator.hasNext()) {
                GameTO t = iterator.next();
                if (t.id == to.id) {
                    isDefaultGame = true;
                    break;
                }
            }
        }
        if (!isDefaultGame) {
            File dir = FileHelper.getDefaultDIR();
            File file = new File(dir, romName);
            // A downloaded game whose ROM file is gone is deleted from the database and shortcuts,
            // and launching fails.
            if (!file.exists()) {
                Toast.makeText(mContext, R.string.toast_game_unexists,
                        Toast.LENGTH_SHORT).show();
                delete(to);
                return false;
            }
            ((BaseActivity) activity).onStartGame(to);
        } else {
            ((BaseActivity) activity).onStartGame(to);
            // For default games the ROM is copied from assets on first launch, after onStartGame
            // has been called.
            checkAssetsRom(to.getRomPath());
        }
        // Every launch first makes sure the neogeo.zip file exists at NEOGEO_PATH.
        checkNeogeo();
        boolean result = true;
        // Launching is skipped, and false returned, only when the caller forbids it and a loading
        // ad exists and the network is up. For example, passing false from the one-argument
        // overload always launches.
        if (!forbiddenShowLoadingAdvIfOffline
                || XArcadeApp.get().getLoadingAdvTO() == null
                || !XArcadeApp.hasConnectedNetwork()) {
            Intent intent = new Intent(XArcadeApp.get()
                    .getCurrentActivity(), GameActivity.class);
            intent.putExtra("ROM_NAME", romName);
            intent.putExtra("ROM_PATH", FileHelper.ARCADE_DIR);
            intent.putExtra("NUM_OF_BUTTON", to.num_by_button);
            intent.putExtra("BPLUSX", to.dplusx);
            XArcadeApp.get().getCurrentActivity()
                    .startActivityForResult(intent, 0);
            // Only positive ids are counted, which matches delete and the database calls that also
            // skip non-positive ids.
            if (to.id > 0) {
                new Thread() {
                    public void run() {
                        android.os.Process
                                .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        DatabaseUtil.getInstance(mContext).onAddStartCnt(
                                to.id);
                        // The first launch ever flips this preference to false and uploads the
                        // start log, so the upload happens once.
                        if (PreferenceUtil.getInstance(mContext)
                                .getBoolean(KEY_FIRST_START_GAME_IN_SINGLEMODLE,
                                        true)) {
                            PreferenceUtil
                                    .getInstance(mContext)
                                    .saveBoolean(
                                            KEY_FIRST_START_GAME_IN_SINGLEMODLE,
                                            false);
                            XArcadeApp.get().uploadStartLog();
                        }
                    }
                }.start();
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Added is sent by download, Failed by removeDownload, DownloadedAdded by addDownloadedTO and
     * DownloadedDeleted by delete. All are called while holding the mLinstenerSet lock.
     */
    public interface OnDownloadStatusChangedLinstener {

        public void onDownloadingAdded(long gid);

        public void onDownloadingFailed(long gid);

        public void onDownloadedAdded(long gid);

        public void onDownloadedDeleted(long gid);

    }

    /**
     * Receives a rounded-up percentage from DownloadObserver on the main thread.
     */
    public interface OnProgressChangedLinstener {
        public void onChanged(int progress);
    }

    /**
     * Copies the bundled neogeo.zip to NEOGEO_PATH when it is not there, so the emulator can find
     * it.
     */
    private void checkNeogeo() {
        Activity activity = XArcadeApp.get().getCurrentActivity();
        File neogeoFile = new File(NEOGEO_PATH);
        if (!neogeoFile.exists()) {
            copyFileToSD(activity, neogeoFile);
        }
    }

    private void copyFileToSD(Context context, File file) {
        // The parent directories are created first, since FileOutputStream will not create missing
        // directories.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open("neogeo.zip");
            fos = new FileOutputStream(NEOGEO_PATH);
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // A failed copy deletes the partial file, so the next launch retries instead of
            // finding a broken file.
            file.delete();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Removes a game completely: its launcher shortcut, its database row (positive ids only), its
     * ROM file and the cached list. It then tells listeners, even for non-positive ids.
     */
    public void delete(final GameTO to) {
        if (to.icon != null) {
            final Bitmap defaultBitmap = BitmapUtil.sDefaultIcon;
            BitmapLoader bitmapLoader = XArcadeApp.get()
                    .getBitmapLoader();
            // The loader may return a cached bitmap now and also call onResponse later, so the
            // shortcut is removed on whichever path produces a real icon.
            BitmapContainer container = bitmapLoader.get(
                    to.icon, defaultBitmap,
                    new BitmapLoadedCallback(bitmapLoader, null,
                            to.icon) {
                        @Override
                        public void onResponse(
                                BitmapContainer container) {
                            Bitmap result = container.getBitmap();

                            if (result != null
                                    && !result.isRecycled()) {
                                deleteShortcut(to.id, to.name,
                                        result);
                            }
                        }

                    }, true);
            Bitmap bitmap = container.getBitmap();
            // The default placeholder is skipped because the shortcut was created with the real
            // icon.
            if (bitmap != null && bitmap != defaultBitmap) {
                deleteShortcut(to.id, to.name, bitmap);
            }
        }
        if (to.id > 0) {
            DatabaseUtil.getInstance(mContext)
                    .removeDownloadTO(to.id);
        }
        String romName = to.getRomPath();
        File dir = FileHelper.getDefaultDIR();
        File file = new File(dir, romName);
        // The delete result is ignored, so a missing file is not an error.
        file.delete();
        if (to.id > 0) {
            refreshList();
        }
        synchronized (mLinstenerSet) {
            for (OnDownloadStatusChangedLinstener l : mLinstenerSet) {
                l.onDownloadedDeleted(to.id);
            }
        }
    }

    /**
     * Builds the same intent that addShortcut sends, with the same name and a launch intent
     * carrying KEY_GID, then sends only the uninstall copy so the launcher can match the existing
     * shortcut.
     */
    private void deleteShortcut(long gid, String name, Bitmap bitmap) {
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        Intent shortcutIntent = mContext.getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName());
        shortcutIntent.putExtra(KEY_GID, gid);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        Intent shortcutD = new Intent(shortcut);
        shortcutD.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        mContext.sendBroadcast(shortcutD);
    }

    /**
     * Stores the game, reloads mList and the id set, then notifies listeners, so a listener
     * reading isDownloaded already sees the game.
     */
    public void addDownloadedTO(GameTO to) {
        long gid = to.id;
        DatabaseUtil.getInstance(mContext).addDownloadTO(to);
        refreshList();
        synchronized (mLinstenerSet) {
            for (OnDownloadStatusChangedLinstener l : mLinstenerSet) {
                l.onDownloadedAdded(gid);
            }
        }

    }

    /**
     * The shortcut is added from the cached bitmap right away if it is not the default icon, and
     * from onResponse when the loader delivers one. A null result sends nothing.
     */
    public void addShortcut(final long gid, final String name, String icon) {
        final Bitmap defaultBitmap = BitmapUtil.sDefaultIcon;
        BitmapLoader bitmapLoader = XArcadeApp.get()
                .getBitmapLoader();
        BitmapContainer container = bitmapLoader
                .get(icon, defaultBitmap,
                        new BitmapLoadedCallback(bitmapLoader, null,
                                icon) {
                            @Override
                            public void onResponse(
                                    BitmapContainer container) {
                                Bitmap result = container.getBitmap();
                                if (result != null) {
                                    addShortcut(mContext, gid,
                                            name, result);
                                }
                            }

                        }, true);
        Bitmap bitmap = container.getBitmap();
        if (bitmap != null && bitmap != defaultBitmap) {
            addShortcut(mContext, gid, name, bitmap);
        }
    }

    private void addShortcut(Context cx, long gid, String name, Bitmap bitmap) {
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        Intent shortcutIntent = cx.getPackageManager()
                .getLaunchIntentForPackage(cx.getPackageName());
        shortcutIntent.putExtra(KEY_GID, gid);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // Sending an uninstall with the same extras before the install replaces any existing
        // shortcut instead of adding a second one, on top of the duplicate=false extra.
        Intent shortcutD = new Intent(shortcut);
        shortcutD.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        cx.sendBroadcast(shortcutD);
        cx.sendBroadcast(shortcut);
    }

}
