/*
 * Turns a held touch into a drag. SlideButton posts a delayed message whose what is its index. If
 * release has not removed that message, this handler hides the label, shows the press icon,
 * records the press and arms dragging from the current x.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrotia.goscreenlock.theme.tk725.getjar.util.ThemeStats;

final class LongPressHandler extends Handler {
	final SlideButton button;
	
	LongPressHandler(SlideButton button) {
		super();
		this.button = button;
	}
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == button.index) {
			if (button.iconView != null) {
				try {
					button.iconView.startAnimation(button.hideAnim);
				} catch (Exception e) {}
			}
			if (button.pressIcon != null) {
				try {
					button.pressIcon.setVisibility(View.VISIBLE);
				} catch (Exception e) {}
			}
			ThemeStats.recordPress(button.getContext());
			// Starting from the latest x makes the first move's slide offset zero, so the thumb
			// does not jump.
			button.downX = button.rawX;
			button.dragging = true;
		}
	}
}
