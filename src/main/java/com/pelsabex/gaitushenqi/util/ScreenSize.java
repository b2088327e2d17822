/*
 * Singleton that reads the display width in pixels once, from the first activity passed in. Later
 * calls ignore their argument and keep that first width.
 */
package com.pelsabex.gaitushenqi.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenSize {

	private static ScreenSize instance = null;

	private int screenWidth = 0;

	private ScreenSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
	}

	public static synchronized ScreenSize getInstance(Activity activity) {
		if (instance == null) {
			instance = new ScreenSize(activity);
		}
		return instance;
	}

	public int getScreenWidth() {
		return screenWidth;
	}
}
