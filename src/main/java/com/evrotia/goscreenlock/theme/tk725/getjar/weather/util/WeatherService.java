/*
 * Downloads the weather on a new thread for each start command and each reflush broadcast. Each
 * download writes the parsed WeatherDataBean to the file WeatherLoader reads, then broadcasts the
 * outcome under WEATHER_ACTION with issucced, msg and, on success, content. update is
 * synchronized, so overlapping threads download and write one at a time. The reflush receiver
 * lives from onCreate to onDestroy.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.weather.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the weather off the main thread, saves it for WeatherLoader and broadcasts it; fetches
 * again on each reflush broadcast.
 */
public final class WeatherService extends Service {
	static final String WEATHER_ACTION = "com.evrotia.goscreenlock.theme.tk725.getjar.weatherdfilter";
	static final String REFLUSH_ACTION = "com.evrotia.goscreenlock.theme.tk725.getjar.weatherreflush";

	private final BroadcastReceiver reflushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			fetch();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered here and unregistered in onDestroy, so reflush requests are only heard while
		// the service exists.
		registerReceiver(reflushReceiver, new IntentFilter(REFLUSH_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		fetch();
		// Not sticky: if the system kills the service, it is not restarted until something starts
		// it again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(reflushReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void fetch() {
		// Network access is not allowed on the main thread, where onStartCommand and onReceive
		// both run.
		new Thread(new Runnable() {
			public void run() {
				update();
			}
		}).start();
	}

	private synchronized void update() {
		Intent it = new Intent(WEATHER_ACTION);
		// Any failure, whether in the network, the parsing or the file write, lands in the catch.
		// The broadcast then carries no content, and String.valueOf turns a null message into
		// "null".
		try {
			WeatherDataBean data = download();
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
					new File(getFilesDir(), WeatherLoader.FILE_NAME)))) {
				out.writeObject(data);
			}
			it.putExtra("issucced", true);
			it.putExtra("msg", "ok");
			// Sent as a Serializable extra under the same key that LockScreenView reads with
			// getSerializable.
			it.putExtra("content", data);
		} catch (Exception e) {
			it.putExtra("issucced", false);
			it.putExtra("msg", String.valueOf(e.getMessage()));
		}
		sendBroadcast(it);
	}

	/**
	 * Asks the server for the chosen city, or with none in automatic mode so that it locates the
	 * phone. It answers one line: city id, current, high and low °F, then high/low for each
	 * following day.
	 */
	private WeatherDataBean download() throws IOException {
		String url = WeatherSettings.getServer(this) + "/weather";
		// Any mode other than 1 adds the URL-encoded city id; mode 1 sends no city.
		if (WeatherSettings.getLocationMode(this) != 1) {
			url += "?city=" + URLEncoder.encode(WeatherSettings.getCity(this).getCityId(), "UTF-8");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			// On an error status the error body is read instead, so a 404 whose body is "unknown"
			// throws with the message "404 unknown".
			String line = readLine(ok ? conn.getInputStream() : conn.getErrorStream());
			if (!ok) {
				throw new IOException(conn.getResponseCode() + " " + line);
			}
			// Splits on runs of whitespace: "123 70 75 55 72/54 68/50" gives city 123, current 70,
			// high 75, low 55 and two following days. Fewer than four fields, or a field that is
			// not a number, throws, and update reports that as a failure.
			String[] fields = line.trim().split("\\s+");
			WeatherDataBean data = new WeatherDataBean();
			data.setmCityId(fields[0]);
			data.setmWeatherCurrT(Integer.parseInt(fields[1]));
			data.setmWeatherHighT(Integer.parseInt(fields[2]));
			data.setmWeatherLowT(Integer.parseInt(fields[3]));
			for (int i = 4; i < fields.length; i++) {
				// Each field after the fourth must be high and low joined by one slash, such as
				// "72/54".
				String[] highLow = fields[i].split("/");
				WeatherDataBean day = new WeatherDataBean();
				day.setmWeatherHighT(Integer.parseInt(highLow[0]));
				day.setmWeatherLowT(Integer.parseInt(highLow[1]));
				data.getWeaterThemePreList().add(day);
			}
			return data;
		} finally {
			// The connection is closed whether parsing succeeds or throws.
			conn.disconnect();
		}
	}

	/**
	 * Only the first line is read. A null stream, which getErrorStream can return, or an empty
	 * body gives an empty string.
	 */
	private static String readLine(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			String line = reader.readLine();
			return line == null ? "" : line;
		}
	}
}
