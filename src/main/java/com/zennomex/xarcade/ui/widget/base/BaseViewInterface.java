package com.zennomex.xarcade.ui.widget.base;

import com.zennomex.xarcade.Constants;

/**
 * 界面基本操作方法，方便理解和使用，对显示不同界面显示类中，对其进行显示操作或其它操作，
 * 可以先转成此类进行操作，则不用知道具体的 显示类是什么，就可以直接进行操作，而不进行强制转型。
 * 
 * <br>
 * <br>
 * 更详细的可参考{@link BaseFrameLayout}
 * 
 * 
 */
public interface BaseViewInterface extends Constants {

	/**
	 * 当界面onStop时调用
	 */
	public void onStop();

	/**
	 * 当界面onDestroy时调用
	 */
	public void onDestroy();

	/**
	 * 当界面要进行数据及其它不可预知的操作时锁住，如果所有View在父容器FrameLayout之下，一下包括
	 * 下面的setVisibility达到clickable效果差不多
	 */
	public void lock();

	/**
	 * 当界面操作完成后解锁操作
	 */
	public void unLock();

	/**
	 * 是否被Lock了，如果返回true，请操作一些步操作，防止奔溃
	 * 
	 * @return true 已锁定
	 */
	public boolean isLocked();

	/**
	 * 窗口是否正在显示
	 * 
	 * @return
	 */
	public boolean isShowing();

	/**
	 * 当打开界面时需要调用此方法来标记此界面为已打开
	 */
	public void onShow();

	/**
	 * 当界面切换时调用，比如landscape and portrait
	 */
	public void onConfigurationChanged(boolean isProt);

	/**
	 * 响应返回键
	 * 
	 * @return 如果自己处理点返回操作了，就返回true，使父窗口不要在处理
	 */
	public boolean onBackPressed();
	
	/**
	 * 使当前控件可见或者不可见
	 * @param isVisible true:可见，fasle:不可见{@link android.view.View#GONE}
	 */
	public void setVisible(boolean isVisible);
}
