/*
 * Backs a list of downloadable app entries loaded from a Uri. While a load is pending or after it
 * fails, the list shows a single footer row, and after a successful load it shows one row per
 * item. startLoad fetches on a background thread through AsyncModel, and the callbacks post their
 * results to the handler made in the constructor, so status and mList change on that handler's
 * thread before notifyDataSetChanged. getView builds one ItemView per download URL and keeps it in
 * mItemMap, so button listeners and refreshProgress later find the same view. Each row's state
 * comes from whether its package is installed and from its download-database status, and
 * mOnDeletePosition marks the one row shown in delete mode.
 */
package com.hj.advsdk;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.dorrevik.android.base.data.AsyncCallback;
import com.hj.advsdk.model.AsyncModel;
import com.hj.advsdk.to.ItemTO;
import com.hj.advsdk.util.BitmapUtil;
import com.hj.advsdk.util.DownloadUtil;
import com.hj.advsdk.view.FootItem;
import com.hj.advsdk.view.ItemView;
import com.hj.utils.NetworkUtil;
import com.hj.utils.StringUtil;
import com.hj.utils.download.DownloadManagerByAD;
import com.hj.utils.download.db.DatabaseUtil;
import com.hj.utils.download.interfaces.IDownloadManger;
import com.hj.utils.download.to.DownloadInfoTO;
import com.hj.utils.install.InstallManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * status starts at -1, which is none of the three constants, so getCount falls back to mList's
 * size (zero before any load), and the first startLoad call is not blocked.
 */
public class ItemAdapter extends BaseAdapter {
    // 等待加载
    public static final int STATUS_WAITING = 0;
    // 加载错误
    public static final int STATUS_ERROR = 1;
    // 加载完成
    public static final int STATUS_LOADED = 2;

    // list列表
    private List<ItemTO> mList;
    // 数据map（用于从下载数据库中更新页面显示数据）
    private Map<String, ItemTO> mTOMap = new HashMap<String, ItemTO>();
    // View映射的map
    private Map<String, ItemView> mItemMap = new HashMap<String, ItemView>();
    // 状态
    private int status = -1;
    // 加载的uri
    private Uri uri;

    // 用于删除的item位置
    int mOnDeletePosition = -1;

    /**
     * The application object is the Context for every view, toast, database, download and install
     * call below.
     */
    private SdkApp mApp;
    private Handler handler;
    private FootItem footItem;

    public ItemAdapter() {
        mApp = SdkApp.get();
        // Handler bound to the looper of the thread that builds the adapter; load results are
        // applied there.
        handler = new Handler();
        footItem = new FootItem(mApp);
        /**
         * 设置重新加载按钮的点击监听
         */
        footItem.setOnButtonClickLinstener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Retry reloads the Uri last stored by startLoad; if none was ever given it is
                // null and startLoad returns at once.
                startLoad(uri);
            }
        });
    }

    /**
     * 开始加载
     */
    public void startLoad(Uri uri) {
        startLoad(uri, 0);
    }

    /**
     * 开始加载
     */
    public void startLoad(final Uri uri, final long time) {
        // The Uri is stored before the guard, so even an ignored call changes which Uri the retry
        // button reloads.
        this.uri = uri;

        // 状态是STATUS_WAITING不重复加载
        if (uri == null || status == STATUS_WAITING) {
            // While status is STATUS_WAITING only one load runs; a second call just replaces the
            // stored Uri.
            return;
        }
        // Set before the thread starts, so getCount returns 1 and the footer shows its loading row
        // immediately.
        status = STATUS_WAITING;
        notifyDataSetChanged();
        new Thread() {
            @Override
            public void run() {
                // 等待延迟时间
                try {
                    // An interrupt only ends the delay early; the load still proceeds.
                    sleep(time);
                } catch (InterruptedException e) {
                }

                AsyncModel<List<ItemTO>> model = new AsyncModel<List<ItemTO>>(mApp, uri,
                        new AsyncCallback<List<ItemTO>>() {

                            @Override
                            public void onSuccess(final List<ItemTO> result) {
                                // 结果为null调用onFailure
                                if (result == null || result.size() == 0) {
                                    // A null or empty result is handled as a failure with a null
                                    // cause, which leads to the error footer.
                                    onFailure(null);
                                } else {
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            status = STATUS_LOADED;
                                            // Filtering into a fresh list and assigning it in one
                                            // step means getView never sees a partly built list.
                                            List<ItemTO> lt = new ArrayList<ItemTO>();
                                            for (int i = 0; i < result.size(); i++) {
                                                ItemTO to = result.get(i);
                                                // 过滤掉下载地址和pkgName为空的
                                                if (!TextUtils.isEmpty(to.downloadUrl)
                                                        && !TextUtils.isEmpty(to.getPkgName())) {
                                                    // downloadUrl keys mTOMap, mItemMap and the download
                                                    // database, and pkgName drives install checks. For
                                                    // example, 5 results with 2 lacking a URL give 3
                                                    // rows. If all are dropped, status is STATUS_LOADED
                                                    // with an empty list and getCount is 0, with no
                                                    // footer.
                                                    lt.add(to);
                                                }
                                            }
                                            mList = lt;
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        status = STATUS_ERROR;
                                        // Clearing the list makes getData return null after a
                                        // failure.
                                        mList = null;
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                model.startLoad();
            }
        }.start();

    }

    @Override
    public int getCount() {
        // Examples: STATUS_ERROR or STATUS_WAITING gives 1 (the footer row); STATUS_LOADED with 3
        // items gives 3; the initial -1 with no list gives 0.
        return (status == STATUS_ERROR || status == STATUS_WAITING) ? 1
                : (mList != null ? mList.size() : 0);
    }

    /**
     * 获取可见数据
     * 
     * @param position
     * @return
     */
    public ItemTO getData(int position) {
        return (status == STATUS_LOADED && mList != null && mList.size() > position) ? mList
                .get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the ItemTO; getData supplies the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        // Both footer states return the same footItem instance, ignoring convertView and position.
        if (status == STATUS_ERROR) {
            footItem.showLoadedErrorItem();
            return footItem;
        } else if (status == STATUS_WAITING) {
            footItem.showLoadingItem();
            return footItem;
        }
        
        // Reached only when status is not error or waiting, where getCount bounds position by
        // mList's size.
        final ItemTO to = mList.get(position);
        mTOMap.put(to.downloadUrl, to);
        // convertView is ignored; views are cached per URL, so each row keeps its listeners and
        // progress across scrolling, and entries sharing a URL share a view.
        ItemView item = mItemMap.get(to.downloadUrl);
        if (item == null) {
            // Name, description, size and icon are set only when the view is first built; later
            // calls only refresh its state.
            item = new ItemView(mApp);
            item.setName(to.name);
            item.setDesc(to.title);
            item.setFileSize(StringUtil.getFileSizeString(to.fileSize));
            if (to.icon != null) {
                BitmapUtil.bindIcon(item.getImageView(), to.icon);
            }
            // 设置添加下载和安装的button点击监听操作
            item.setOnButtonClickLinstener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ItemView im = mItemMap.get(to.downloadUrl);
                    if (im != null) {
                        // The installed check comes first, so an installed app is launched even if
                        // its downloaded file still exists.
                        if (InstallManager.isInstalled(mApp, to.getPkgName())) {
                            // 已安装则启动
                            InstallManager.startApp(mApp, to.getPkgName());
                        } else {
                            // Statuses other than not-existing and downloaded, such as downloading
                            // or waiting, fall through with no action.
                            int status = DatabaseUtil.getInstance(mApp).getStatus(to.downloadUrl);
                            if (status == IDownloadManger.STATUS_NOT_EXIST) {
                                // 未下载
                                if (!NetworkUtil.hasConnectedNetwork(mApp)) {
                                    Toast.makeText(mApp, "当前网络不可用...", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Queues the download under "/download" with the file name
                                    // DownloadUtil derives from the entry.
                                    DownloadManagerByAD.getInstance(mApp).add(to.downloadUrl,
                                            "/download", DownloadUtil.getFileName(to));
                                }
                            } else if (status == IDownloadManger.STATUS_DOWNLOADED) {
                                // 已下载则安装
                                InstallManager.install(mApp, DownloadUtil.getFilePath(to));
                            }
                        }
                    }
                }
            });

            // 设置删除button的点击监听
            item.setOnDeleteButtonClickLinstener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ItemView im = mItemMap.get(to.downloadUrl);
                    if (im != null) {
                        // An installed package is uninstalled and delete mode is cleared;
                        // otherwise the action depends on the download status.
                        if (InstallManager.isInstalled(mApp, to.getPkgName())) {
                            // 已安装则卸载
                            InstallManager.unInstall(mApp, to.getPkgName());
                            mOnDeletePosition = -1;
                            notifyDataSetChanged();
                        } else {
                            int status = DatabaseUtil.getInstance(mApp).getStatus(to.downloadUrl);
                            // Downloading or waiting removes the task; downloaded removes the
                            // file, then the record; not existing does nothing. These branches
                            // leave mOnDeletePosition as it is.
                            if (status == IDownloadManger.STATUS_DOWNLOADING || status == IDownloadManger.STATUS_WAITING) {
                                // 下载中或等待中则移除下载
                                DownloadManagerByAD.getInstance(mApp).remove(to.downloadUrl);
                            } else if (status == IDownloadManger.STATUS_DOWNLOADED) {
                                // 已下载则删除文件并移除下载记录
                                File f = new File(DownloadUtil.getFilePath(to));
                                f.delete();
                                DownloadManagerByAD.getInstance(mApp).remove(to.downloadUrl);
                            }
                        }
                    }
                }
            });
            // Both listeners capture this entry's ItemTO, so the cached view stays tied to that
            // URL.
            mItemMap.put(to.downloadUrl, item);
        }
        // Delete mode replaces the status display only for the row at mOnDeletePosition.
        if (mOnDeletePosition == position) {
            item.onDelelte();
        } else {
            refreshItemStatus(to, item);
        }
        return item;
    }

    /**
     * 长按点击
     */
    public boolean onLongClick(int position) {
        // Returns false when the row's view has not been built yet, leaving the long click
        // unconsumed; otherwise it returns true even if nothing changed.
        ItemTO to = mList.get(position);
        ItemView im = mItemMap.get(to.downloadUrl);
        if (im == null) {
            return false;
        } else {
            if (im.isOnDelete()) {
                // 如果是删除状态则取消删除状态
                mOnDeletePosition = -1;
                notifyDataSetChanged();
            } else {
                int status = DatabaseUtil.getInstance(mApp).getStatus(to.downloadUrl);
                // Delete mode is entered only for items that have a download record.
                if (status != IDownloadManger.STATUS_NOT_EXIST) {
                    // Assigning a new position replaces any previous one, so at most one row is in
                    // delete mode.
                    mOnDeletePosition = position;
                    notifyDataSetChanged();
                }
            }
        }
        return true;
    }

    /**
     * 刷新所有item的状态
     */
    public void refreshItemStatus() {
        // Clears delete mode and lets getView rebind every visible row, which re-reads install and
        // download state.
        mOnDeletePosition = -1;
        notifyDataSetChanged();
    }

    /**
     * 刷新项目状态 当项目状态为开始下载后更新为onDownloading 当回调后更新为onDownloaded
     */
    public void refreshItemStatus(ItemTO to, ItemView item) {

        // Installed state takes priority over any download record.
        if (InstallManager.isInstalled(mApp, to.getPkgName())) {
            // 数据库中记录状态后没有删除时 并且已经安装
            item.onInstalled();
        } else {
            int status = DatabaseUtil.getInstance(mApp).getStatus(to.downloadUrl);

            if (status == IDownloadManger.STATUS_DOWNLOADED) {
                // 数据库中记录状态后没有删除时 并且文件存在
                File f = new File(DownloadUtil.getFilePath(to));
                // A downloaded record whose file no longer exists is removed from the download
                // system, and the row is shown as not downloaded.
                if (f.exists()) {
                    item.onDownloaded();
                    return;
                } else {
                    // 文件不存在则删除掉下载系统记录和本地记录
                    DownloadManagerByAD.getInstance(mApp).remove(to.downloadUrl);
                    // Resetting status to not-existing lets the check below show the undownloaded
                    // state.
                    status = IDownloadManger.STATUS_NOT_EXIST;
                }
            }

            if (status == IDownloadManger.STATUS_NOT_EXIST) {
                item.onUnDownload();
            } else if (status == IDownloadManger.STATUS_DOWNLOADING) {
                item.onDownloading();
                // 下载中则更新进度
                DownloadInfoTO info = DownloadManagerByAD.getInstance(mApp).getDownloadInfoTO(
                        to.downloadUrl);
                if (info != null) {
                    // Progress is applied after onDownloading so the row is already in its
                    // downloading layout.
                    refreshProgress(to.downloadUrl, info.sofar, info.size);
                }
            } else if (status == IDownloadManger.STATUS_WAITING) {
                item.onWaiting();
            }
        }
    }

    /**
     * 更新相应位置进度
     */
    public void refreshProgress(String downloadUrl, long current, long total) {
        // A total of zero or less skips the update, which also avoids division by zero.
        if (total > 0) {
            ItemView item = mItemMap.get(downloadUrl);
            if (item != null) {
                // Example: 512 of 1024 gives 100*512/1024 = 50. The long division truncates before
                // Math.ceil runs, so 999 of 1000 gives 99.
                item.setProgress((int) Math.ceil(100L * current / total));
            }
        }
    }
}
