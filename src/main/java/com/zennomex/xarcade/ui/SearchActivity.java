/*
 * Builds a search screen entirely in code: a SearchEdit bar, a ListView of game results under it,
 * and a black strip on the right. A search can start from the search button, from the Enter key,
 * or from a key saved in preferences at creation. Each new key throws away the old GameListAdapter
 * and builds a new one over a ResourcePaginatedList for that key's URI. Tapping a result opens
 * GameDetailActivity. onStartGame swaps the whole screen for a LoadingView, and configuration
 * changes then reorient it.
 */
package com.zennomex.xarcade.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.hj.utils.PreferenceUtil;
import com.hj.utils.UiUtil;
import com.zennomex.xarcade.Constants;
import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;
import com.zennomex.xarcade.data.UriUtil;
import com.zennomex.xarcade.data.model.ResourcePaginatedList;
import com.zennomex.xarcade.data.to.GameTO;
import com.zennomex.xarcade.ui.adapter.GameListAdapter;
import com.zennomex.xarcade.ui.widget.LoadingView;
import com.zennomex.xarcade.ui.widget.SearchEdit;

public class SearchActivity extends BaseActivity {

	private ListView mListView;
	private GameListAdapter mAdapter;
	private XArcadeApp mApp;

	private RelativeLayout mLayout;
	private SearchEdit mSearchEdit;
	private View mRightLine;
	private int mRightW;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mApp = XArcadeApp.get();

		mLayout = new RelativeLayout(this);
		mLayout.setBackgroundResource(R.drawable.bg_main);

		mSearchEdit = new SearchEdit(this);
		mSearchEdit.setText(mApp.getSearchKey());
		// The bar's height is 74 units passed through the app's getIntForScalX, the same scaling
		// used for the list margin and the strip width below.
		mSearchEdit.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mApp.getIntForScalX(74)));
		mSearchEdit.setOnSearchListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});

		mSearchEdit.setOnBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSearchEdit.getEditText().setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// onKey fires for both key down and key up, so Enter can call search twice; the
				// second call does nothing because mKey already equals the text. Returning false
				// lets the edit text still handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					search();
				}
				return false;
			}
		});

		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The list starts 66 scaled units down while the bar is 74 tall, so the list slightly
		// overlaps the bar; the bar is added later and is drawn on top of it.
		llp.topMargin = mApp.getIntForScalX(66);
		// The list needs an id so the right strip can be placed with a BELOW rule relative to it.
		final int ID_LISTVIEW = 1001;
		mListView = new ListView(this);
		mListView.setCacheColorHint(mApp.getColor(R.color.transparent));
		mListView.setId(ID_LISTVIEW);
		mListView.setDivider(null);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setLayoutParams(llp);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In model 2 the adapter returns null for its trailing blank row, so a tap there
				// opens nothing.
				GameTO to = (GameTO) mAdapter.getItem(position);
				if (to != null) {
					Intent intent = new Intent(mApp, GameDetailActivity.class);
					intent.putExtra(Constants.KEY_GAMETO, to);
					startActivityForResult(intent, 0);
				}
			}

		});

		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
		// A key saved by an earlier search() is still present until onDestroy removes it.
		// Restoring it reruns the search, and that call always loads because mKey is still null.
		String key = preferenceUtil.getString(Constants.KEY_SEARCH_KEY, null);
		if (!TextUtils.isEmpty(key)) {
			mSearchEdit.setText(key);

			search(key);
		}

		{
			// The strip is 21 scaled units wide, pinned to the right edge, and laid out below the
			// list.
			mRightW = mApp.getIntForScalX(21);
			mRightLine = new View(this);
			mRightLine.setBackgroundColor(Color.BLACK);
			LayoutParams rllp = new RelativeLayout.LayoutParams(mRightW, LayoutParams.MATCH_PARENT);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rllp.addRule(RelativeLayout.BELOW, ID_LISTVIEW);
			mRightLine.setLayoutParams(rllp);
		}

		// Add order sets drawing order: list first, then the search bar over it, then the strip.
		mLayout.addView(mListView);
		mLayout.addView(mSearchEdit);
		mLayout.addView(mRightLine);

		setContentView(mLayout);
	}

	@Override
	public void onStartGame(GameTO gameTO) {
		// This replaces the whole search layout; the list and the bar are no longer shown.
		mLoadingView = new LoadingView(this, gameTO);
		setContentView(mLoadingView);
	}

	/**
	 * Stays null until onStartGame runs, so configuration changes only reorient after a game has
	 * been started.
	 */
	protected LoadingView mLoadingView;

	@SuppressLint("InlinedApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (mLoadingView != null) {
			showLoadingImage();
		}
	}

	private void showLoadingImage() {
		if (mLoadingView != null) {
			if (UiUtil.isPort(this)) {
				mLoadingView.onProt();
			} else {
				mLoadingView.onLand();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// GameListAdapter builds its footer views with the app's current activity as their
		// context, so this must be set before the list shows footers.
		XArcadeApp.get().setCurrentActivity(this);
	}

	private void search() {
		search(mSearchEdit.getText());
	}

	/**
	 * The key of the last loaded search. It is null before any search, and the retry listener
	 * resets it to null to force a reload.
	 */
	private String mKey;

	private void search(String key) {
		if (TextUtils.isEmpty(key)) {
			Toast.makeText(this, R.string.toast_search_key_empty, Toast.LENGTH_SHORT).show();
		} else {
			// Repeating the same key is ignored. For example, searching "abc" twice loads only
			// once, unless retry has cleared mKey in between.
			if (mKey == null || !mKey.equals(key)) {

				mSearchEdit.hideKeyboard();
				mKey = key;
				PreferenceUtil.getInstance(this).saveString(Constants.KEY_SEARCH_KEY, mKey);

				mApp.setSearchKey(key);

				mListView.setVisibility(View.VISIBLE);

				if (mAdapter != null) {
					// Releasing the old adapter also unregisters its download listener from
					// ArcadeManager.
					mAdapter.onDestroy();
				}
				Uri uri = UriUtil.getSearchUri(key);
				ResourcePaginatedList loader = new ResourcePaginatedList(uri, true);
				mAdapter = new GameListAdapter(loader, true);
				// Retry clears mKey so the equality check passes and whatever text is currently in
				// the bar is loaded again.
				mAdapter.setRetryClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mKey = null;
						search();
					}
				});
				// Loading starts before the adapter is attached to the list.
				loader.startLoadItems();

				mListView.setAdapter(mAdapter);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
		preferenceUtil.remove(Constants.KEY_SEARCH_KEY);
		if (mAdapter != null) {
			mAdapter.onDestroy();
		}
		mAdapter = null;
		mListView = null;
		mLayout = null;
	}
}
