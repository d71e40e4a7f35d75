/*
 * Hosts the main screen: one ListView whose adapter is switched by the show methods, plus a black
 * right strip and a touch-blocking panel that fill the space below the list. Each show method sets
 * mPageId, saves it in preferences, updates the left menu, creates its adapter on first use and
 * reuses it afterwards, and stops the adapters it replaces. The page id then steers item clicks,
 * which open the detail screen, and right glides from the sliding menu, which go to the current
 * adapter's onFling. The lifecycle methods pass resume, stop and destroy on to whichever adapters
 * exist.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hj.utils.PreferenceUtil;
import com.zennomex.xarcade.Constants;
import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;
import com.zennomex.xarcade.data.UriUtil;
import com.zennomex.xarcade.data.model.ResourcePaginatedList;
import com.zennomex.xarcade.data.to.GameTO;
import com.zennomex.xarcade.ui.GameDetailActivity;
import com.zennomex.xarcade.ui.adapter.GameListAdapter;
import com.zennomex.xarcade.ui.adapter.HideGameAdapter;
import com.zennomex.xarcade.ui.adapter.LocalAdapter;
import com.zennomex.xarcade.ui.adapter.MyGameListAdapter;

/**
 * One ListView whose adapter is swapped per page. mPageId is -1 before any page is shown, then
 * one of the PAGE_ ids.
 */
public class MainView extends RelativeLayout implements Constants {
	/**
	 * List View
	 */
	private ListView mListView;
	/**
	 * List Adapter
	 */
	private GameListAdapter mMoreListAdapter;
	private MyGameListAdapter mMyListAdapter;
	private HideGameAdapter mHideGameAdapter;
	private LocalAdapter mLocalAdapter;
	
	private View mRightLine;
	private View mBottomBg;
	private Context mContext;
	private XArcadeApp mApp;
	private LayoutParams mRightLineLp;
	private int mRightW;
	private int mPageId = -1;
	private LeftMenu mLeftMenu;
	
	public MainView(Context context, XaSlidingMenuView slidingMenuView, LeftMenu leftMenu) {
		super(context);
		mContext = context;
		mLeftMenu = leftMenu;
		mApp = XArcadeApp.get();
		setBackgroundResource(R.drawable.bg_main);
		final int ID_LISTVIEW = 1001;
		mListView = new ListView(mContext);
		// A transparent cache hint, no dividers and no scroll bar let the row drawables and
		// bg_main show as drawn.
		mListView.setCacheColorHint(mApp.getColor(R.color.transparent));
		mListView.setDivider(null);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setId(ID_LISTVIEW);
		// WRAP_CONTENT height lets the list end after its last row; the strip and panel are
		// anchored under it.
		mListView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));	
		addView(mListView);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				GameTO to = null;
				// Only the my-games and more-games pages open the detail screen; the others return here.
				if(mPageId == PAGE_MY) {
					// The position goes to the adapter as given; a null result skips the launch.
					to = mMyListAdapter.getGameTO(position);
				} else if(mPageId == PAGE_MORE) {
					to = (GameTO) mMoreListAdapter.getItem(position) ;
				} else {
					return;
				}
				if(to != null) {
					Intent intent = new Intent(mApp.getCurrentActivity(),GameDetailActivity.class);
					intent.putExtra(KEY_GAMETO,  to);
					// Started for a result from whatever activity is current, with request code 0,
					// so that activity receives the result.
					mApp.getCurrentActivity().startActivityForResult(intent, 0);
				}
			}
		});
	
		
		mRightW = mApp.getIntForScalX(21);
		mRightLine = new View(mContext);
		mRightLine.setBackgroundColor(Color.BLACK);
		mRightLineLp = new LayoutParams(mRightW, LayoutParams.MATCH_PARENT);
		mRightLineLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Anchored below the list, so the strip continues the right edge under the last row.
		mRightLineLp.addRule(BELOW,ID_LISTVIEW);
		mRightLine.setLayoutParams(mRightLineLp);
		addView(mRightLine);
		
		mBottomBg = new View(mContext);
		LayoutParams bglp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bglp.addRule(BELOW,ID_LISTVIEW);
		mBottomBg.setLayoutParams(bglp);
		addView(mBottomBg);
		
		// Swallow touches below the list
		mBottomBg.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}
		});
		
		if(slidingMenuView != null) {
			// Forwards only the end y of each right glide; adapters not yet created are skipped by
			// the null checks.
			slidingMenuView.getSlidingView().setOnGlideListener(new XaSlidingView.OnGlideListener() {
				
				@Override
				public void onGlideRight(float fromX, float fromY, float toX, float toY) {
					// PAGE_HIDE has no case here, so glides on the hidden-games page are ignored.
					if(mListView.getVisibility() == View.VISIBLE) {
						if(mPageId == PAGE_MY) {
							if(mMyListAdapter != null) {
								mMyListAdapter.onFling(mListView, toY);
							}
						} else if(mPageId == PAGE_MORE) {
							if(mMoreListAdapter != null) {
								mMoreListAdapter.onFling(mListView, toY);
							}
						} else if(mPageId == PAGE_LOCAL) {
							if(mLocalAdapter != null) {
								mLocalAdapter.onFling(mListView, toY);
							}
						}
					}
				}
			});
		}
		
	}


	public void showMyGameView() {
		mPageId = PAGE_MY;
		PreferenceUtil.getInstance(mContext).saveInt(KEY_ON_SHOWING_PAGE, mPageId);
		if(mLeftMenu != null)
			mLeftMenu.OnMenuBtn0Choosed();
		
		// Created on the first visit and reused on later ones.
		if(mMyListAdapter == null) {
			mMyListAdapter = new MyGameListAdapter(mContext);
		}
		mListView.setAdapter(mMyListAdapter);
		// Stops the adapters of the other pages that exist; none is destroyed here, so each can be
		// shown again.
		if(mMoreListAdapter != null)
			mMoreListAdapter.onStop();
		
		if(mLocalAdapter != null) {
			mLocalAdapter.onStop();
		}
	
	}
	
	public void showMoreGameView() {
		mPageId = PAGE_MORE;
		PreferenceUtil.getInstance(mContext).saveInt(KEY_ON_SHOWING_PAGE, mPageId);
		if(mLeftMenu != null)
			mLeftMenu.OnMenuBtn1Choosed();
		if(mMoreListAdapter == null) {
			// Built once with a paginated list over the more-games URI; loading starts at once
			// unless getModel() returns 2.
			Uri uri = UriUtil.getMoreGameListUri(1,20);
			ResourcePaginatedList list = new ResourcePaginatedList(uri, true);
			mMoreListAdapter = new GameListAdapter(list);
			if(XArcadeApp.getModel() != 2) {
				list.startLoadItems();
			}
		}
		// Called on every visit, including right after creation, so the adapter resumes whenever
		// its page is shown.
		mMoreListAdapter.onResume();
		
		mListView.setAdapter(mMoreListAdapter);
		if(mMyListAdapter != null)
			mMyListAdapter.onStop();
		
		if(mLocalAdapter != null) {
			mLocalAdapter.onStop();
		}
	}
	
	
	/**
	 * 隐藏游戏
	 */
	public void showHideView(){
		mPageId = PAGE_HIDE;
		PreferenceUtil.getInstance(mContext).saveInt(KEY_ON_SHOWING_PAGE, mPageId);
		if(mLeftMenu != null)
			mLeftMenu.OnMenuNoBtnChoosed();
		
		if(mHideGameAdapter == null) {
			mHideGameAdapter = new HideGameAdapter(mContext,this);
		}
		mListView.setAdapter(mHideGameAdapter);
		// Refreshed on every visit, after it is set on the list.
		mHideGameAdapter.refresh();
		if(mMyListAdapter != null)
			mMyListAdapter.onStop();
		if(mMoreListAdapter != null)
			mMoreListAdapter.onStop();
		
		if(mLocalAdapter != null) {
			mLocalAdapter.onStop();
		}
	}
	
	public void showLocalView() {
		mPageId = PAGE_LOCAL;
		PreferenceUtil.getInstance(mContext).saveInt(KEY_ON_SHOWING_PAGE, mPageId);
		if(mLeftMenu != null)
			mLeftMenu.OnMenuBtn2Choosed();
		if(mLocalAdapter == null) {
			mLocalAdapter = new LocalAdapter(mContext);
		}
		mListView.setAdapter(mLocalAdapter);
		mLocalAdapter.refresh();
		if(mMyListAdapter != null)
			mMyListAdapter.onStop();
		if(mMoreListAdapter != null)
			mMoreListAdapter.onStop();
	}
	
	/**
	 * Refreshes only while the local page is showing; on other pages the call does nothing.
	 */
	public void refrsh() {
		if(mPageId == PAGE_LOCAL && mLocalAdapter != null) {
			mLocalAdapter.refresh();
		}
	}
	
	public int getPageId() { 
		return mPageId;
	}
	
	/**
	 * Only the more-games adapter takes part in resume and stop.
	 */
	public void onResume() {
		if(mMoreListAdapter != null)
			mMoreListAdapter.onResume();
	}
	
	public void onStop() {
		if(mMoreListAdapter != null)
			mMoreListAdapter.onStop();
	}
	
	/**
	 * Destroys the more, my and local adapters; the hidden-games adapter gets no call here.
	 */
	public void onDestroy() {
		if(mMoreListAdapter != null)
			mMoreListAdapter.onDestroy();
		if(mMyListAdapter != null)
			mMyListAdapter.onDestroy();
		if(mLocalAdapter != null)
			mLocalAdapter.onDestroy();
	}
}
