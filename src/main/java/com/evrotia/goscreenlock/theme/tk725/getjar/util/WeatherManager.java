/*
 * Holds one shared weather coordinator. start reads the temperature unit setting and registers a
 * WeatherReceiver for the weather data action. It then passes cached data from WeatherLoader to
 * the listener when that data fits the location setting, and starts WeatherService; stop undoes
 * the receiver and the service. Cached and broadcast data both go through dispatchWeather, which
 * converts temperatures in place when isCelsius holds and wraps the bean with a unit label in a
 * Bundle for the listener. Context and listener sit in static fields set by the first getInstance
 * call, so later calls ignore their arguments until reset clears them.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.evrotia.goscreenlock.theme.tk725.getjar.weather.util.TempConverter;
import com.evrotia.goscreenlock.theme.tk725.getjar.weather.util.WeatherDataBean;
import com.evrotia.goscreenlock.theme.tk725.getjar.weather.util.WeatherLoader;
import com.evrotia.goscreenlock.theme.tk725.getjar.weather.util.WeatherService;
import com.evrotia.goscreenlock.theme.tk725.getjar.weather.util.WeatherSettings;

import java.util.Locale;

/**
 * Singleton that loads weather data, listens for weather broadcasts and
 * forwards the results to a {@link LifecycleListener}.
 */
public final class WeatherManager {
	/**
	 * Static so that sendReflushBroadcast can use it without an instance; it is null before the
	 * first getInstance and after reset.
	 */
	private static Context appContext;
	
	private static WeatherManager instance;
	private static LifecycleListener listener;
	/**
	 * Unit setting read in start; until then it stays 0, the locale-following mode.
	 */
	private int tempUnitMode = 0;
	private BroadcastReceiver receiver;
	
	private WeatherManager(Context context, LifecycleListener lfListener) {
		appContext = context;
		listener = lfListener;
	}
	
	/**
	 * Only the first call's arguments take effect; a later call with another listener still
	 * returns the old instance.
	 */
	public static WeatherManager getInstance(Context context, LifecycleListener lfListener) {
		if (instance == null) {
			instance = new WeatherManager(context, lfListener);
		}
		return instance;
	}

	/**
	 * Call stop before this, since stop needs appContext to unregister the receiver and stop the
	 * service.
	 */
	public static void reset() {
		instance = null;
		appContext = null;
		listener = null;
	}
	
	/**
	 * Does nothing unless the data is available and non-null, so a failed broadcast leaves the
	 * listener's last values in place.
	 */
	final void dispatchWeather(WeatherDataBean data, boolean available) {
		if (available && data != null) {
			if (isCelsius()) {
				convertTemps(data);
			}
			
			// Forecast beans get the same in-place conversion as the current bean, so every
			// temperature in the bundle uses one unit.
			if (data.getWeaterThemePreList() != null) {
				if (isCelsius()) {
					for (WeatherDataBean dbean : data.getWeaterThemePreList()) {
						convertTemps(dbean);
					}
				}
			}
			
			Bundle bundle = new Bundle();
			// Example: mode 0 with a French locale gives Celsius, so converted values are sent
			// with "°C"; mode 1 always gives "°F".
			bundle.putString("unit", isCelsius() ? "°C" : "°F");
			bundle.putSerializable("content", data);
			listener.updateWeatherInfos(bundle);
		}
	}
	
	private static void convertTemps(WeatherDataBean dataBean) {
		if (dataBean != null) {
			dataBean.setmWeatherCurrT(TempConverter.toCelsius(dataBean
					.getmWeatherCurrT()));
			dataBean.setmWeatherHighT(TempConverter.toCelsius(dataBean
					.getmWeatherHighT()));
			dataBean.setmWeatherLowT(TempConverter.toCelsius(dataBean
					.getmWeatherLowT()));
		}
	}

	// Mode 2 forces Celsius; mode 0 follows the locale (Celsius unless English).
	private boolean isCelsius() {
		// && binds tighter than ||, so mode 2 is Celsius whatever the locale, and mode 1 is never
		// Celsius.
		return tempUnitMode == 2 || tempUnitMode == 0
				&& !Locale.getDefault().getLanguage().equalsIgnoreCase("en");
	}

	/**
	 * The extra is false, so the refresh is sent as not forced. If reset has cleared appContext,
	 * the resulting exception is caught and logged instead of thrown.
	 */
	public static void sendReflushBroadcast() {
		Intent it = new Intent("com.evrotia.goscreenlock.theme.tk725.getjar.weatherreflush");
		Bundle b = new Bundle();
		b.putBoolean("weather_isforce_reflush", false);
		it.putExtras(b);
		try {
			appContext.sendBroadcast(it);
		} catch (Exception e) {
			String em = e.getMessage();
			if (em == null) {
				e.printStackTrace();
			} else {
				Log.e("Go Locker Theme", em);
			}
		}
	}
	
	public final void start() {
		// Read before any dispatch below, so cached data is converted using the current setting.
		tempUnitMode = WeatherSettings.getTempUnit(appContext);
		
		receiver = new WeatherReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrotia.goscreenlock.theme.tk725.getjar.weatherdfilter");
		
		appContext.registerReceiver(receiver, filter);
		WeatherLoader loader = new WeatherLoader(appContext);
		WeatherDataBean dataBean = loader.load();
		if (dataBean != null) {
			boolean auto = WeatherSettings.getLocationMode(appContext) == 1;
			boolean counted = WeatherSettings.getLocateFlag(appContext) > 0;
			// In manual mode cached data is sent only if its city id matches the configured city;
			// in auto mode only while the locate flag is zero.
			if (!auto) {
				if (WeatherSettings.getCity(appContext).getCityId()
						.equalsIgnoreCase(dataBean.getmCityId())) {
					dispatchWeather(dataBean, true);
				}
			} else if (!counted) {
				dispatchWeather(dataBean, true);
			}
		}

		Intent itclick = new Intent();
		itclick.setClass(appContext, WeatherService.class);
		appContext.startService(itclick);
		Log.i("Go Locker Theme", "initWeather startService");
	}

	public final void stop() {
		// receiver is null if start never ran, so unregistering is skipped then.
		if(receiver != null) {
			appContext.unregisterReceiver(receiver);
		}
		
		Intent i = new Intent();
		i.setClass(appContext, WeatherService.class);
		appContext.stopService(i);
	}
	
}
