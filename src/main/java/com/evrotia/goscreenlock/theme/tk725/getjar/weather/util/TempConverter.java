package com.evrotia.goscreenlock.theme.tk725.getjar.weather.util;

public final class TempConverter {
	/** °F to °C, rounded to the nearest degree. */
	public static int toCelsius(int fahrenheit) {
		return Math.round((fahrenheit - 32) * 5 / 9f);
	}
}
