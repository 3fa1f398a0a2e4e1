package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The click the views play on a touch; a platform tone, so no sound file is needed.
 */
final class SoundPlayer {
	private static SoundPlayer instance;
	private final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 60);

	static SoundPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}

	void playSound() {
		tone.startTone(ToneGenerator.TONE_PROP_BEEP, 40);
	}

	static void releaseInstance() {
		if (instance != null) {
			instance.tone.release();
			instance = null;
		}
	}
}
