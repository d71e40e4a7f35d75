/*
 * Stacks the content under a shade view in one frame. When the left menu opens, it scrolls both
 * right by the menu's width and draws an edge shadow just left of the content. toggleLeftMenu
 * flips the state and the shade's visibility. scrollToMenuState applies the offset, both then and
 * after every layout. dispatchTouchEvent watches each gesture while the menu is closed. Once a
 * rightward glide is seen, onInterceptTouchEvent takes the rest of the gesture from the children,
 * and on lift OnGlideListener receives the start and end points.
 */
package com.zennomex.xarcade.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧拉容器: 内容盖在左侧菜单上面, 打开时内容右移露出菜单, 并在内容上盖一层遮罩.
 * The left view belongs to the parent (XaSlidingMenuView) and lies beneath this view; it is only
 * held here for its width. Opening scrolls this view by that width, so touches on the uncovered
 * strip find no child here and fall through to the menu.
 */
public class XaSlidingView extends FrameLayout {

	private View mLeftView;
	private View mContentView;
	/** 打开时盖在内容上的遮罩 **/
	private View mShadeView;
	/** 内容左边缘外侧的阴影 **/
	private Drawable mLeftShadeDrawable;
	private int mShadeWidth;
	private boolean mIsLeftMenuOpened = false;

	private OnGlideListener mOnGlideListener;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/** 当前手势是否为向右滑动, 是则拦截, 子View收到CANCEL而不会当作点击 **/
	private boolean mIsGliding = false;

	public XaSlidingView(Context context) {
		super(context);
		// XaSlidingMenuView adds this without layout params; it must fill the parent.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// This is the minimum rightward distance before a move counts as a glide.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mShadeView = new View(context);
		mShadeView.setBackgroundColor(0x66000000);
		mShadeView.setVisibility(View.GONE);
		// Takes every touch on the content while open; a tap closes the menu.
		mShadeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsLeftMenuOpened) {
					toggleLeftMenu();
				}
			}
		});
		// The shade is added in the constructor and the content later at index 0, so the shade
		// always stays on top of the content.
		addView(mShadeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 左侧菜单, 只用它的宽度
	 */
	public void setLeftView(View view) {
		mLeftView = view;
	}

	/**
	 * 内容View, 放在遮罩下面
	 */
	public void setContentView(View view) {
		if (mContentView != null) {
			removeView(mContentView);
		}
		mContentView = view;
		// Index 0 keeps a replaced content view under the shade as well.
		addView(mContentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 打开则关闭, 关闭则打开. The state and the offset change at once, without animation.
	 */
	public void toggleLeftMenu() {
		mIsLeftMenuOpened = !mIsLeftMenuOpened;
		mShadeView.setVisibility(mIsLeftMenuOpened ? View.VISIBLE : View.GONE);
		scrollToMenuState();
	}

	public boolean isLeftMenuOpened() {
		return mIsLeftMenuOpened;
	}

	/**
	 * 阴影宽度
	 */
	public void setShadeWidth(int width) {
		mShadeWidth = width;
		invalidate();
	}

	/**
	 * 内容左边缘外侧的阴影
	 */
	public void setLeftShadeDrawable(Drawable drawable) {
		mLeftShadeDrawable = drawable;
		invalidate();
	}

	public void setOnGlideListener(OnGlideListener l) {
		mOnGlideListener = l;
	}

	/**
	 * Open: shifted right by the menu width. Closed: not shifted.
	 */
	private void scrollToMenuState() {
		// A negative x scroll draws the children further right. For example, a menu width of 200
		// gives scrollTo(-200, 0), so the content starts 200 px in and the menu shows in that
		// strip.
		scrollTo(mIsLeftMenuOpened ? -getLeftWidth() : 0, 0);
	}

	private int getLeftWidth() {
		if (mLeftView == null) {
			return 0;
		}
		int w = mLeftView.getWidth();
		// Before the first layout the menu's width is still 0, so the measured width is used
		// instead; with neither available, the offset is 0.
		return w > 0 ? w : mLeftView.getMeasuredWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The menu width is only known after layout, and may change (e.g. on rotation).
		scrollToMenuState();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn just left of the content, so it lies over the menu's right edge when open.
		if (mLeftShadeDrawable != null && mShadeWidth > 0) {
			// The canvas is already shifted by the scroll, so x = 0 is the content's left edge.
			// When closed, the strip from -mShadeWidth to 0 lies off screen to the left.
			mLeftShadeDrawable.setBounds(-mShadeWidth, 0, 0, getHeight());
			mLeftShadeDrawable.draw(canvas);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mIsGliding = false;
		} else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			// A glide is only looked for while the menu is closed. Once found, it stays true until
			// the next DOWN, UP or CANCEL, so drifting back does not return the touch to the
			// children.
			if (!mIsGliding && !mIsLeftMenuOpened) {
				mIsGliding = isGlideRight(ev);
			}
		}
		// mIsGliding is updated before this call, so onInterceptTouchEvent sees the new value for
		// this same event.
		boolean handled = super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP) {
			// Judged by where the finger is lifted, so a drag that comes back is no glide.
			if (mIsGliding && isGlideRight(ev) && mOnGlideListener != null) {
				mOnGlideListener.onGlideRight(mDownX, mDownY, ev.getX(), ev.getY());
			}
			mIsGliding = false;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			mIsGliding = false;
		}
		return handled;
	}

	/**
	 * Rightward past the touch slop and more sideways than up or down.
	 */
	private boolean isGlideRight(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// For example, with a slop of 16: dx = 30 and dy = -10 is a glide, but dx = 30 and dy = 40
		// is not, because the move is more vertical.
		return dx > mTouchSlop && dx > Math.abs(dy);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This returns true from the move that first passes the test. From then on, the children
		// get CANCEL and this view gets the rest of the gesture.
		return mIsGliding;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While closed the whole gesture stays here, so a glide is seen even when no child takes
		// the touch. While open, touches on the uncovered strip fall through to the menu.
		return !mIsLeftMenuOpened;
	}

	/**
	 * 向右滑动的监听. Coordinates are in this view, which lines up with the content while closed.
	 */
	public interface OnGlideListener {
		public void onGlideRight(float fromX, float fromY, float toX, float toY);
	}
}
