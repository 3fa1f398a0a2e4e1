package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the music panel once it has flipped out, ending the expanded state.
 */
final class FlipEndListener implements Animation.AnimationListener {
	final ControlPanelLayout layout;

	FlipEndListener(ControlPanelLayout layout) {
		this.layout = layout;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		layout.middleView.setVisibility(View.GONE);
		layout.musicPanelShown = false;
	}
}
