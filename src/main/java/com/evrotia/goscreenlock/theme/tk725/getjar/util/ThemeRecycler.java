/*
 * Decodes drawable resources at a given scale and keeps every scaled bitmap in one shared list. A
 * single recycle call then frees them all, and any bitmaps loaded afterwards start a fresh list.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * Keeps the bitmaps the theme decodes, so onDestroy can free them all.
 */
public final class ThemeRecycler {
	private static ThemeRecycler instance;
	private final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public static ThemeRecycler getInstance() {
		if (instance == null) {
			instance = new ThemeRecycler();
		}
		return instance;
	}

	/**
	 * Each side keeps at least 1 pixel. For example, a 100 x 40 image at 0.25 gives 25 x 10, and
	 * at 0.01 gives 1 x 1.
	 */
	public Bitmap loadBitmap(Resources res, int resId, float scale) {
		Bitmap src = BitmapFactory.decodeResource(res, resId);
		Bitmap bitmap = Bitmap.createScaledBitmap(src, Math.max(1, (int) (src.getWidth() * scale)),
				Math.max(1, (int) (src.getHeight() * scale)), true);
		// createScaledBitmap can return the source itself when the size is unchanged, so the
		// source is recycled only when a new bitmap was made.
		if (bitmap != src) {
			src.recycle();
		}
		bitmaps.add(bitmap);
		return bitmap;
	}

	/**
	 * Every bitmap handed out so far becomes unusable after this, so the views must drop them
	 * first.
	 */
	public void recycle() {
		for (Bitmap bitmap : bitmaps) {
			bitmap.recycle();
		}
		bitmaps.clear();
	}
}
