package com.evrotia.goscreenlock.theme.tk725.getjar.weather.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The weather settings, kept in the theme's preferences ("weather").
 */
public final class WeatherSettings {
	/** The city the weather is fetched for when the location mode is not automatic. */
	public static final class City {
		private final String cityId;

		City(String cityId) {
			this.cityId = cityId;
		}

		public String getCityId() {
			return cityId;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("weather", Context.MODE_PRIVATE);
	}

	/** 0 follows the locale, 1 is °F, 2 is °C. */
	public static int getTempUnit(Context context) {
		return prefs(context).getInt("tempunit", 0);
	}

	/** 1 locates the phone automatically; 0 uses the chosen city. */
	public static int getLocationMode(Context context) {
		return prefs(context).getInt("locationmode", 1);
	}

	/** Above 0 while a new location is awaited, so saved weather may be for another place. */
	public static int getLocateFlag(Context context) {
		return prefs(context).getInt("locateflag", 0);
	}

	public static City getCity(Context context) {
		return new City(prefs(context).getString("city", ""));
	}

	/** The weather server; by default the stand-in on this machine. */
	public static String getServer(Context context) {
		return prefs(context).getString("server", "http://localhost:8725");
	}
}
