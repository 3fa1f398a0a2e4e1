package com.evrotia.goscreenlock.theme.tk725.getjar.weather.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * Reads the weather WeatherService saved last.
 */
public final class WeatherLoader {
	static final String FILE_NAME = "weather.dat";
	private final Context context;

	public WeatherLoader(Context context) {
		this.context = context;
	}

	/** The saved weather, or null when there is none or it can't be read. */
	public WeatherDataBean load() {
		File file = new File(context.getFilesDir(), FILE_NAME);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (WeatherDataBean) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
