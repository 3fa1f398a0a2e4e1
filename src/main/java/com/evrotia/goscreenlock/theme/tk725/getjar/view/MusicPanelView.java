/*
 * Lays out one equal-width button per media key, each tagged with its key code. A click becomes a
 * down-and-up key pair sent through AudioManager to the current media session. The lifecycle calls
 * are accepted but do nothing, because the panel keeps no state of its own.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.tk725.getjar.R;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.DisplayScale;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.LifecycleListener;

/**
 * Middle panel, shown while expanded: previous, play/pause and next, each sent as a media key.
 */
public final class MusicPanelView extends LinearLayout implements View.OnClickListener,
		LifecycleListener {
	/**
	 * The three arrays are read by the same index, so they must keep the same length and order.
	 */
	private static final int[] KEY_CODES = { KeyEvent.KEYCODE_MEDIA_PREVIOUS,
			KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT };
	private static final int[] LABELS = { R.string.theme_music_previous,
			R.string.theme_music_play, R.string.theme_music_next };
	private static final int[] COLORS = { 0xff2a4a7a, 0xff0c6cb0, 0xff2a4a7a };

	public MusicPanelView(Context context) {
		super(context);
		setBackgroundColor(0xcc101820);
		int margin = (int) (20 * DisplayScale.scale);
		for (int i = 0; i < KEY_CODES.length; i++) {
			TextView button = new TextView(getContext());
			// The tag carries the key code to onClick, so one listener serves all three buttons.
			button.setTag(KEY_CODES[i]);
			button.setText(LABELS[i]);
			button.setTypeface(ControlPanelLayout.typeface);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * DisplayScale.scale);
			button.setTextColor(0xffffffff);
			button.setGravity(Gravity.CENTER);
			button.setBackgroundColor(COLORS[i]);
			button.setOnClickListener(this);
			// A width of 0 with weight 1 splits the row into equal thirds, after the 20-unit
			// margins on every side of each button.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1);
			params.setMargins(margin, margin, margin, margin);
			addView(button, params);
		}
	}

	public void onClick(View v) {
		// Unboxes the Integer that the constructor set as the tag; any clicked view without one
		// would fail here.
		int code = (Integer) v.getTag();
		AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		// Both a down and an up event are sent, so the receiver sees one complete key press.
		audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/**
	 * Empty on purpose: there is nothing to start, pause or free.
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

	public void onMonitor(Bundle extras) {
	}

	public void updateWeatherInfos(Bundle bundle) {
	}
}
