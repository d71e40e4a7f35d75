/*
 * Builds the recommendation list screen in code: a title bar of category buttons, a divider line,
 * a loading or error footer and a ListView, all placed in a RelativeLayout left of a vertical
 * strip. Choosing a title switches the ListView to an ItemAdapter for that id, created and loaded
 * on first use and cached in adapterMap. Tapping an item passes its ItemTO to
 * RecommendDetailActivity through that class's static field. Between onResume and onStop, download
 * and install events are posted to the adapter of the showing id to refresh progress and item
 * states.
 */
package com.hj.advsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hj.advsdk.to.ItemTO;
import com.hj.advsdk.util.UriUtil;
import com.hj.advsdk.view.FootItem;
import com.hj.advsdk.view.TitileButtons;
import com.hj.utils.download.DownloadManagerByAD;
import com.hj.utils.download.interfaces.OnDownloadStatusChangedListener;
import com.hj.utils.install.InstallManager;
import com.hj.utils.install.OnInstallStatusChangedListener;

import java.util.HashMap;
import java.util.Map;

public class RecommendListActivity extends Activity {
	private Handler handler;

	/**
	 * One adapter per title id, so switching back to a title reuses its loaded data; the map is
	 * nulled in onDestroy, so getAdapter must not run after that.
	 */
	private Map<Long, ItemAdapter> adapterMap = new HashMap<Long, ItemAdapter>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SdkApp app = SdkApp.get();
		handler = new Handler();
		// Colors are looked up by resource name through SdkApp and reused for the layout, filler
		// view, footer and list.
		int colorBg = app.getColor(app.getColorId(this, "hj_advsdk_bg_lanhui"));
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(colorBg);
		setContentView(layout);
		View bg = new View(this);
		bg.setBackgroundColor(colorBg);
		layout.addView(bg, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		View rightLine = new View(this);
		final FootItem titleFootItem = new FootItem(this);
		final ListView listView = new ListView(this);
		final View line = new View(this);
		final TitileButtons titileButtons = new TitileButtons(this,
				new TitileButtons.onChangedListener() {

					@Override
					public void onTitleChanged(int position, long id) {
						// Set before the adapter swap so item clicks and event callbacks target
						// the new title's adapter.
						showingID = id;
						listView.setAdapter(getAdapter(id));
						// Waits three seconds off the main thread, then posts a refresh of
						// whatever id is showing at that moment, which may differ if the user
						// switched titles meanwhile; any exception in the refresh is discarded.
						new Thread() {
							public void run() {
								try {
									sleep(3000);
								} catch (InterruptedException e) {
								}
								handler.post(new Runnable() {
									public void run() {
										try {
											getAdapter(showingID).notifyDataSetChanged();
										} catch (Exception e) {
										}
									}
								});
							}
						}.start();
					}

					@Override
					public void onLoading() {
						titleFootItem.setVisibility(View.VISIBLE);
						titleFootItem.showLoadingItem();
					}

					@Override
					public void onError() {
						titleFootItem.setVisibility(View.VISIBLE);
						titleFootItem.showLoadedErrorItem();
					}

					// Data for a title arrived: the list and divider appear and the loading or
					// error footer is hidden.
					@Override
					public void onDataReady(long nowId) {
						line.setVisibility(View.VISIBLE);
						listView.setVisibility(View.VISIBLE);
						titleFootItem.setVisibility(View.GONE);
					}
				});

		// The ids 1001 to 1003 link the layout rules: the title bar and divider sit LEFT_OF the
		// strip, and the footer and list sit BELOW the divider.
		rightLine.setId(1001);
		rightLine
				.setBackgroundColor(app.getColor(app.getColorId(app,
						"hj_advsdk_bg_rightline")));
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				app.getIntForScalX(21), RelativeLayout.LayoutParams.FILL_PARENT);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(rightLine, rllp);

		titileButtons.setVisibility(View.GONE);
		titileButtons.setId(1002);
		titileButtons.setBackgroundColor(app.getColor(app.getColorId(app,
				"hj_advsdk_bg_cheng")));
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tlp.addRule(RelativeLayout.LEFT_OF, 1001);
		layout.addView(titileButtons, tlp);
		line.setVisibility(View.GONE);
		line.setId(1003);
		line.setBackgroundColor(app.getColor(app.getColorId(app,
				"hj_advsdk_line")));
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 1);
		llp.addRule(RelativeLayout.LEFT_OF, 1001);
		llp.addRule(RelativeLayout.BELOW, 1002);
		layout.addView(line, llp);
		titleFootItem.setVisibility(View.GONE);
		titleFootItem.setBackgroundColor(colorBg);
		RelativeLayout.LayoutParams dilp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				app.getIntForScalX(100));
		dilp.addRule(RelativeLayout.BELOW, 1003);
		layout.addView(titleFootItem, dilp);
		titleFootItem.setOnButtonClickLinstener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The footer's button asks the title bar to load its data again, as a retry after
				// an error.
				titileButtons.loadData();
			}
		});
		listView.setVisibility(View.GONE);
		listView.setBackgroundColor(colorBg);
		listView.setCacheColorHint(app.getColor(app.getColorId(app,
				"hj_advsdk_transparent")));
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);
		RelativeLayout.LayoutParams ltlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ltlp.addRule(RelativeLayout.BELOW, 1003);
		layout.addView(listView, ltlp);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// getData may give null for a position, in which case nothing opens.
				ItemTO to = getAdapter(showingID).getData(position);
				if (to != null) {
					// Must be set before startActivity, because the detail screen finishes at once
					// when it finds this field null.
					RecommendDetailActivity.to = to;
					startActivity(new Intent(RecommendListActivity.this,
							RecommendDetailActivity.class));
				}
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter decides whether the long press is consumed.
				return getAdapter(showingID).onLongClick(position);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Built once and reused across resumes, so onStop removes the same instance that was
		// added.
		if (statusChangedListener == null) {
			statusChangedListener = new OnDownloadStatusChangedListener() {

				@Override
				public void onStart(String url) {
					notifyAdapter();
				}

				@Override
				public void onResume(String url) {
					notifyAdapter();
				}

				@Override
				public void onPuased(String url) {
					notifyAdapter();
				}

				@Override
				public void onProgressChanged(final String url, final long sofar,
						final long size) {
					// Posted so the adapter updates its rows on the main thread.
					handler.post(new Runnable() {

						@Override
						public void run() {
							getAdapter(showingID).refreshProgress(url, sofar,
									size);
						}
					});
				}

				@Override
				public void onError(String url, String error) {
					notifyAdapter();
				}

				@Override
				public void onComplete(String url) {
					notifyAdapter();
				}

				@Override
				public void onAdded(String url, int status) {
					notifyAdapter();
				}

				@Override
				public void onRemoved(String url) {

					notifyAdapter();
				}
			};
		}
		DownloadManagerByAD.getInstance(this).addOnDownloadStatusChangedListener(
				statusChangedListener);
		if (iStatusChangedListener == null) {
			iStatusChangedListener = new OnInstallStatusChangedListener() {

				@Override
				public void onRemoved(String pkgName) {
					notifyAdapter();
				}

				@Override
				public void onAdded(String pkgName) {
					notifyAdapter();
				}
			};
		}
		InstallManager.getInstance().addOnInstallStatusChangedListener(
				iStatusChangedListener);
		// getAdapter creates and starts loading an adapter when none is cached, so on the first
		// resume, with showingID still 0, this loads the list for id 0.
		if (getAdapter(showingID) != null) {
			getAdapter(showingID).notifyDataSetChanged();
		}
	}

	/**
	 * Posts the item state refresh to the main thread, since download and install callbacks may
	 * arrive on other threads.
	 */
	private void notifyAdapter() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				getAdapter(showingID).refreshItemStatus();
			}
		});
	}

	/**
	 * Starts at 0 until the title bar reports a title change.
	 */
	private long showingID;

	private OnDownloadStatusChangedListener statusChangedListener;
	private OnInstallStatusChangedListener iStatusChangedListener;

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onResume, so no refreshes are posted while the screen is
		// stopped.
		DownloadManagerByAD.getInstance(this)
				.removeOnDownloadStatusChangedListener(statusChangedListener);
		InstallManager.getInstance().removeOnInstallStatusChangedListener(
				iStatusChangedListener);
	}

	/**
	 * Creates the adapter on first request and starts its load from the URI that UriUtil builds
	 * for this id with the arguments 1 and 10000.
	 */
	private ItemAdapter getAdapter(long id) {
		ItemAdapter adapter = adapterMap.get(id);
		if (adapter == null) {
			adapter = new ItemAdapter();
			adapter.startLoad(UriUtil.getItemListUri(id, 1, 10000));
			adapterMap.put(id, adapter);
		}
		return adapter;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the cached adapters releases their loaded items when the screen is destroyed.
		adapterMap.clear();
		adapterMap = null;
	}
}
