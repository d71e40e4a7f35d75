/*
 * Shows the downloaded game records from ArcadeManager as rows with play, move-to-top,
 * add-shortcut and delete actions. The list is reloaded synchronously by refresh(); unless
 * getModel() returns 3, download added and deleted events call refresh(). Row views are cached by
 * game id, and the cache is emptied on every notifyDataSetChanged, so each data change builds
 * fresh rows. Swipe-to-delete works as in the local list: touch-down records a position, onFling
 * toggles mOnFlingPostion, and getView applies it only when getModel() returns 0.
 */
package com.zennomex.xarcade.ui.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.hj.utils.StringUtil;
import com.zennomex.xarcade.ArcadeManager;
import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;
import com.zennomex.xarcade.data.db.DatabaseUtil;
import com.zennomex.xarcade.data.to.GameTO;
import com.zennomex.xarcade.ui.widget.MyGameListItem;
import com.zennomex.xarcade.util.BitmapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGameListAdapter extends BaseAdapter {

    public static final String TAG = "MyGameAdapter";

    private List<GameTO> mList;

    private Context mContext;

    private ArcadeManager.OnDownloadStatusChangedLinstener mOnDownloadStatusChangedLinstener;

    /**
     * Cleared in notifyDataSetChanged, so the next getView creates new views instead of reusing
     * ones holding older listeners and state.
     */
    private Map<Long, MyGameListItem> mMyGameListItemMap = new HashMap<Long, MyGameListItem>();

    private int mOnDownPositon;

    private int mOnFlingPostion = -1;

    private XArcadeApp mApp = XArcadeApp.get();

    /**
     * Index of the record at position 0, captured whenever row 0 is bound; move-to-top gives the
     * moved game one less than this value.
     */
    private int mFirstIndex;

    /**
     * The list loads before the listener is registered, so getCount is valid from the first
     * layout.
     */
    public MyGameListAdapter(Context context) {
        mContext = context;
        refreshList();
        init();
    }

    /**
     * When getModel() returns 3, no listener is created and the field stays null, which onDestroy
     * checks.
     */
    private void init() {
        if (XArcadeApp.getModel() != 3) {
            mOnDownloadStatusChangedLinstener = new ArcadeManager.OnDownloadStatusChangedLinstener() {
                @Override
                public void onDownloadingFailed(long gameId) {

                }

                @Override
                public void onDownloadingAdded(long gameId) {

                }

                @Override
                public void onDownloadedDeleted(long id) {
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
    }

    /**
     * Runs on the caller's thread: it resets both positions, fetches the list again and rebinds.
     */
    public void refresh() {
        mOnDownPositon = -1;
        mOnFlingPostion = -1;
        refreshList();
        notifyDataSetChanged();
    }

    public void onStop() {
        mOnDownPositon = -1;
        mOnFlingPostion = -1;
    }

    public void onDestroy() {
        if (mOnDownloadStatusChangedLinstener != null) {
            ArcadeManager.getInstance()
                    .unRegisterOnDownloadStatusChangedLinstener(
                            mOnDownloadStatusChangedLinstener);
        }
    }

    /**
     * Holds the returned list directly; a null result is shown as zero rows by getCount.
     */
    private void refreshList() {
        mList = ArcadeManager.getInstance().getDownlaodedTOs();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Returns the cached row view for the game at this position, creating one if needed. Any
     * exception, such as an out-of-range position or a null list, returns null.
     */
    @Override
    public Object getItem(int position) {
        MyGameListItem item = null;
        try {
            item = getMyGameListItem(mList.get(position).id);
        } catch (Exception e) {

        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private MyGameListItem getMyGameListItem(long id) {
        MyGameListItem item;
        if (!mMyGameListItemMap.containsKey(id)) {
            item = new MyGameListItem(mContext);
            mMyGameListItemMap.put(id, item);
        } else {
            item = mMyGameListItemMap.get(id);
        }
        return item;
    }

    /**
     * The cache is emptied before super notifies the list, so rebinding cannot pick up a stale
     * view.
     */
    @Override
    public void notifyDataSetChanged() {
        mMyGameListItemMap.clear();
        super.notifyDataSetChanged();
    }

    public GameTO getGameTO(int position) {
        return mList.get(position);
    }

    /**
     * convertView is ignored; the view comes from the id cache and is reset with onUnDelete before
     * it is filled.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GameTO gameTO = mList.get(position);
        if (position == 0) {
            mFirstIndex = gameTO.index;
        }
        MyGameListItem item = getMyGameListItem(gameTO.id);
        item.onUnDelete();
        item.setName(gameTO.name);
        item.setDesc(gameTO.desc);
        item.setFileSize(StringUtil.getFileSizeString(gameTO.fileSize));
        // With no icon, the image view is left as created.
        if (gameTO.icon != null) {
            BitmapUtil.bindIcon(item.getImageView(), gameTO.icon);
        }
        item.setPlayListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArcadeManager.getInstance().startGame(gameTO, true);
            }
        });
        item.setOnRightButtonClickLinstener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position == 0) {
                    Toast.makeText(mContext, R.string.toast_can_not_to_top,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext,
                            gameTO.name
                                    + mContext
                                            .getString(R.string.toast_to_top),
                            Toast.LENGTH_SHORT).show();
                    // For example, if the top record has index 5, the moved game is stored with 4.
                    // ArcadeManager reloads before refresh() fetches the list, so the new order is
                    // shown.
                    mFirstIndex--;
                    DatabaseUtil.getInstance(mContext).updataIndex(
                            gameTO.id, mFirstIndex);
                    ArcadeManager.getInstance().refreshList();
                    refresh();
                }

            }
        });

        item.setOnLeftButtonClickLinstener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArcadeManager.getInstance().addShortcut(gameTO.id,
                        gameTO.name, gameTO.icon);
            }
        });

        item.setOnDeleteButtonClickLinstener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row is removed later, when ArcadeManager reports onDownloadedDeleted to the
                // registered listener.
                ArcadeManager.getInstance().delete(gameTO);
                Toast.makeText(
                        mContext,
                        gameTO.name
                                + mContext
                                        .getString(R.string.toast_delete_game),
                        Toast.LENGTH_SHORT).show();
            }
        });

        item.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mOnDownPositon = position;
                }
                return false;
            }
        });

        // In other models the row keeps the undeleted state set above.
        if (XArcadeApp.getModel() == 0) {
            if (mOnFlingPostion == position
                    && (XArcadeApp.getModel() != 1 || gameTO.id != XArcadeApp
                            .getDefaultGameTO().id)) {
                Toast.makeText(
                        mApp,
                        mApp.getString(R.string.toast_on_filing_delete)
                                + "  " + gameTO.name, Toast.LENGTH_SHORT)
                        .show();
                item.onDelelte();
            } else {
                item.onUnDelete();
            }
        }
        return item;
    }

    /**
     * The row is looked up by the id of the record at mOnDownPositon. A view that is not in the
     * cache is created fresh with top and bottom at 0, so no upY can pass the bounds test. A
     * position of -1 throws, and the method returns false.
     */
    public boolean onFling(ListView listView, float upY) {
        try {
            MyGameListItem item = getMyGameListItem(mList
                    .get(mOnDownPositon).id);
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

}
