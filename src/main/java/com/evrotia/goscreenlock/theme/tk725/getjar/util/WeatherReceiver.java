/*
 * Passes each weather data broadcast to the manager: it reads the success flag and the serialized
 * bean from the extras and calls dispatchWeather. That call ignores the data unless both values
 * are usable.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrotia.goscreenlock.theme.tk725.getjar.weather.util.WeatherDataBean;

/**
 * Receives weather data broadcasts and hands them to the {@link WeatherManager}.
 */
final class WeatherReceiver extends BroadcastReceiver {
	final WeatherManager manager;
	
	WeatherReceiver(WeatherManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.evrotia.goscreenlock.theme.tk725.getjar.weatherdfilter".equals(intent.getAction())) {
			// Missing extras or a bean of another class raise an exception here; it is printed and
			// the broadcast is dropped.
			try {
				Bundle bundle = intent.getExtras();
				boolean issuccess = bundle.getBoolean("issucced");
				WeatherDataBean weatherData = (WeatherDataBean) bundle.getSerializable("content");
				manager.dispatchWeather(weatherData, issuccess);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
