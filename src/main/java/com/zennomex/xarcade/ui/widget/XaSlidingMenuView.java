/*
 * Stacks a left menu and an XaSlidingView wrapper, and forwards menu toggling and shade settings
 * to the wrapper. setLeftMenu must be called before setContentView, because setContentView hands
 * the current menu to the wrapper. The wrapper is added last, so it draws above the menu.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 带左侧滑菜单的容器
 */
public class XaSlidingMenuView extends RelativeLayout {

	/** 做侧拉效果处理 **/
	private XaSlidingView mSlidingView = null;
	private View mLeftMenu = null;

	
	public XaSlidingMenuView(Context context) {
		super(context);
		// Created eagerly, so the forwarding methods can call it before any content is set.
		mSlidingView = new XaSlidingView(context);
	}

	/**
	 * 左滑 展示的View
	 * 
	 * @param view
	 */
	public void setLeftMenu(View view) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mLeftMenu = view;
		// Added straight into this layout at full height, beneath the wrapper that setContentView
		// adds later.
		addView(mLeftMenu, lp);
	}

	/**
	 * 主要展示的View
	 * 
	 * @param view
	 */
	public void setContentView(View view) {
		mSlidingView.setLeftView(mLeftMenu);
		mSlidingView.setContentView(view);
		
		addView(mSlidingView);
	}

	/**
	 * 判断左滑窗口的状态是否打开 打开 则关闭，关闭打开
	 */
	public void toggleLeftMenu() {
		mSlidingView.toggleLeftMenu();
	}

	/**
	 * 返回 左滑窗口是否打开
	 * 
	 * @return
	 */
	public boolean isLeftMenuOpened() {
		return mSlidingView.isLeftMenuOpened();
	}

	public boolean isContentViewNull(){
		return mSlidingView == null;
	}
	
	public View getContentView(){
		// Returns the wrapper, not the view passed to setContentView.
		return mSlidingView;
	}

	/**
	 * 隐藏左滑窗口
	 */
	public void dimissLeftMenu() {
		// Toggles only when the menu is open, so calling this on a closed menu does nothing.
		if (mSlidingView.isLeftMenuOpened()) {
			mSlidingView.toggleLeftMenu();
		}
	}

	public void setShadeWidth(int width){
		mSlidingView.setShadeWidth(width);
	}
	
	public void setLeftShadeDrawable(Drawable drawable){
		mSlidingView.setLeftShadeDrawable(drawable);
	}
	
	public XaSlidingView getSlidingView(){
		return mSlidingView;
	}
}
