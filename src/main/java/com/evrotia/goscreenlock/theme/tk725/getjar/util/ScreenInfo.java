/*
 * Reads the display's pixel size into two static fields and looks up the platform's status bar
 * height.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenInfo {
	public static int screenWidth;
	public static int screenHeight;

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// getIdentifier gives 0 when the platform has no status_bar_height dimension, so the
		// height falls back to 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
