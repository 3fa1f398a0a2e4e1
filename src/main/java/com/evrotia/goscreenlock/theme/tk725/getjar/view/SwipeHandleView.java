/*
 * Shows a pull-down handle that sits mostly above the top edge and can be dragged downward. The
 * drag distance is clamped, and a release past a threshold sends a "themepreview" action through
 * ThemeStats before the handle springs back. ControlPanelLayout adds it in theme preview mode.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.tk725.getjar.R;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.LifecycleListener;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.DisplayScale;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.ThemeStats;

public final class SwipeHandleView extends ImageView implements
		LifecycleListener {

	private static final Interpolator bounceInterpolator = new OvershootInterpolator();
	private int downY;
	private int dragOffset;
	private int rawY;
	FrameLayout.LayoutParams layoutParams;

	public SwipeHandleView(Context context) {
		super(context);

		setImageResource(R.drawable.tk725_gui);

		layoutParams = new FrameLayout.LayoutParams(
				(int) (127 * DisplayScale.scale), (int) (301 * DisplayScale.scale),
				Gravity.TOP | Gravity.LEFT);
		// Three quarters of the image sits above the parent's top edge; at scale 1 the height is
		// 301 and the margin -225, with a left margin of 127 * 2 / 5 = 50.
		layoutParams.topMargin = -layoutParams.height * 3 / 4;
		layoutParams.leftMargin = layoutParams.width * 2 / 5;
		setLayoutParams(layoutParams);
	}

	public final boolean onTouchEvent(MotionEvent evt) {
		// Raw screen coordinates keep the drag distance independent of the view's own movement.
		this.rawY = (int) evt.getRawY();

		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.downY = this.rawY;
			this.dragOffset = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			// Clamped to 0 .. height / 2, so at scale 1 the handle moves at most 150 pixels down
			// and never above its rest position.
			this.dragOffset = (this.rawY - this.downY);

			if (this.dragOffset < 0) {
				this.dragOffset = 0;

			} else if (this.dragOffset > layoutParams.height / 2) {
				this.dragOffset = layoutParams.height / 2;
			}

			layoutParams.topMargin = -layoutParams.height * 3 / 4
					+ this.dragOffset;
			setLayoutParams(layoutParams);
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			// Past one third of the height, 100 pixels at scale 1, the release counts as a pull.
			if (dragOffset > layoutParams.height / 3) {
				ThemeStats.sendAction(getContext(), "themepreview");
			}
			// fall through: snap the handle back
		case MotionEvent.ACTION_CANCEL:
			layoutParams.topMargin = -layoutParams.height * 3 / 4;
			setLayoutParams(layoutParams);
			invalidate();

			// The view is already back in place, so the animation starts it dragOffset pixels
			// lower and overshoots home.
			Animation animation = new TranslateAnimation(0, 0, dragOffset, 0);
			animation.setDuration(300l);
			animation.setInterpolator(bounceInterpolator);
			startAnimation(animation);
			break;
		}
		// Consumes every event so the rest of the gesture keeps arriving here.
		return true;
	}

	/**
	 * Empty, like the other lifecycle methods; the handle has no lifecycle work.
	 */
	@Override
	public void onResume() {
	}

	@Override
	public void onStart(Bundle bundle) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onMonitor(Bundle bundle) {
	}

	@Override
	public void updateWeatherInfos(Bundle bundle) {
	}
}
