/*
 * Reads the screen size in pixels from the activity's default display. Each call fills a fresh
 * DisplayMetrics, so the values match the present orientation.
 */
package com.app.common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 界面工具：屏幕宽高
 */
public class ActivityUtil {

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getWindowWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getWindowHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}
}
