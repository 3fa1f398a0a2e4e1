/*
 * Stacks four equal-height SlideButton rows, one per row of resIds, and keeps at most one drawn as
 * selected. A button's onSelected calls resetButtons to draw every thumb unselected before marking
 * itself. onStart selects the button stored in ControlPanelLayout.savedStyle; the other callbacks
 * do nothing.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.theme.tk725.getjar.R;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.LifecycleListener;

public final class ButtonGroup extends LinearLayout implements LifecycleListener {
	/**
	 * Shared by every SlideButton for the thumb's spring-back animation.
	 */
	static final Interpolator interpolator = new DecelerateInterpolator();

	/**
	 * Each row holds the thumb image, the selected thumb image and the label icon, in that column
	 * order; the row index is also the button index and background index.
	 */
	int[][] resIds = new int[][] {
			{ R.drawable.tk725_bg_0_circle, R.drawable.tk725_bg_0_circle_selector, R.drawable.tk725_bg_0_text },
			{ R.drawable.tk725_bg_1_circle, R.drawable.tk725_bg_1_circle_selector, R.drawable.tk725_bg_1_text },
			{ R.drawable.tk725_bg_2_circle, R.drawable.tk725_bg_2_circle_selector, R.drawable.tk725_bg_2_text },
			{ R.drawable.tk725_bg_3_circle, R.drawable.tk725_bg_3_circle_selector, R.drawable.tk725_bg_3_text } };


	private SlideButton[] buttons = new SlideButton[4];


	public ButtonGroup(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new
		LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 on every row splits the group's height equally among the four buttons.
		params.weight = 1;
		for (int i = 0; i < resIds.length; i++) {
			buttons[i] = new SlideButton(this, getContext(), i);
			addView(buttons[i], params);
		}
		
	}

	public final void resetButtons() {
		int n = getChildCount();
		for (int i = 0; i < n; i++) {
			View child = getChildAt(i);
			if(child instanceof SlideButton) {
				SlideButton button = (SlideButton)child;
				button.updateImage(false);
			}
		}
	}

	public void onMonitor(Bundle extras) {
	}

	public void onStart(Bundle extras) {
		// savedStyle must be 0 to 3, or this throws ArrayIndexOutOfBoundsException.
		buttons[ControlPanelLayout.savedStyle].onSelected();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void updateWeatherInfos(Bundle bundle) {

	}
}
