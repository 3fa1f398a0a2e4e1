package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Keeps a button's icon hidden after its hide animation, until the release shows it again.
 */
final class HideAnimationListener implements Animation.AnimationListener {
	final SlideButton button;

	HideAnimationListener(SlideButton button, ButtonGroup group) {
		this.button = button;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		// A release before the end has already shown the icon again.
		if (button.dragging) {
			button.iconView.setVisibility(View.INVISIBLE);
		}
	}
}
