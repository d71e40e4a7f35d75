/*
 * Frame layout base that implements BaseViewInterface. It tracks whether the screen is showing:
 * onShow sets the flag, and onStop and onDestroy clear it. It also holds a lock that, while set,
 * swallows every touch aimed at the layout or its children. lock and unLock pair up around a long
 * operation: lock saves the current clickability and turns it off, and unLock restores it. The
 * back-key and configuration hooks are empty defaults for subclasses.
 */
package com.zennomex.xarcade.ui.widget.base;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 基类FrameLayout，方便UI中使用
 * 
 */
public class BaseFrameLayout extends FrameLayout implements BaseViewInterface {

	/** 上下文 **/
	protected Context mContext = null;

	/** 界面是否被锁住，锁住时拦截所有触摸事件 **/
	protected boolean mIsLocked = false;
	/** 界面是否显示中 **/
	protected boolean mIsShowing = false;
	/**
	 * Clickability saved by the first lock and restored by unLock.
	 */
	protected boolean mClickable;

	public BaseFrameLayout(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 当界面onStop时调用
	 */
	public void onStop() {
		mIsShowing = false;
	}

	/**
	 * 当界面onDestroy时调用
	 */
	public void onDestroy() {
		mIsShowing = false;
	}

	/**
	 * 当界面要进行数据及其它不可预知的操作时锁住，如果所有View在父容器FrameLayout之下，一下包括
	 * 下面的setVisibility达到clickable效果差不多
	 */
	public void lock() {
		// A second lock before unLock keeps the state saved by the first.
		if (!mIsLocked) {
			mClickable = isClickable();
		}
		mIsLocked = true;
		setClickable(false);
	}

	/**
	 * 当界面操作完成后解锁操作
	 */
	public void unLock() {
		mIsLocked = false;
		setClickable(mClickable);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mIsLocked) {
			// Intercepting here takes the gesture from all children, and onTouchEvent below then
			// consumes it.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mIsLocked) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 是否被Lock了，如果返回true，请操作一些步操作，防止奔溃
	 * 
	 * @return true 已锁定
	 */
	public boolean isLocked() {
		return mIsLocked;
	}

	/**
	 * 窗口是否正在显示
	 * 
	 * @return
	 */
	public boolean isShowing() {
		return mIsShowing;
	}
	
	/**
	 * 当打开界面时需要调用此方法来标记此界面为已打开
	 */
	public void onShow() {
		mIsShowing = true;
	}
	
	/**
	 * 当界面切换时调用，比如landscape and portrait
	 */
	public void onConfigurationChanged(boolean isProt){
		
	}
	
	/**
	 * 响应返回键
	 * @return 如果自己处理点返回操作了，就返回true，使父窗口不要在处理
	 */
	public boolean onBackPressed(){
		// The default does not handle back, so the parent goes on handling it.
		return false;
	}

	public void setVisible(boolean isVisible){
		if(isVisible){
			setVisibility(VISIBLE);
		}else{
			// Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
			setVisibility(GONE);
		}
	}
}
