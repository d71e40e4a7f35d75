/*
 * Caches screen metrics in static fields and scales pixel values against a 480 by 800 baseline.
 * init must run before the getters, which otherwise return zeros; its first call measures the
 * display, and later calls only replace the stored context. getColor reads resources through that
 * context, so it needs init with no destroy after it.
 */
package com.hj.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class UiUtil {

	private static int sScreenWidth = 0;
	private static int sScreenHeight = 0;
	private static double sDensity = 0;
	private static double sScaleX = 0;
	private static double sScaleY = 0;
	private static boolean sIsPad = false;
	private static int sDensityDpi = 0;
	private static int sScreenSize = Configuration.SCREENLAYOUT_SIZE_UNDEFINED;

	private static Context sContext;

	public static void destroy() {
		sContext = null;
	}

	public static void init(Context context) {
		sContext = context;

		// Metrics are measured only once, so later orientation or configuration changes do not
		// update them.
		if (sScreenWidth == 0) {
			Resources resources = context.getResources();

			DisplayMetrics display = resources.getDisplayMetrics();
			Configuration cfg = resources.getConfiguration();
			sScreenSize = (cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
			sScreenWidth = display.widthPixels;
			sScreenHeight = display.heightPixels;
			sDensity = display.density;
			sDensityDpi = display.densityDpi;
			// Diagonal in inches larger than 6 counts as a tablet
			sIsPad = (Math.sqrt(sScreenWidth * sScreenWidth + sScreenHeight
					* sScreenHeight)
					/ (160d * sDensity)) > 6d;
			// For example a 720 by 1280 screen gives scaleX 1.5 and scaleY 1.6.
			sScaleX = sScreenWidth / 480.0;
			sScaleY = sScreenHeight / 800.0;
		}
	}

	public static int getScreenWidth() {
		return sScreenWidth;
	}

	public static int getScreenHeight() {
		return sScreenHeight;
	}

	public static double getDensity() {
		return sDensity;
	}

	public static int getDensityDpi() {
		return sDensityDpi;
	}

	public static double getScaleX() {
		return sScaleX;
	}

	public static double getScaleY() {
		return sScaleY;
	}

	public static boolean isPad() {
		return sIsPad;
	}

	public static int getScreenSize() {
		return sScreenSize;
	}

	public static int getIntForScalX(int d) {
		// The cast truncates toward zero, so on a 720-wide screen 100 gives 150 and 7 gives 10.
		return (int) (d * sScaleX);
	}

	public static int getIntForScalY(int d) {
		return (int) (d * sScaleY);
	}

	public static int getInt(int i) {
		return getIntForScalX(i);
	}

	public static int getTextSize(int textSize) {
		// Divides by density as well, so 20 with scaleX 1.5 and density 2.0 gives 15.
		return (int) (textSize * sScaleX / sDensity);
	}

	/**
	 * 以资源id获取Color
	 * 
	 * @param id
	 *            资源id
	 * @return Color
	 */
	public int getColor(int id) {
		return sContext.getResources().getColor(id);
	}

	/**
	 * 判断当前status是否竖屏显示
	 * 
	 * @param context
	 */
	public static boolean isPort(Context context) {
		// Reads the live configuration on each call rather than the cached metrics.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * 判断当前status是否横屏显示
	 * 
	 * @param context
	 */
	public static boolean isLand(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
