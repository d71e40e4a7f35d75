/*
 * Shows one game's details from the intent and keeps the view's button in step with
 * ArcadeManager's download state. onCreate fills the view and builds a status listener. onResume
 * registers that listener and onStop removes it. Every change for this game posts refreshStatus to
 * the main thread. refreshStatus reads downloaded, downloading or neither from ArcadeManager.
 * While the game is downloading, it hands ArcadeManager a progress listener that posts each value
 * to the view.
 */
package com.zennomex.xarcade.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.hj.advsdk.view.GameDetailView;
import com.hj.utils.StringUtil;
import com.zennomex.xarcade.ArcadeManager;
import com.zennomex.xarcade.ArcadeManager.OnDownloadStatusChangedLinstener;
import com.zennomex.xarcade.ArcadeManager.OnProgressChangedLinstener;
import com.zennomex.xarcade.Constants;
import com.zennomex.xarcade.XArcadeApp;
import com.zennomex.xarcade.data.to.GameTO;
import com.zennomex.xarcade.util.BitmapUtil;

/**
 * 游戏详情. Shows the GameTO passed as KEY_GAMETO; its button downloads the game, shows the
 * progress while downloading and starts the game once downloaded.
 */
public class GameDetailActivity extends BaseActivity {

	private GameTO mGameTO;
	private GameDetailView mDetailView;
	private OnDownloadStatusChangedLinstener mStatusChangedLinstener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mGameTO = getIntent().getParcelableExtra(Constants.KEY_GAMETO);
		// nothing to show without a game
		if (mGameTO == null) {
			finish();
			return;
		}

		mDetailView = new GameDetailView(this);
		mDetailView.setOnBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(mDetailView);
		showGame();

		mDetailView.setButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Downloaded: play. Not downloaded: download. While downloading the plain button
				// is hidden, so it does nothing.
				ArcadeManager am = ArcadeManager.getInstance();
				// The tap reads the state from ArcadeManager rather than from the view. It
				// therefore acts on the current state even while a status change still waits in
				// the handler.
				if (am.isDownloaded(mGameTO.id)) {
					am.startGame(mGameTO, true);
				} else if (!am.isDownloading(mGameTO.id)) {
					am.download(mGameTO);
				}
			}
		});

		mStatusChangedLinstener = new OnDownloadStatusChangedLinstener() {

			@Override
			public void onDownloadingAdded(long gid) {
				onChanged(gid);
			}

			@Override
			public void onDownloadingFailed(long gid) {
				onChanged(gid);
			}

			@Override
			public void onDownloadedAdded(long gid) {
				onChanged(gid);
			}

			@Override
			public void onDownloadedDeleted(long gid) {
				onChanged(gid);
			}

			// Only this game's changes matter; the view is touched on the main thread only.
			private void onChanged(long gid) {
				// Events for other games are dropped here. mGameTO is never null at this point,
				// because onCreate returns before building this listener when no game was passed.
				// Posting through mHandler moves the view update off the thread that reported the
				// change.
				if (gid == mGameTO.id) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							refreshStatus();
						}
					});
				}
			}
		};
	}

	private void showGame() {
		mDetailView.setName(mGameTO.name);
		if (mGameTO.desc != null) {
			mDetailView.setDesc(mGameTO.desc);
		}
		// StringUtil turns the byte count into display text. desc and icon are skipped when null,
		// so the view keeps its own defaults for them.
		mDetailView.setFileSize(StringUtil.getFileSizeString(mGameTO.fileSize));
		mDetailView.setCategroy(mGameTO.category);
		mDetailView.setSnapshontArr(mGameTO.snapshontArr);
		if (mGameTO.icon != null) {
			BitmapUtil.bindIcon(mDetailView.getImageView(), mGameTO.icon);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This is set on every resume, so XArcadeApp points at whichever screen resumed last.
		XArcadeApp.get().setCurrentActivity(this);
		if (mGameTO != null) {
			// The listener is only registered when a game was read, since onCreate returned early
			// otherwise and neither the view nor the listener exists.
			ArcadeManager.getInstance().registerOnDownloadStatusChangedLinstener(mStatusChangedLinstener);
			// catches up on changes made while the listener was removed
			refreshStatus();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The listener is removed in onStop rather than onPause, so status changes still reach a
		// screen that is paused but visible.
		ArcadeManager.getInstance().unRegisterOnDownloadStatusChangedLinstener(mStatusChangedLinstener);
	}

	/**
	 * Downloaded shows play, downloading shows the progress, anything else shows download.
	 */
	private void refreshStatus() {
		ArcadeManager am = ArcadeManager.getInstance();
		if (am.isDownloaded(mGameTO.id)) {
			mDetailView.onInstalled();
		} else if (am.isDownloading(mGameTO.id)) {
			mDetailView.onDownloading();
			// -1 when the progress is not known yet
			int progress = am.getProgress(mGameTO.id);
			if (progress >= 0) {
				mDetailView.setProgress(progress);
			}
			// A new progress listener is handed over on every refresh while the download runs.
			// Each value is posted so that setProgress runs on the main thread, and the value is
			// final so the inner Runnable can read it.
			am.setOnProgressChangedLinstener(mGameTO.id, new OnProgressChangedLinstener() {

				@Override
				public void onChanged(final int progress) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mDetailView.setProgress(progress);
						}
					});
				}
			});
		} else {
			mDetailView.onUnDownloaded();
		}
	}
}
