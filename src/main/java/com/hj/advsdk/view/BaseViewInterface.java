/*
 * Lifecycle and locking contract for SDK views: visibility, configuration and back handling, lock
 * state, and show, stop and destroy callbacks.
 */
package com.hj.advsdk.view;

public interface BaseViewInterface {
	public void setVisible(boolean isVisible);
	public void onConfigurationChanged(boolean isProt) ;
	public boolean onBackPressed() ;
	
	/**
	 * 锁定它
	 */
	public void lock();

	/**
	 * 解锁它
	 */
	public void unLock();
	
	public boolean isLocked();
	public boolean isShowing();
	
	/**
	 * show
	 */
	public void onShow();
	/**
	 * 销毁它
	 */
	public void onDestroy();
	public void onStop();

}
