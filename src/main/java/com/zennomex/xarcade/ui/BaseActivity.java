/*
 * Keeps a static list of every live screen, added in onCreate and removed in onDestroy, so that
 * finishAllActivity can close them all from any one screen. onStartGame replaces a screen's whole
 * content with the game's LoadingView.
 */
package com.zennomex.xarcade.ui;

import android.os.Bundle;

import com.hj.advsdk.SdkBaseActivity;
import com.zennomex.xarcade.data.to.GameTO;
import com.zennomex.xarcade.ui.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. SdkBaseActivity already requests no title and wraps the content, so
 * this only keeps the list of live screens and the loading screen for a starting game.
 */
public class BaseActivity extends SdkBaseActivity {

	/**
	 * 已创建且未销毁的 Activity. Added in onCreate and removed in onDestroy, so it holds every live
	 * screen of the app.
	 */
	private static List<BaseActivity> sActivityList = new ArrayList<BaseActivity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate, so a screen whose base setup throws is never listed.
		sActivityList.add(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sActivityList.remove(this);
	}

	/**
	 * 开始游戏: 整个界面换成该游戏的 LoadingView. Called by ArcadeManager.startGame on the current
	 * activity.
	 */
	public void onStartGame(GameTO gameTO) {
		setContentView(new LoadingView(this, gameTO));
	}

	/**
	 * 关闭所有界面. Iterates over a copy, because each one leaves the list in its onDestroy.
	 */
	public void finishAllActivity() {
		List<BaseActivity> list = new ArrayList<BaseActivity>(sActivityList);
		for (BaseActivity activity : list) {
			// Screens that are already finishing are skipped, so none is finished twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
