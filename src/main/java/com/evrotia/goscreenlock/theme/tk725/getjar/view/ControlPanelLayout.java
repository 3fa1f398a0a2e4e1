/*
 * Builds the lock screen's main layout: a top view, a hidden music panel and a bottom gesture
 * view, stacked vertically with margins derived from DisplayScale, plus an overlay that is added
 * on demand. Settings are held in shared static fields: a style number, two flags and twelve path
 * codes. They are loaded from MyBillingProvider's content URI at construction and written back in
 * onDestroy. toggleExpanded flips the middle panel in or out and slides the bottom view to make
 * room for it. Each lifecycle callback is forwarded to every child that implements
 * LifecycleListener.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.tk725.getjar.util.DisplayScale;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.LifecycleListener;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.MyBillingProvider;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.SystemState;

import java.util.ArrayList;

public final class ControlPanelLayout extends FrameLayout implements
		LifecycleListener {

	/**
	 * Shared with GestureSettingPanel; whichever is built first loads the font, and later
	 * instances reuse it.
	 */
	public static Typeface typeface = null;

	public static int spacing = (int) (40 * DisplayScale.verticalScale);
	public static int panelHeight = (int) (370 * DisplayScale.scale);
	public static int innerHeight = (int) (162 * DisplayScale.scale);

	/**
	 * Height left for the top view after the bottom panel and three gaps; e.g. a 1280 screen at
	 * scale 1 gives 1280 - 370 - 120 = 790.
	 */
	public static int bottomAreaHeight = DisplayScale.screenHeight - panelHeight - spacing * 3;
	boolean musicPanelShown = false;

	public static int savedStyle = 0;
	public static boolean tactileEnabled = true;
	public static boolean gestureEnabled = false;
	/**
	 * Twelve gesture slots, each an encoded point or -1; filled by updatePoints or loadSavedState
	 * and saved in onDestroy.
	 */
	public static int[] pathCodes = new int[12];

	private UnlockSettingView overlayView;

	private LockScreenView topView;
	MusicPanelView middleView;
	private GestureUnlockView bottomView;
	private FrameLayout.LayoutParams topLayoutParams;
	private FrameLayout.LayoutParams middleLayoutParams;
	private FrameLayout.LayoutParams bottomLayoutParams;
	private Animation flipInAnimation;
	private Animation flipOutAnimation;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;

	public ControlPanelLayout(Context context) {
		super(context);

		// Static initializers run only once per class load, so the sizes are recomputed here to
		// pick up the DisplayScale values current at construction.
		spacing = (int) (40 * DisplayScale.verticalScale);
		panelHeight = (int) (370 * DisplayScale.scale);
		innerHeight = (int) (162 * DisplayScale.scale);
		bottomAreaHeight = DisplayScale.screenHeight - panelHeight - spacing * 3;

		if (typeface == null) {
			typeface = Typeface.createFromAsset(getResources().getAssets(),
					"font/agencyr.ttf");
		}

		// Runs before the child views are built, so the static settings are already filled when
		// they are created.
		loadSavedState();

		topLayoutParams = new FrameLayout.LayoutParams(
				(int) (675 * DisplayScale.scale), bottomAreaHeight, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);
		topLayoutParams.topMargin = spacing;
		topView = new LockScreenView(getContext());
		addView(topView, topLayoutParams);

		middleLayoutParams = new FrameLayout.LayoutParams(
				(int) (673 * DisplayScale.scale), innerHeight, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);
		middleLayoutParams.leftMargin = (int) (15 * DisplayScale.scale);
		// Directly under the top view; with the numbers above, 40 + 790 = 830.
		middleLayoutParams.topMargin = spacing + bottomAreaHeight;
		middleView = new MusicPanelView(getContext());
		middleView.setVisibility(View.GONE);
		addView(middleView, middleLayoutParams);

		bottomLayoutParams = new FrameLayout.LayoutParams(
				(int) (667 * DisplayScale.scale), panelHeight, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);
		// Collapsed position, one gap below the music panel's slot: 790 + 80 = 870 in the example.
		bottomLayoutParams.topMargin = bottomAreaHeight + spacing * 2;
		bottomView = new GestureUnlockView(getContext());
		addView(bottomView, bottomLayoutParams);

		flipInAnimation = new FlipAnimation(-90, 0);
		flipInAnimation.setDuration(300);
		flipInAnimation.setInterpolator(new OvershootInterpolator());

		flipOutAnimation = new FlipAnimation(0, -90);
		flipOutAnimation.setDuration(300);
		flipOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		flipOutAnimation.setAnimationListener(new FlipEndListener(this));

		// Creates the shared sound player early; onDestroy releases it.
		SoundPlayer.getInstance(getContext());

		// Starts offset by spacing - innerHeight, the reverse of the bottom view's move when
		// expanding (870 to 992, a 122 drop), so it appears to start at its old place and slide
		// down; slideOutAnimation mirrors this with +122.
		slideInAnimation = new TranslateAnimation(0, 0, spacing - innerHeight,
				0);
		slideInAnimation.setDuration(300);
		slideInAnimation.setInterpolator(new OvershootInterpolator());

		slideOutAnimation = new TranslateAnimation(0, 0, innerHeight - spacing,
				0);
		slideOutAnimation.setDuration(300);
		slideOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
	}

	/**
	 * At most 12 points fit in pathCodes; a longer list throws ArrayIndexOutOfBoundsException.
	 */
	public final void updatePoints(ArrayList<Point> pointList) {
		// The overlay is created once on first use and kept, so later calls only make it visible
		// again.
		if (overlayView == null) {
			overlayView = new UnlockSettingView(getContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(overlayView, params);
		}
		overlayView.setVisibility(View.VISIBLE);

		// each point is stored as x * 10 + y; unused slots are -1
		for (int i = 0; i < pointList.size(); i++) {
			// e.g. point (3, 4) becomes 34.
			pathCodes[i] = pointList.get(i).x * 10 + pointList.get(i).y;
		}

		// Clears the slots the new path did not reach, so a shorter path leaves no codes from an
		// earlier one.
		for (int i = pointList.size(); i < pathCodes.length; i++) {
			pathCodes[i] = -1;
		}
	}

	/**
	 * Returns the new state: true when expanding, false when collapsing.
	 */
	public final boolean toggleExpanded() {
		boolean expanded;

		if (musicPanelShown) {
			if (middleView != null) {
				middleView.startAnimation(flipOutAnimation);
			}
			if (bottomView != null) {
				// Back to the collapsed margin; the slide-out then starts 122 pixels lower in the
				// example and eases up.
				bottomLayoutParams.topMargin = bottomAreaHeight + spacing * 2;
				bottomView.setLayoutParams(bottomLayoutParams);
				bottomView.startAnimation(slideOutAnimation);
			}
			expanded = false;

		} else {
			if (middleView != null) {
				middleView.setVisibility(View.VISIBLE);
				middleView.startAnimation(flipInAnimation);
				// Set only when the middle view exists, while the return value is true regardless.
				musicPanelShown = true;
			}
			if (bottomView != null) {
				// Pushes the bottom view down by innerHeight - spacing to clear the music panel:
				// 790 + 40 + 162 = 992 in the example.
				bottomLayoutParams.topMargin = bottomAreaHeight + spacing
						+ innerHeight;
				bottomView.setLayoutParams(bottomLayoutParams);
				bottomView.startAnimation(slideInAnimation);
			}
			expanded = true;
		}

		return expanded;
	}

	private void loadSavedState() {
		Cursor cursor = getContext().getContentResolver().query(
				MyBillingProvider.CONTENT_URI, null, null, null, null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {

					int index = 0;
					// Columns are read by position in MyBillingProvider.COLUMNS: style, tactile
					// flag, gesture flag, then twelve path codes, the same order onDestroy writes.
					savedStyle = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex(MyBillingProvider.COLUMNS[index++])));
					// Booleans come back as text, so any string other than "true" (ignoring case)
					// gives false.
					tactileEnabled = Boolean.parseBoolean(cursor.getString(cursor
							.getColumnIndex(MyBillingProvider.COLUMNS[index++])));
					gestureEnabled = Boolean.parseBoolean(cursor.getString(cursor
							.getColumnIndex(MyBillingProvider.COLUMNS[index++])));

					for (int i = 0; i < 12; i++) {
						pathCodes[i] = Integer.parseInt(cursor
								.getString(cursor
										.getColumnIndex(MyBillingProvider.COLUMNS[index++])));
					}
				}

			} catch (Exception e) {
				// A parse failure leaves the fields read before it updated and the rest unchanged;
				// construction continues.
				e.printStackTrace();

			} finally {
				// Closed on every path, including after an exception.
				cursor.close();
			}
		}
	}

	@Override
	public final void onResume() {
		// Each lifecycle method below uses the same fan-out: only children implementing
		// LifecycleListener get the call, in child order.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof LifecycleListener) {
				LifecycleListener listener = (LifecycleListener) child;
				listener.onResume();
			}
		}
	}

	@Override
	public final void onStart(Bundle bundle) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof LifecycleListener) {
				LifecycleListener listener = (LifecycleListener) child;
				listener.onStart(bundle);
			}
		}
	}

	@Override
	public final void onPause() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof LifecycleListener) {
				LifecycleListener listener = (LifecycleListener) child;
				listener.onPause();
			}
		}
	}

	@Override
	public final void onStop() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof LifecycleListener) {
				LifecycleListener listener = (LifecycleListener) child;
				listener.onStop();
			}
		}
	}

	@Override
	public final void onDestroy() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof LifecycleListener) {
				LifecycleListener listener = (LifecycleListener) child;
				listener.onDestroy();
			}
		}

		// Children are notified first, then the current settings are inserted as one row in the
		// same column order loadSavedState reads.
		ContentValues values = new ContentValues();
		
		int index = 0;
		values.put(MyBillingProvider.COLUMNS[index++], savedStyle);
		values.put(MyBillingProvider.COLUMNS[index++], tactileEnabled);
		values.put(MyBillingProvider.COLUMNS[index++], gestureEnabled);

		for (int i = 0; i < 12; i++) {
			values.put(MyBillingProvider.COLUMNS[index++], pathCodes[i]);
		}
		getContext().getContentResolver().insert(MyBillingProvider.CONTENT_URI, values);

		SoundPlayer.releaseInstance();
	}

	@Override
	public final void onMonitor(Bundle bundle) {
		// The bundle must carry a "type" string; a missing one throws here.
		if (bundle.getString("type").equals("themepreview")) {
			int val = bundle.getInt("param");

			if (val != 0) {
				SystemState.isThemePreview = true;
				// Added before the fan-out below, so the new handle also receives this bundle;
				// each such call adds another handle.
				addView(new SwipeHandleView(getContext()));
			}
		}

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof LifecycleListener) {
				LifecycleListener listener = (LifecycleListener) child;
				listener.onMonitor(bundle);
			}
		}
	}

	@Override
	public final void updateWeatherInfos(Bundle bundle) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof LifecycleListener) {
				LifecycleListener listener = (LifecycleListener) child;
				listener.updateWeatherInfos(bundle);
			}
		}
	}
}
