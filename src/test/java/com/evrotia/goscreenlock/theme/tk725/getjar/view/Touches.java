package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** Touches as a user makes them, and time on the main looper. The screen is 720 wide: scale 1. */
final class Touches {
	static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Moves through the gesture pad's points with these codes (row * 10 + column), then lifts. */
	static void draw(View pad, int... codes) {
		for (int i = 0; i < codes.length; i++) {
			touch(pad, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					150 + codes[i] % 10 * 367 / 3f, 80 + codes[i] / 10 * 105);
		}
		touch(pad, MotionEvent.ACTION_UP, 0, 0);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
