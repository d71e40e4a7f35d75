/*
 * Supplies game rows to a ListView. Rows come either from a paginated loader through
 * StatusbarAdapter or, when XArcadeApp.getModel() is 2, from a fixed default game list plus one
 * blank trailing row. One GameListItem and one GameTO are cached per game id, so download status
 * callbacks from ArcadeManager can refresh a single row's button on the main thread. onFling
 * records the row that was pressed. The next bind shows that row's delete button, which deletes,
 * stops or hides the game depending on its download state. Every constructor registers a listener
 * with ArcadeManager, so onDestroy must be called to unregister it.
 */
package com.zennomex.xarcade.ui.adapter;

import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.dorrevik.android.base.adapter.StatusbarAdapter;
import com.dorrevik.android.base.data.RequestQueue;
import com.hj.utils.StringUtil;
import com.zennomex.xarcade.ArcadeManager;
import com.zennomex.xarcade.ArcadeManager.OnDownloadStatusChangedLinstener;
import com.zennomex.xarcade.ArcadeManager.OnProgressChangedLinstener;
import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;
import com.zennomex.xarcade.data.model.ResourcePaginatedList;
import com.zennomex.xarcade.data.to.GameTO;
import com.zennomex.xarcade.data.to.ResTO;
import com.zennomex.xarcade.ui.widget.FootItem;
import com.zennomex.xarcade.ui.widget.GameListItem;
import com.zennomex.xarcade.util.BitmapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameListAdapter extends StatusbarAdapter<ResTO> {

	public static final String TAG = "DownRankingAdapter";

	/**
	 * When true and the loader has no items and no footer, one extra row shows the "none" view at
	 * position 0.
	 */
	private boolean mHasNoneFooterView = false;

	/**
	 * Rows are reused across binds by game id. The map is cleared on every notifyDataSetChanged,
	 * so the next pass creates fresh items and sets their text and icons again.
	 */
	private Map<Long, GameListItem> mGameListtItemMap = new HashMap<Long, GameListItem>();
	/**
	 * Never cleared, so it holds every game that has ever been bound.
	 */
	private Map<Long, GameTO> mGameTOMap = new HashMap<Long, GameTO>();

	/**
	 * Download and progress callbacks are posted through this handler so that view changes run on
	 * the main thread.
	 */
	private Handler mHandle = new Handler(Looper.getMainLooper());

	/**
	 * Set by onStop; while it is true, notifyItem leaves rows untouched.
	 */
	private boolean mIsStop = false;

	public GameListAdapter(RequestQueue requestQueue, Uri uri, boolean autoLoadNextPage) {
		super(requestQueue, uri, autoLoadNextPage);
		init();
	}

	public GameListAdapter(ResourcePaginatedList loader) {
		super(loader);
		init();
	}

	public GameListAdapter(ResourcePaginatedList loader, boolean hasNoneFooterView) {
		super(loader);
		mHasNoneFooterView = hasNoneFooterView;
		init();
	}

	@Override
	public void notifyDataSetChanged() {
		mGameListtItemMap.clear();
		if (mStopDownloadDialog != null && mStopDownloadDialog.isShowing()) {
			mStopDownloadDialog.dismiss();
		}
		super.notifyDataSetChanged();
	}

	private List<GameTO> mGameList;

	private void init() {
		// In model 2 the fixed list drives getCount, getItem and getView, and the loader is not
		// consulted.
		if (XArcadeApp.getModel() == 2) {
			mGameList = XArcadeApp.getDefaultGameTOArr();
		}

		mOnDownloadStatusChangedLinstener = new OnDownloadStatusChangedLinstener() {

			@Override
			public void onDownloadingFailed(final long gid) {
				onChanged(gid);
			}

			@Override
			public void onDownloadingAdded(final long gid) {
				onChanged(gid);
			}

			@Override
			public void onDownloadedDeleted(final long gid) {
				onChanged(gid);
			}

			@Override
			public void onDownloadedAdded(final long gid) {
				onChanged(gid);
			}

			// Refreshes a row only if its game was bound and its item is still cached. After a
			// notifyDataSetChanged this does nothing until the row is bound again.
			private void onChanged(final long gid) {
				mHandle.post(new Runnable() {

					@Override
					public void run() {
						GameTO to = mGameTOMap.get(gid);
						GameListItem item = mGameListtItemMap.get(gid);
						if (to != null && item != null) {
							notifyItem(to, item);
						}
					}
				});
			}
		};
		ArcadeManager.getInstance().registerOnDownloadStatusChangedLinstener(mOnDownloadStatusChangedLinstener);
	}

	public void onResume() {
		mIsStop = false;
		notifyDataSetChanged();
	}

	public void onStop() {
		// Cancels any pending delete mode so rows show their download state after resuming.
		mOnFlingPostion = -1;
		mIsStop = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		ArcadeManager.getInstance().unRegisterOnDownloadStatusChangedLinstener(mOnDownloadStatusChangedLinstener);
	}

	@Override
	protected View getErrorFooterView(View convertView, ViewGroup parent, OnClickListener retryOnClickListener) {
		// The convertView is never reused; a new FootItem is built on every call.
		if (convertView != null) {
			convertView.destroyDrawingCache();
		}
		FootItem errorItem = new FootItem(mApp.getCurrentActivity());
		errorItem.showLoadedErrorItem();
		if (retryOnClickListener != null) {
			errorItem.setOnButtonClickLinstener(retryOnClickListener);
		}
		convertView = errorItem;
		convertView.setFocusable(false);
		return convertView;
	}

	@Override
	protected View getLoadingFooterView(View convertView, ViewGroup parent) {
		if (convertView != null) {
			convertView.destroyDrawingCache();
		}
		FootItem loading = new FootItem(mApp.getCurrentActivity());
		loading.showLoadingItem();
		convertView = loading;
		return convertView;
	}

	/**
	 * Creates the item the first time an id is seen and returns the cached one after that.
	 */
	private GameListItem getGameListtItem(long id) {
		GameListItem item;
		if (!mGameListtItemMap.containsKey(id)) {
			item = new GameListItem(mApp);
			mGameListtItemMap.put(id, item);
		} else {
			item = mGameListtItemMap.get(id);
		}
		return item;
	}

	private Dialog mStopDownloadDialog;
	private OnDownloadStatusChangedLinstener mOnDownloadStatusChangedLinstener;

	public void setRetryClickListener(OnClickListener l) {
		mRetryClickListener = l;
	}

	/**
	 * Builds the error footer with the stored retry listener, then switches it to its "none"
	 * state.
	 */
	public View getNoneView(View converView, ViewGroup parent) {
		FootItem v = (FootItem) getErrorFooterView(converView, parent, mRetryClickListener);
		v.showNoneItem();
		return v;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (XArcadeApp.getModel() == 2) {
			// The extra row is the blank trailing view. For example, 5 default games give a count
			// of 6, and position 5 is blank.
			count = mGameList.size() + 1;
		} else {
			count = super.getCount();
			// Adds the row that shows the "none" view when an empty result has no footer.
			if (mHasNoneFooterView == true && mListLoader.getCount() == 0 && getFooterMode().equals(FooterMode.NONE)) {
				count++;
			}
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return XArcadeApp.getModel() == 2 ? bindView(position, convertView, parent) : super.getView(position, convertView, parent);
	}

	@Override
	public ResTO getItem(int position) {
		// position == size is the blank trailing row, so null is returned for it.
		return XArcadeApp.getModel() == 2 ? position == mGameList.size() ? null : mGameList.get(position) : super.getItem(position);
	}

	@Override
	protected View bindView(final int position, View convertView, ViewGroup parent) {

		if (XArcadeApp.getModel() == 2 && position == mGameList.size()) {
			convertView = new View(mApp);
		} else if (mHasNoneFooterView == true && mListLoader.getCount() == 0 && getFooterMode().equals(FooterMode.NONE) && position == 0) {
			convertView = getNoneView(convertView, parent);
		} else {
			final GameTO to = (GameTO) getItem(position);
			// Records the game so download callbacks can find it by id.
			mGameTOMap.put(to.id, to);

			// Games the app has hidden are drawn as an empty view.
			if (mApp.isHide(to.id)) {
				convertView = new View(mApp);
			} else {
				final GameListItem item = getGameListtItem(to.id);
				// Fixed content is set only once per cached item. The touch listener records the
				// pressed position on ACTION_DOWN and returns false so the list still handles the
				// gesture. It keeps the position from the first bind.
				if (!item.isInited()) {
					item.setName(to.name);
					item.setDesc(to.desc);
					item.setFileSize(StringUtil.getFileSizeString(to.fileSize));
					if (to.icon != null) {
						BitmapUtil.bindIcon(item.getImageView(), to.icon);
					}

					item.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								mOnDownPositon = position;

							}
							return false;
						}
					});
				}
				// The flung row enters delete mode, except the default game in model 1. A
				// downloaded game gets a delete action, a downloading one gets a stop action, and
				// any other game gets a hide action; each shows a toast.
				if (mOnFlingPostion == position && (XArcadeApp.getModel() != 1 || to.id != XArcadeApp.getDefaultGameTO().id)) {
					final ArcadeManager am = ArcadeManager.getInstance();
					if (am.isDownloaded(to.id)) {
						item.setOnDeleteButtonClickLinstener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Each action resets the fling position so the next bind returns
								// the row to its normal state.
								mOnFlingPostion = -1;
								am.delete(to);
								Toast.makeText(mApp, to.name + mApp.getString(R.string.toast_delete_game), Toast.LENGTH_SHORT).show();
							}
						});
						Toast.makeText(mApp, mApp.getString(R.string.toast_on_filing_delete) + "  " + to.name, Toast.LENGTH_SHORT).show();
						item.onDelelte();
					} else if (am.isDownloading(to.id)) {
						item.setOnDeleteButtonClickLinstener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								mOnFlingPostion = -1;
								am.removeDownload(to.id);
								Toast.makeText(mApp, to.name + mApp.getString(R.string.toast_stop_downloading), Toast.LENGTH_SHORT).show();
							}
						});
						Toast.makeText(mApp, mApp.getString(R.string.toast_on_filing_remove) + "  " + to.name, Toast.LENGTH_SHORT).show();
						item.onDelelte();
					} else {
						item.setOnDeleteButtonClickLinstener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								mOnFlingPostion = -1;
								mApp.hideGameTO(to);
								// Hiding refreshes the list right away so the row becomes an empty
								// view.
								notifyDataSetChanged();
							}
						});
						Toast.makeText(mApp, mApp.getString(R.string.toast_on_filing_hide) + "  " + to.name, Toast.LENGTH_SHORT).show();
						item.onDelelte();
					}
				} else {
					notifyItem(to, item);
				}
				convertView = item;
			}
		}
		return convertView;
	}

	private void notifyItem(final GameTO to, final GameListItem item) {
		// Picks one of three button states from the ArcadeManager state and wires the matching
		// action: start the game, show progress, or start a download.
		if (!mIsStop && to != null && item != null) {

			final ArcadeManager am = ArcadeManager.getInstance();
			if (am.isDownloaded(to.id)) {
				item.onDownloaded();
				item.setOnButtonClickLinstener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						am.startGame(to, true);
					}
				});
			} else if (am.isDownloading(to.id)) {
				item.onDownloading();
				// Progress updates are posted to the handler before the item's bar is changed.
				am.setOnProgressChangedLinstener(to.id, new OnProgressChangedLinstener() {
					@Override
					public void onChanged(final int progress) {
						mHandle.post(new Runnable() {
							public void run() {
								item.setProgress(progress);
							}
						});
					}
				});
			} else {
				item.onUnDownload();
				item.setOnButtonClickLinstener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						am.download(to);
					}
				});
			}
		}
	}

	/**
	 * Position of the last row pressed; it starts at 0.
	 */
	private int mOnDownPositon;
	/**
	 * Position of the row in delete mode; -1 means none.
	 */
	private int mOnFlingPostion = -1;

	private XArcadeApp mApp = XArcadeApp.get();

	/**
	 * Returns true when the fling lands on the row last pressed and the model allows delete mode:
	 * model 0, or model 2 for a downloaded or downloading game. A second fling on a row already in
	 * delete mode turns it off. Any exception returns false, for example the null GameTO from the
	 * trailing model-2 row.
	 */
	public boolean onFling(ListView listView, float upY) {
		boolean handled = true;
		try {

			GameTO to = (GameTO) getItem(mOnDownPositon);
			long gid = to.id;
			GameListItem item = getGameListtItem(gid);
			int top = item.getTop();
			int bottom = item.getBottom();
			// upY must fall strictly inside the row's bounds. For example, with top 200 and bottom
			// 320, upY 250 passes and 320 fails.
			if (upY > top && upY < bottom) {
				ArcadeManager am = ArcadeManager.getInstance();
				if (XArcadeApp.getModel() == 0
						|| (XArcadeApp.getModel() == 2 && (am.isDownloaded(gid) || am.isDownloading(gid)))) {
					if (item.isOnDelete()) {
						mOnFlingPostion = -1;
						notifyDataSetChanged();
						return handled;
					} else {
						mOnFlingPostion = mOnDownPositon;
						notifyDataSetChanged();
						return handled;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
