/*
 * Shows one recommended app, handed over through the static field by the list screen, and drives a
 * single action button through the open, download, install and delete steps. onCreate builds a
 * GameDetailView, fills it with showItem and wires the click, long-press and delete-button
 * listeners, which read the installed state first and then the download status stored for the
 * item's download URL. refreshStatus redraws the button from that same state. Download and install
 * listeners that call refreshStatus are registered in onResume and removed in onStop, so the view
 * only follows outside changes while visible. Every view update from a callback goes through the
 * Handler made in onCreate.
 */
package com.hj.advsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Toast;

import com.hj.advsdk.to.ItemTO;
import com.hj.advsdk.util.BitmapUtil;
import com.hj.advsdk.util.DownloadUtil;
import com.hj.advsdk.view.GameDetailView;
import com.hj.utils.NetworkUtil;
import com.hj.utils.StringUtil;
import com.hj.utils.download.DownloadManagerByAD;
import com.hj.utils.download.db.DatabaseUtil;
import com.hj.utils.download.interfaces.IDownloadManger;
import com.hj.utils.download.interfaces.OnDownloadStatusChangedListener;
import com.hj.utils.download.to.DownloadInfoTO;
import com.hj.utils.install.InstallManager;
import com.hj.utils.install.OnInstallStatusChangedListener;

import java.io.File;

public class RecommendDetailActivity extends Activity {
	/**
	 * Set by the list screen just before it starts this activity; it is shared by every instance
	 * and read by all listeners, so it must be non-null from onCreate on.
	 */
	public static ItemTO to;
	/**
	 * Created in onCreate on the main thread, so posted work runs on the main looper where the
	 * view can be touched.
	 */
	private Handler handler;

	private GameDetailView detailView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Recreated after the process was killed, the static item is gone: nothing to show.
		if (to == null) {
			finish();
			return;
		}

		handler = new Handler();
		detailView = new GameDetailView(this);
		detailView.setOnBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setContentView(detailView);
		showItem();
		detailView.setButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the app is installed, the button opens it. Otherwise a missing download starts
				// into "/download" once a network is connected, and a finished one installs the
				// saved file. Other statuses do nothing.
				if (InstallManager
						.isInstalled(RecommendDetailActivity.this, to.getPkgName())) {
					InstallManager
							.startApp(RecommendDetailActivity.this, to.getPkgName());
				} else {
					int status = DatabaseUtil
							.getInstance(RecommendDetailActivity.this)
							.getStatus(to.downloadUrl);
					if (status == IDownloadManger.STATUS_NOT_EXIST) {
						if (!NetworkUtil.hasConnectedNetwork(RecommendDetailActivity.this)) {
							Toast.makeText(RecommendDetailActivity.this,
									"当前网络不可用...", Toast.LENGTH_SHORT).show();
						} else {
							DownloadManagerByAD.getInstance(
									RecommendDetailActivity.this).add(to.downloadUrl,
									"/download",
									DownloadUtil.getFileName(to));
						}
					} else if (status == IDownloadManger.STATUS_DOWNLOADED) {
						InstallManager.install(RecommendDetailActivity.this,
								DownloadUtil.getFilePath(to));

					}
				}
			}
		});

		detailView.setButtonLongListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (detailView.isOnDelete()) {
					// A second long press while the delete label is up cancels it: refreshStatus
					// redraws the button from the current status.
					refreshStatus();
				} else {
					if (InstallManager.isInstalled(RecommendDetailActivity.this,
							to.getPkgName())) {
						detailView.onDelete("卸载");
					}
					// This check runs even when the app is installed, so a running, waiting or
					// finished download replaces the uninstall label.
					int status = DatabaseUtil
							.getInstance(RecommendDetailActivity.this)
							.getStatus(to.downloadUrl);
					// Any other status, such as not existing, leaves the label as the check above
					// set it.
					switch (status) {
					case IDownloadManger.STATUS_DOWNLOADING:
					case IDownloadManger.STATUS_WAITING:
						detailView.onDelete("取消");
						break;
					case IDownloadManger.STATUS_DOWNLOADED:
						detailView.onDelete("删除");
						break;
					}
				}
				// Consumed, so the press does not also act as a click.
				return true;
			}
		});

		detailView.setOnDeleteButtonClickLinstener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (InstallManager
						.isInstalled(RecommendDetailActivity.this, to.getPkgName())) {
					InstallManager.unInstall(RecommendDetailActivity.this,
							to.getPkgName());
					refreshStatus();
				} else {
					int status = DatabaseUtil
							.getInstance(RecommendDetailActivity.this)
							.getStatus(to.downloadUrl);
					// A finished download loses both the saved file and the download record, while a
					// running or waiting one only loses the task.
					switch (status) {
					case IDownloadManger.STATUS_DOWNLOADING:
					case IDownloadManger.STATUS_WAITING:
						DownloadManagerByAD.getInstance(
								RecommendDetailActivity.this).remove(to.downloadUrl);
						break;
					case IDownloadManger.STATUS_DOWNLOADED:
						File f = new File(DownloadUtil.getFilePath(to));
						f.delete();
						DownloadManagerByAD.getInstance(
								RecommendDetailActivity.this).remove(to.downloadUrl);
						break;
					}
				}
			}
		});
	}

	private void showItem() {
		// Guarded again because this may run with the static item cleared; the icon is bound only
		// when one is present.
		if (to != null) {
			detailView.setName(to.name);
			detailView.setDesc(to.desc);
			detailView.setScore(to.score);
			detailView
					.setFileSize(StringUtil.getFileSizeString(to.fileSize));
			detailView.setCategroy(to.getCategroy());
			detailView.setSnapshontArr(to.snapshots);
			if (to.icon != null)
				BitmapUtil.bindIcon(detailView.getImageView(), to.icon);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Created once and reused across resumes, so onStop removes the same instance that was
		// added.
		if (statusChangedListener == null) {
			statusChangedListener = new OnDownloadStatusChangedListener() {

				@Override
				public void onStart(String url) {
					refreshStatus();
				}

				@Override
				public void onResume(String url) {
					refreshStatus();
				}

				@Override
				public void onPuased(String url) {
					refreshStatus();
				}

				@Override
				public void onProgressChanged(String url, final long sofar, final long size) {
					// Skips unknown or zero sizes, which would divide by zero. Example: 512 of
					// 2048 gives 51200 / 2048 = 25; the long division truncates before Math.ceil,
					// so 1 of 3 gives 33.
					if (size > 0) {
						// Posted so setProgress runs on the main thread whatever thread the
						// download manager reports from.
						handler.post(new Runnable() {

							@Override
							public void run() {
								detailView.setProgress((int) Math
										.ceil(sofar * 100 / size));
							}
						});

					}
				}

				@Override
				public void onError(String url, String error) {
					refreshStatus();
				}

				@Override
				public void onComplete(String url) {
					refreshStatus();
				}

				@Override
				public void onAdded(String url, int status) {
					refreshStatus();
				}

				@Override
				public void onRemoved(String url) {
					refreshStatus();
				}
			};
		}
		DownloadManagerByAD.getInstance(this).addOnDownloadStatusChangedListener(
				statusChangedListener);
		if (iStatusChangedListener == null) {
			iStatusChangedListener = new OnInstallStatusChangedListener() {

				@Override
				public void onRemoved(String pkgName) {
					refreshStatus();
				}

				@Override
				public void onAdded(String pkgName) {
					refreshStatus();
				}
			};
		}
		InstallManager.getInstance().addOnInstallStatusChangedListener(
				iStatusChangedListener);
		// Listeners are off between onStop and onResume, so changes made meanwhile are picked up
		// by this refresh.
		refreshStatus();
	}
	private OnDownloadStatusChangedListener statusChangedListener;
	private OnInstallStatusChangedListener iStatusChangedListener;

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onResume; without it the managers would keep calling into
		// a stopped activity.
		DownloadManagerByAD.getInstance(this)
				.removeOnDownloadStatusChangedListener(statusChangedListener);
		InstallManager.getInstance().removeOnInstallStatusChangedListener(
				iStatusChangedListener);
	}

	/**
	 * The work is posted so callers on any thread can use this method. Installed state wins over
	 * any download status.
	 */
	private void refreshStatus() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (InstallManager
						.isInstalled(RecommendDetailActivity.this, to.getPkgName())) {
					detailView.onInstalled();
				} else {
					int status = DatabaseUtil
							.getInstance(RecommendDetailActivity.this)
							.getStatus(to.downloadUrl);
					if (status == IDownloadManger.STATUS_DOWNLOADED) {
						// the finished download is dropped when its file is gone
						File f = new File(DownloadUtil.getFilePath(to));
						// Only an existing file shows as downloaded; returning here skips the
						// status checks below.
						if (f.exists()) {
							detailView.onDownloaded();
							return;
						}
						// The local status stays STATUS_DOWNLOADED after the removal, so none of
						// the branches below runs in this pass.
						DownloadManagerByAD.getInstance(
								RecommendDetailActivity.this).remove(to.downloadUrl);
					}
					if (status == IDownloadManger.STATUS_NOT_EXIST) {
						detailView.onUnDownloaded();
					} else if (status == IDownloadManger.STATUS_DOWNLOADING) {
						detailView.onDownloading();
						// The stored status alone gives no progress, so the current bytes come
						// from the download manager's info record when it has one with a known
						// size.
						DownloadInfoTO info = DownloadManagerByAD.getInstance(
								RecommendDetailActivity.this).getDownloadInfoTO(
								to.downloadUrl);
						if (info != null && info.size > 0) {
							detailView.setProgress((int) Math.ceil(info.sofar
									* 100 / info.size));
						}
					} else if (status == IDownloadManger.STATUS_WAITING) {
						detailView.onWaiting();
					}
				}
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
