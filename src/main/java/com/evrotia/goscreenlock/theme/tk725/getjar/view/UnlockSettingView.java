/*
 * Full-screen dimmed overlay that shows a gesture-setting message with a confirm button and a
 * clear button. The constructor builds a centred box holding a background image, the tip text and
 * the two buttons, all sized by DisplayScale.scale. onTouchEvent consumes every touch reaching the
 * overlay, and onClick hides the overlay. Only the confirm path changes shared state in
 * ControlPanelLayout and calls ThemeStats.apply. The lifecycle callbacks do nothing.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.tk725.getjar.R;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.DisplayScale;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.LifecycleListener;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.ThemeStats;

/**
 * 解锁设置提示层
 */
public final class UnlockSettingView extends FrameLayout implements View.OnClickListener, LifecycleListener {
	private TextView tipsView;
	private TextView confirmButton;
	private TextView clearButton;

	/**
	 * 构造函数
	 */
	public UnlockSettingView(final Context context) {
		super(context);
		// Translucent black wash over whatever lies beneath the overlay.
		setBackgroundColor(0xaf000000);

		// Fixed-size container of 667 by 447 scaled pixels, centred; every other widget is added
		// to it rather than to the overlay itself.
		FrameLayout box = new FrameLayout(getContext());
		addView(box, new FrameLayout.LayoutParams(
				(int) (667f * DisplayScale.scale),
				(int) (447f * DisplayScale.scale),
				Gravity.CENTER));

		// Background art, anchored to the top centre of the box.
		ImageView img = new ImageView(getContext());
		img.setImageResource(R.drawable.tk725_gesture_setting_bg);
		box.addView(img, new FrameLayout.LayoutParams(
				(int) (677f * DisplayScale.scale),
				(int) (435f * DisplayScale.scale),
				Gravity.TOP|Gravity.CENTER_HORIZONTAL));

		tipsView = new TextView(getContext());
		tipsView.setGravity(Gravity.LEFT);
		tipsView.setTypeface(ControlPanelLayout.typeface);
		tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50f*DisplayScale.scale);
		tipsView.setTextColor(0xff0cacff);
		// Padding of 50 scaled pixels on every side of the tip text.
		final int padding = (int) (50f*DisplayScale.scale);
		tipsView.setPadding(padding, padding, padding, padding);
		tipsView.setText(R.string.theme_unlock_setting_tips);
		box.addView(tipsView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1f));

		// Confirm sits at the bottom-left of the box, shifted 23 scaled pixels from the edge.
		confirmButton = new TextView(getContext());
		confirmButton.setOnClickListener(this);
		confirmButton.setBackgroundResource(R.drawable.gesture_setting_button_confirm_selected);
		confirmButton.setText(R.string.theme_unlock_setting_ok);
		confirmButton.setTypeface(ControlPanelLayout.typeface);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45f*DisplayScale.scale);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setTextColor(0xffffffff);
		FrameLayout.LayoutParams confirmButtonParams = new FrameLayout.LayoutParams(
				(int) (231f * DisplayScale.scale),
				(int) (76f * DisplayScale.scale),
				Gravity.BOTTOM|Gravity.LEFT);
		confirmButtonParams.leftMargin = (int) (23f * DisplayScale.scale);
		box.addView(confirmButton, confirmButtonParams);

		// Clear sits at the bottom-right of the box with the same size as confirm.
		clearButton = new TextView(getContext());
		clearButton.setOnClickListener(this);
		clearButton.setBackgroundResource(R.drawable.gesture_setting_button_cancel_selected);
		clearButton.setText(R.string.theme_unlock_setting_clear);
		clearButton.setTypeface(ControlPanelLayout.typeface);
		clearButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45f*DisplayScale.scale);
		clearButton.setGravity(Gravity.CENTER);
		clearButton.setTextColor(0xffffffff);
		box.addView(clearButton, new FrameLayout.LayoutParams(
				(int) (231f * DisplayScale.scale),
				(int) (76f * DisplayScale.scale),
				Gravity.BOTTOM|Gravity.RIGHT));
	}
	
	/**
	 * 吃掉全部触摸的事件
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent e) {
		// Returning true keeps touches that reach the overlay from passing to the views behind it
		// while it is visible.
		return true;
	}

	/**
	 * These lifecycle callbacks do nothing in this view.
	 */
	public void onResume() {
	}

	public void onStart(Bundle extras) {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onMonitor(final Bundle extras) {
	}

	public void updateWeatherInfos(final Bundle info) {
	}

	public void onClick(final View v) {
		// Confirm sets ControlPanelLayout.gestureEnabled, which makes GestureUnlockView compare
		// paths against ControlPanelLayout.pathCodes, then calls ThemeStats.apply.
		if (v == confirmButton) {
			setVisibility(GONE);
			ControlPanelLayout.gestureEnabled = true;
			ThemeStats.apply(getContext(), null);
		} else if (v == clearButton) {
			// Clear only hides the overlay; it leaves ControlPanelLayout.gestureEnabled unchanged
			// and does not call ThemeStats.apply.
			setVisibility(GONE);
		}
	}
}
