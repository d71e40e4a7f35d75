/*
 * Launcher screen that builds a sliding menu around the main view. It wires the three menu buttons
 * to switch the main page and close the menu, and it restores the page saved under
 * KEY_ON_SHOWING_PAGE. After showing the ads it starts the game named by a shortcut's KEY_GID.
 * Lifecycle calls are forwarded to the main view and to the application object. The menu key
 * toggles the menu, and back closes an open menu first.
 */
package com.zennomex.xarcade;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.hj.utils.PreferenceUtil;
import com.zennomex.xarcade.data.db.DatabaseUtil;
import com.zennomex.xarcade.data.to.GameTO;
import com.zennomex.xarcade.ui.BaseActivity;
import com.zennomex.xarcade.ui.widget.LeftMenu;
import com.zennomex.xarcade.ui.widget.MainView;
import com.zennomex.xarcade.ui.widget.XaSlidingMenuView;

/**
 * 启动界面: 左侧菜单(我的游戏, 更多游戏, 本地)和主界面, 打开上次显示的页面;
 * 从桌面快捷方式启动时(带 KEY_GID)直接开始该游戏。
 */
public class XArcadeActivity extends BaseActivity implements Constants {

	private XaSlidingMenuView mSlidingMenuView;
	private MainView mMainView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with onActivityStop in onDestroy.
		XArcadeApp.get().onActivityStart(this);

		mSlidingMenuView = new XaSlidingMenuView(this);
		LeftMenu leftMenu = new LeftMenu(this);
		mSlidingMenuView.setLeftMenu(leftMenu);
		mMainView = new MainView(this, mSlidingMenuView, leftMenu);
		mSlidingMenuView.setContentView(mMainView);
		leftMenu.setOnMenuBtn0ClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainView.showMyGameView();
				mSlidingMenuView.dimissLeftMenu();
			}
		});
		leftMenu.setOnMenuBtn1ClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainView.showMoreGameView();
				mSlidingMenuView.dimissLeftMenu();
			}
		});
		leftMenu.setOnMenuBtn2ClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainView.showLocalView();
				mSlidingMenuView.dimissLeftMenu();
			}
		});
		setContentView(mSlidingMenuView);

		// Any stored value other than the three listed pages, including the default PAGE_MY, shows
		// the my-games page.
		switch (PreferenceUtil.getInstance(this).getInt(KEY_ON_SHOWING_PAGE, PAGE_MY)) {
		case PAGE_MORE:
			mMainView.showMoreGameView();
			break;
		case PAGE_LOCAL:
			mMainView.showLocalView();
			break;
		case PAGE_HIDE:
			mMainView.showHideView();
			break;
		default:
			mMainView.showMyGameView();
		}
		showStartAdv();
		showBannerAdv();
		startShortcutGame(getIntent());
	}

	/**
	 * 桌面快捷方式带着游戏id(KEY_GID)。
	 */
	private void startShortcutGame(Intent intent) {
		// A missing extra gives 0, so ordinary launches skip the database lookup; a gid that is
		// not found starts nothing.
		long gid = intent.getLongExtra(KEY_GID, 0);
		GameTO to = gid > 0 ? DatabaseUtil.getInstance(this).getGameTO(gid) : null;
		if (to != null) {
			ArcadeManager.getInstance().startGame(to);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, not only at creation.
		XArcadeApp.get().setCurrentActivity(this);
		mMainView.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mMainView.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMainView.onDestroy();
		XArcadeApp.get().onActivityStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			mSlidingMenuView.toggleLeftMenu();
			// Returning true consumes the key, so the base class never handles it.
			return true;
		}
		// Back closes an open menu instead of leaving; with the menu closed, it falls through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenuView.isLeftMenuOpened()) {
			mSlidingMenuView.dimissLeftMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
