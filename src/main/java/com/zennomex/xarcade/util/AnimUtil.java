package com.zennomex.xarcade.util;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.zennomex.xarcade.R;
import com.zennomex.xarcade.XArcadeApp;

/**
 * Static helpers for switching views: a fade-in, two 3D flips built from two Rotate3dAnimation
 * halves, and a horizontal slide that moves one view out while another comes in. While a switch
 * runs, the views involved are made non-clickable and tagged true, and both are restored at the
 * end. In the flips, the first half's end callback asks OnViewChangeListener whether the second
 * half plays. The timing and angle fields are public statics shared by every call.
 */
public class AnimUtil {
	/** 动画播放的旋转角度 **/
	public static int DEGREES_MAX = 270;
	/** 动画时长 **/
	public static int DURATION = 500;
	/** 旋转动画的Z轴深度 **/
	public static int DEPTHZ = 1000;

	/**
	 * 淡入展示动画
	 * @param v
	 */
	public static void startFadeIn(View v){
		Animation animation = AnimationUtils.loadAnimation(
				XArcadeApp.get(), R.anim.fade_int);
		// setAnimation only attaches the animation; unlike startAnimation, it plays on the view's
		// next draw.
		v.setAnimation(animation);
	}
	/**
	 * 切换View动画 从一个显示View切换到另一个显示View 并且要处rotate和Z axis
	 * 
	 * @param fromView
	 * @param toView
	 * @param w
	 * @param h
	 * @param l
	 */
	public static void startViewChangeByRotateAnim(final View fromView,
			final View toView, int w, int h, final OnViewChangeListener l) {
		// Halved as integers before becoming floats: a w of 101 gives a pivot of 50.0, not 50.5.
		final float centerX = w / 2;
		final float centerY = h / 2;

		fromView.setClickable(false);
		toView.setClickable(false);
		// Tag true marks the views as mid-switch; every end path resets it to false along with
		// clickability.
		fromView.setTag(true);
		toView.setTag(true);
		
		// 创建一个从0-DEGREES_MAX旋转a的Rotate3dAnimation
		final Rotate3dAnimation goneRotation = new Rotate3dAnimation(0,
				DEGREES_MAX, centerX, centerY, DEPTHZ, true);
		goneRotation.setDuration(DURATION);
		// Fill-after keeps the view at its end angle until another animation replaces it.
		goneRotation.setFillAfter(true);
		goneRotation.setInterpolator(new AccelerateInterpolator());
		goneRotation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// The visibility swap happens at the midpoint, when fromView has turned away.
				fromView.setVisibility(View.GONE);
				toView.setVisibility(View.VISIBLE);
				// A null listener counts as continue. A listener returning false stops after the
				// first half and restores the views at once. Otherwise toView turns back from
				// DEGREES_MAX to 0, so a full switch takes two DURATIONs, 1000 ms with the
				// defaults.
				if (l != null && !l.onChange()) {
					fromView.setClickable(true);
					toView.setClickable(true);
					fromView.setTag(false);
					toView.setTag(false);
				} else {
					// 创建一个从-DEGREES_MAX-0旋转的Rotate3dAnimation, 注意最后一个参数的设置
					final Rotate3dAnimation visibleRotation = new Rotate3dAnimation(
							DEGREES_MAX, 0, centerX, centerY, DEPTHZ, false);
					visibleRotation.setDuration(DURATION);
					visibleRotation.setFillAfter(true);
					visibleRotation.setInterpolator(new DecelerateInterpolator());
					visibleRotation
							.setAnimationListener(new AnimationListener() {
								public void onAnimationStart(Animation animation) {
								}

								public void onAnimationRepeat(Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									fromView.setClickable(true);
									toView.setClickable(true);
									fromView.setTag(false);
									toView.setTag(false);
								}
							});
					toView.startAnimation(visibleRotation);
				}
			}
		});

		// Only fromView animates now; toView starts from the end callback.
		fromView.startAnimation(goneRotation);
	}

	/**
	 * 转换界面动画效果
	 * 
	 * @param view
	 */
	public static void startViewChangeByRotateAnim(final View view, int w,
			int h, final OnViewChangeListener l) {

		// Same integer-halved pivot as the two-view flip.
		final float centerX = w / 2;
		final float centerY = h / 2;

		view.setClickable(false);
		view.setTag(true);

		// 创建一个从0-DEGREES_MAX旋转a的Rotate3dAnimation
		final Rotate3dAnimation goneRotation = new Rotate3dAnimation(0,
				DEGREES_MAX, centerX, centerY, DEPTHZ, true);
		goneRotation.setDuration(DURATION);
		goneRotation.setFillAfter(true);
		goneRotation.setInterpolator(new AccelerateInterpolator());
		goneRotation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// With no second half, clearAnimation drops the kept end transform so the view is
				// drawn unrotated again.
				if (l != null && !l.onChange()) {
					view.setClickable(true);
					view.setTag(false);
					view.clearAnimation();

				} else {
					// 创建一个从-DEGREES_MAX-0旋转的Rotate3dAnimation, 注意最后一个参数的设置
					final Rotate3dAnimation visibleRotation = new Rotate3dAnimation(
							DEGREES_MAX, 0, centerX, centerY, DEPTHZ, false);
					visibleRotation.setDuration(DURATION);
					visibleRotation.setFillAfter(true);
					visibleRotation.setInterpolator(new DecelerateInterpolator());
					visibleRotation
							.setAnimationListener(new AnimationListener() {
								public void onAnimationStart(Animation animation) {
								}

								public void onAnimationRepeat(Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									view.setClickable(true);
									view.setTag(false);
								}
							});
					// The same view turns back, so it flips out and in on one object; any content
					// change is left to the listener.
					view.startAnimation(visibleRotation);
				}
			}
		});
		view.startAnimation(goneRotation);
	}

	/**
	 * 转换界面动画效果
	 * 
	 * @param outView
	 * @param inView
	 * @param distance
	 * @param isLeft
	 *            true左边退出
	 */
	public static void startViewChangeMoreAnim(final View outView,
			final View inView, int distance, boolean isLeft) {

		outView.setClickable(false);
		inView.setClickable(false);
		inView.setTag(true);
		outView.setTag(true);

		Animation inAnim;
		if (isLeft) {
			// isLeft true: inView enters from the right and outView leaves to the left. With a
			// distance of 480, inView moves 480→0 while outView moves 0→-480; false mirrors both.
			inAnim = new TranslateAnimation(distance, 0, 0, 0);
		} else {
			inAnim = new TranslateAnimation(-distance, 0, 0, 0);
		}
		inAnim.setDuration(DURATION);
		inAnim.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// inView becomes visible only when its slide starts, so it is not shown at rest
				// before moving.
				inView.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
			}
		});
		Animation outAnim;
		if (isLeft) {
			outAnim = new TranslateAnimation(0, -distance, 0, 0);
		} else {
			outAnim = new TranslateAnimation(0, distance, 0, 0);
		}
		outAnim.setDuration(DURATION);
		outAnim.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Clickability and tags for both views are restored only here, since both slides
				// share DURATION and start together.
				outView.setVisibility(View.GONE);
				outView.setClickable(true);
				inView.setClickable(true);
				inView.setTag(false);
				outView.setTag(false);
			}
		});

		// Started back to back so the two slides run in step.
		inView.startAnimation(inAnim);
		outView.startAnimation(outAnim);
	}

	/**
	 * 切换 View 时只有动画结后时才会发送此事件，如果在发送此事件内，需要进行其它view切换，请用mHandler等方式，勿在此方法内 直接做切换
	 */
	public interface OnViewChangeListener {
		/**
		 * @return true需要继续切换，false已经切换，本方法只用于判断
		 */
		public boolean onChange();
	}

}
