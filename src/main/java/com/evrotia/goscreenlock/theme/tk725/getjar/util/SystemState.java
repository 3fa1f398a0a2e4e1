package com.evrotia.goscreenlock.theme.tk725.getjar.util;

import android.os.Bundle;

/**
 * What the host has told the theme: its settings at start and the phone state it monitors.
 */
public final class SystemState {
	public static boolean fullScreen = false;
	public static boolean hapticEnabled = false;
	public static boolean resumed = false;
	public static boolean isThemePreview = false;
	/** Missed calls. */
	public static int callState = 0;
	/** Unread messages. */
	public static int smsState = 0;
	/** A BatteryManager.BATTERY_STATUS_* value. */
	public static int batteryState = 0;
	public static int batteryLevel = 0;

	public static void update(Bundle bundle) {
		fullScreen = bundle.getBoolean("isFullScreen");
		hapticEnabled = bundle.getBoolean("isHaptic");
	}
}
