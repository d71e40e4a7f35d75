/*
 * Lists the .zip files found in the default download directory as rows, pairing each file with a
 * downloaded game record where one matches, and lets a row be swiped into a delete state.
 * refresh() switches the adapter to a single loading footer, rebuilds the list on a background
 * thread and posts the result back through the Handler; download added and deleted events from
 * ArcadeManager call refresh(). A touch-down on a row records its position, and onFling tests the
 * release point against that row's bounds to set or clear mOnFlingPostion, which getView then
 * applies. onDestroy unregisters the listener that init() registers.
 */
package com.zennomex.xarcade.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.hj.utils.PreferenceUtil;
import com.zennomex.xarcade.ArcadeManager;
import com.zennomex.xarcade.Constants;
import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;
import com.zennomex.xarcade.data.to.GameTO;
import com.zennomex.xarcade.download.FileHelper;
import com.zennomex.xarcade.ui.widget.FootItem;
import com.zennomex.xarcade.ui.widget.LocalDialogView;
import com.zennomex.xarcade.ui.widget.LocalGameListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalAdapter extends BaseAdapter implements Constants{

    /**
     * Row views cached by position and used instead of convertView; the list only grows as new
     * positions are first bound.
     */
    private List<LocalGameListItem> mItems = new ArrayList<LocalGameListItem>();

    /**
     * Rows shown when not loading, rebuilt by the worker thread in refresh().
     */
    private List<GameTO> mList = new ArrayList<GameTO>();

    /**
     * Downloaded records from ArcadeManager, used only to attach a record to a file whose name
     * equals its rom path.
     */
    private List<GameTO> mGameTOList;

    private Context mContext;

    private Handler mHandler;

    /**
     * While true, getCount reports 1 and getView returns the loading footer instead of any game
     * row.
     */
    private boolean mIsLoading = false;

    private FootItem mLoadingItem;

    private ArcadeManager.OnDownloadStatusChangedLinstener mOnDownloadStatusChangedLinstener;

    /**
     * Position of the last ACTION_DOWN on a row, read by onFling; set to -1 by refresh() and
     * onStop().
     */
    private int mOnDownPositon;

    /**
     * Position whose row is shown in delete state, or -1 for none.
     */
    private int mOnFlingPostion = -1;

    private XArcadeApp mApp = XArcadeApp.get();

    /**
     * The constructor does not load files, so the list stays empty until refresh() runs. The
     * dialog shows when KEY_SHOW_LOCAL_DIALOG is true or has never been stored, since the default
     * is true.
     */
    public LocalAdapter(Context c){
        mContext = c;
        mHandler = new Handler();
        init();
        boolean isFirstShow = PreferenceUtil.getInstance(mContext).getBoolean(
                KEY_SHOW_LOCAL_DIALOG, true);
        if (isFirstShow) {
            showDialog();
        }
    }

    /**
     * Only the downloaded-added and downloaded-deleted events reload the list; failures and newly
     * queued downloads are ignored.
     */
    private void init() {
        mOnDownloadStatusChangedLinstener = new ArcadeManager.OnDownloadStatusChangedLinstener() {
            @Override
            public void onDownloadingFailed(long gameId) {

            }

            @Override
            public void onDownloadingAdded(long gameId) {

            }

            @Override
            public void onDownloadedDeleted(long gameId) {
                refresh();
            }

            @Override
            public void onDownloadedAdded(long id) {
                refresh();
            }
        };
        ArcadeManager.getInstance()
                .registerOnDownloadStatusChangedLinstener(
                        mOnDownloadStatusChangedLinstener);
    }

    /**
     * Touches outside do not close the dialog; LocalDialogView receives the dialog so it can
     * handle dismissal itself.
     */
    private void showDialog() {
        Dialog dialog = new Dialog(mContext, R.style.Dialog);
        LocalDialogView view = new LocalDialogView(mContext, dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public int getCount() {
        return mIsLoading ? 1 : mList.size();
    }

    /**
     * Returns the boxed position, not the GameTO at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView,
            ViewGroup parent) {
        View view;
        if (mIsLoading) {
            if (mLoadingItem == null) {
                mLoadingItem = new FootItem(mContext);
                mLoadingItem.showLoadingItem();
            }
            view = mLoadingItem;
        } else {
            LocalGameListItem item;
            if (mItems.size() > position) {
                item = mItems.get(position);
            } else {
                item = new LocalGameListItem(mContext);
                mItems.add(item);
            }
            view = item;
            // For example, a file "abc.zip" with record name "Game" shows as "abc.zip（Game）"; a
            // file with no record has a null name and shows the file name alone.
            GameTO gameTO = mList.get(position);
            String name = gameTO.getRomPath();
            if (gameTO.name != null) {
                name += "（" + gameTO.name + "）";
            }

            item.setName(name);

            // Returning false leaves the event unconsumed, so the row's own click handling still
            // runs after the position is recorded.
            item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mOnDownPositon = position;
                    }
                    return false;
                }
            });

            item.setOnButtonClickLinstener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArcadeManager.getInstance().startGame(
                            mList.get(position));
                }
            });
            item.setOnDeleteButtonClickLinstener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArcadeManager.getInstance().delete(
                            mList.get(position));
                }
            });
            // In model 1 the default game cannot be marked for deletion
            if (mOnFlingPostion == position && (XArcadeApp.getModel() != 1
                    || !XArcadeApp.getDefaultGameTO().getRomPath().equals(mList.get(position).getRomPath()))) {
                // getView runs again on every data change, so the toast appears each time this row
                // is bound while in delete state.
                Toast.makeText(
                        mApp,
                        mApp.getString(R.string.toast_on_filing_delete)
                                + "  " + name, 
                                Toast.LENGTH_SHORT).show();
                item.onDelelte();
            } else {
                item.onUnDelelte();
            }
        }
        return view;
    }

    /**
     * The mIsLoading guard drops calls made while a scan is already running, including download
     * events that arrive during it. The first notifyDataSetChanged shows the loading footer before
     * the worker thread starts.
     */
    public void refresh() {
        if (!mIsLoading) {
            mIsLoading = true;
            mOnDownPositon = -1;
            mOnFlingPostion = -1;
            mHandler.post(new Runnable() {

                public void run() {
                    notifyDataSetChanged();
                    new Thread() {
                        @Override
                        public void run() {
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                            mGameTOList = ArcadeManager.getInstance()
                                    .getDownlaodedTOs();
                            // mList is changed on the worker thread while mIsLoading is true, when
                            // getCount and getView do not read it.
                            mList.clear();
                            File dir = FileHelper.getDefaultDIR();
                            File[] fs = dir.listFiles();
                            // listFiles returns null when the directory is missing or cannot be
                            // read; that case is treated as an empty directory.
                            if (fs == null) {
                                fs = new File[0];
                            }
                            for (File file : fs) {
                                String name = file.getName();
                                // Only .zip files other than neogeo.zip become rows.
                                if (name.endsWith(".zip") && !name.equals("neogeo.zip")) {
                                    boolean has = false;
                                    // Matched files are appended in directory order, while
                                    // unmatched files become bare GameTOs holding only romPath and
                                    // are inserted at the front. For example, a.zip unmatched,
                                    // b.zip matched and c.zip unmatched give [a], then [a, b],
                                    // then [c, a, b].
                                    for (GameTO gameTO : mGameTOList) {
                                        if (gameTO.getRomPath().equals(name)) {
                                            mList.add(gameTO);
                                            has = true;
                                            break;
                                        }
                                    }

                                    if (!has) {
                                        GameTO gameTO = new GameTO();
                                        gameTO.romPath = name;
                                        mList.add(0, gameTO);
                                    }
                                }
                            }
                            // The flag is cleared on the main thread together with the notify, so
                            // the rows and the count switch back at the same time.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mIsLoading = false;
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }.start();
                }
            });
        }
    }

    /**
     * Positions are cleared without a notify, so rows keep their current look until they are bound
     * again.
     */
    public void onStop() {
        mOnDownPositon = -1;
        mOnFlingPostion = -1;
    }

    public void setOnDownPosition(int position) {
        mOnDownPositon = position;
    }

    /**
     * Returns true when upY lies strictly between the top and bottom of the row last touched,
     * which toggles that row's delete state. upY is compared with getTop and getBottom, so it must
     * be measured in the list's coordinates. A position of -1 or one beyond the cache throws, and
     * the method returns false.
     */
    public boolean onFling(ListView listView, float upY) {
        try {
            LocalGameListItem item = mItems.get(mOnDownPositon);
            int top = item.getTop();
            int bottom = item.getBottom();
            if (upY > top && upY < bottom) {
                if (item.isOnDelete()) {
                    mOnFlingPostion = -1;
                    notifyDataSetChanged();
                    return true;
                } else {
                    mOnFlingPostion = mOnDownPositon;
                    notifyDataSetChanged();
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Must be called when the screen is finished, because ArcadeManager keeps the listener until
     * it is unregistered.
     */
    public void onDestroy() {
        ArcadeManager.getInstance().unRegisterOnDownloadStatusChangedLinstener(mOnDownloadStatusChangedLinstener);
    }
}
