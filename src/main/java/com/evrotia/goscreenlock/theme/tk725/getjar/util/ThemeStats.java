package com.evrotia.goscreenlock.theme.tk725.getjar.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;

/**
 * What the theme asks of the host and the phone: unlocking, other actions, a short vibration.
 */
public final class ThemeStats {
	/** The host listens for the theme's actions under this prefix. */
	public static final String ACTION_PREFIX = "com.evrotia.goscreenlock.theme.tk725.getjar.";

	public static void vibrate(Context context) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
	}

	public static void sendAction(Context context, String action) {
		context.sendBroadcast(new Intent(ACTION_PREFIX + action));
	}

	/** Asks the host to unlock; param goes along. */
	public static void apply(Context context, String param) {
		Intent it = new Intent(ACTION_PREFIX + "unlock");
		it.putExtra("param", param);
		context.sendBroadcast(it);
	}

	/** Counts the long presses on the background buttons. */
	public static void recordPress(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("theme", Context.MODE_PRIVATE);
		prefs.edit().putInt("presses", prefs.getInt("presses", 0) + 1).apply();
	}
}
