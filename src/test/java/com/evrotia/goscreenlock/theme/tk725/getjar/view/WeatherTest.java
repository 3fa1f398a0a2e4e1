/*
 * Checks the weather and daily forecast text on the lock view against a local HTTP server started
 * as a child Java process from stubs/WeatherServer.java. That server answers each city from
 * stubs/weather.txt in °F. Each test points the "weather" preferences at the server's port and
 * sets an English locale. Some tests run WeatherService through a ServiceController; others
 * broadcast its result directly. The service fetches off the main thread, so results are polled
 * with sleep and then idle, which delivers the broadcast on the main looper. The locale is saved
 * in a field and restored after each test.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import static com.evrotia.goscreenlock.theme.tk725.getjar.view.Touches.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrotia.goscreenlock.theme.tk725.getjar.R;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.WeatherManager;
import com.evrotia.goscreenlock.theme.tk725.getjar.weather.util.WeatherDataBean;
import com.evrotia.goscreenlock.theme.tk725.getjar.weather.util.WeatherService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Locale;

/** The weather on the lock view, fetched from the weather stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Locale locale = Locale.getDefault();
	private Process server;
	private RootView root;

	@Before
	public void english() throws Exception {
		Locale.setDefault(Locale.US);
		WeatherManager.reset();
		int port;
		// Opens a socket on port 0 to learn a free port number, then closes it so the child
		// process can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		settings().putString("server", "http://localhost:" + port).commit();
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/WeatherServer.java", "" + port).redirectErrorStream(true).start();
		// Blocks until the server prints its startup line, which it does only after it is
		// listening.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
	}

	@After
	public void stop() {
		server.destroy();
		Locale.setDefault(locale);
	}

	private android.content.SharedPreferences.Editor settings() {
		return app.getSharedPreferences("weather", Context.MODE_PRIVATE).edit();
	}

	/** Starts the lock screen and, 500 ms on, the weather; gives the service Android was asked for. */
	private Intent start() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new RootView(activity);
		activity.setContentView(root);
		root.onStart(new Bundle());
		idle(500);
		return shadowOf(app).getNextStartedService();
	}

	private String shown() {
		LockScreenView lockView = (LockScreenView) ((ControlPanelLayout) root.getChildAt(0)).getChildAt(0);
		// trim turns an empty weather and an empty days text into "".
		return (lockView.weatherView.getText() + " " + lockView.daysView.getText()).trim();
	}

	/** Waits up to 5 s for the service's broadcast to show this. */
	private void assertShownSoon(String expected) throws InterruptedException {
		for (int i = 0; i < 100 && !shown().equals(expected); i++) {
			Thread.sleep(50);
			// Sleeping gives the service's thread time to work. idle(0) then delivers any
			// broadcast that arrived.
			idle(0);
		}
		assertEquals(expected, shown());
	}

	private String reading(int now, int high, int low, String unit, String days) {
		return (app.getString(R.string.theme_weather, now, high, low, unit) + " " + days).trim();
	}

	@Test
	public void lockViewShowsTheWeatherOfTheLocatedOrChosenCity() throws Exception {
		// Without a city the server answers for the first city in its file. After onPause the
		// london reading is shown. Unit 2 then shows the saved reading in °C, rounded to the
		// nearest degree: (48 - 32) * 5 / 9 = 8.9, shown as 9.
		ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class, start())
				.create().startCommand(0, 1);
		assertShownSoon(reading(41, 50, 28, "°F", "52/30°F  48/27°F  45/25°F"));

		settings().putInt("locationmode", 0).putString("city", "london").commit();
		root.onPause();
		assertShownSoon(reading(48, 52, 43, "°F", "50/41°F  49/40°F  53/44°F"));

		settings().putInt("tempunit", 2).commit();
		root.onDestroy();
		service.destroy();
		WeatherManager.reset();
		start();
		assertEquals(reading(9, 11, 6, "°C", "10/5°C  9/4°C  12/7°C"), shown());

		// Saved weather for another city than the chosen one is not shown.
		settings().putString("city", "cairo").commit();
		root.onDestroy();
		WeatherManager.reset();
		start();
		assertEquals("", shown());
	}

	@Test
	public void unitFollowsTheSettingThenTheLocale() {
		// Unit 0 follows the locale (US gives °F, France gives °C), 1 forces °F and 2 forces °C.
		// 212 °F is shown as 100 °C.
		Object[][] cases = { { 0, Locale.US, "°F" }, { 0, Locale.FRANCE, "°C" }, { 1, Locale.FRANCE, "°F" },
				{ 2, Locale.US, "°C" } };
		for (Object[] unitCase : cases) {
			settings().putInt("tempunit", (Integer) unitCase[0]).commit();
			Locale.setDefault((Locale) unitCase[1]);
			WeatherManager.reset();
			start();
			broadcast(212);
			int shown = unitCase[2].equals("°C") ? 100 : 212;
			assertEquals(reading(shown, shown, shown, (String) unitCase[2], ""), shown());
			root.onDestroy();
		}
	}

	@Test
	public void failedFetchChangesNothingShown() throws Exception {
		Intent service = start();
		// The first broadcast comes from the test. The loop waits for a second one, which the
		// service sends after its fetch fails against the stopped server.
		broadcast(50);
		server.destroy();
		server.waitFor();
		Robolectric.buildService(WeatherService.class, service).create().startCommand(0, 1);
		for (int i = 0; i < 100 && shadowOf(app).getBroadcastIntents().size() < 2; i++) {
			Thread.sleep(50);
			idle(0);
		}
		Intent failed = shadowOf(app).getBroadcastIntents().get(1);
		assertEquals(false, failed.getBooleanExtra("issucced", true));
		assertEquals(null, failed.getSerializableExtra("content"));
		// The failed broadcast has no content, and the 50 °F reading from before stays on screen.
		assertEquals(reading(50, 50, 50, "°F", ""), shown());
	}

	/** What WeatherService broadcasts, with every temperature at fahrenheit. */
	private void broadcast(int fahrenheit) {
		WeatherDataBean data = new WeatherDataBean();
		data.setmWeatherCurrT(fahrenheit);
		data.setmWeatherHighT(fahrenheit);
		data.setmWeatherLowT(fahrenheit);
		Intent it = new Intent("com.evrotia.goscreenlock.theme.tk725.getjar.weatherdfilter");
		it.putExtra("issucced", true);
		it.putExtra("content", data);
		app.sendBroadcast(it);
		// Delivers the broadcast to the receivers on the main looper before the caller reads the
		// view.
		idle(0);
	}
}
