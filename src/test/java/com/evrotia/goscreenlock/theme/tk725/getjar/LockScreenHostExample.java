/*
 * Drives a RootView inside a Robolectric activity the way the lock-screen host would, printing
 * what happens rather than asserting. It starts the theme with full-screen and haptic settings,
 * advances past the delayed start, and starts the requested WeatherService by hand. It then polls
 * until a degree sign shows, feeds phone-state monitor bundles, renders the view to
 * target/lockscreen.png and shuts everything down. The weather step needs a server answering at
 * the configured address.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.tk725.getjar.util.ThemeStats;
import com.evrotia.goscreenlock.theme.tk725.getjar.view.RootView;
import com.evrotia.goscreenlock.theme.tk725.getjar.weather.util.WeatherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Stand-in for the lock-screen host app, which can't be had here: it shows the theme's RootView in
 * a window and drives it as the host does. The weather stand-in (stubs/) must be running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenHostExample {
	@Test
	public void run() throws Exception {
		ActivityController<Activity> window = Robolectric.buildActivity(Activity.class);
		// The theme is set before setup creates the window, so it applies to the activity's decor.
		window.get().setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		Activity activity = window.setup().get();
		// Listens for the unlock and themepreview broadcasts the theme sends, printing each one
		// received.
		IntentFilter filter = new IntentFilter(ThemeStats.ACTION_PREFIX + "unlock");
		filter.addAction(ThemeStats.ACTION_PREFIX + "themepreview");
		activity.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				System.out.println("host: the theme sends " + intent.getAction());
			}
		}, filter);

		RootView root = new RootView(activity);
		activity.setContentView(root);
		Bundle settings = new Bundle();
		settings.putBoolean("isFullScreen", true);
		settings.putBoolean("isHaptic", true);
		root.onStart(settings);
		root.onResume();

		// Advancing the main looper by 500 ms lets the delayed start posted in onStart run and ask
		// for the weather service.
		idle(500);
		Intent asked = shadowOf(activity.getApplication()).getNextStartedService();
		System.out.println("host: the theme asks for " + asked.getComponent().getClassName());
		// Robolectric only records startService calls, so the test builds the service from the
		// recorded intent and runs onCreate and onStartCommand itself.
		ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class, asked)
				.create().startCommand(0, 1);
		// Polls up to 50 times, 100 ms apart, for about five seconds. The download runs on its own
		// thread, and its broadcast is only delivered when the main looper is idled.
		for (int i = 0; i < 50 && !texts(root).contains("°"); i++) {
			Thread.sleep(100);
			idle(0);
		}

		// Each bundle carries a type and an int param, as the host's monitor calls do. A
		// batterystate of 2 is BatteryManager.BATTERY_STATUS_CHARGING.
		monitor(root, "call", 2);
		monitor(root, "sms", 3);
		monitor(root, "batterystate", 2);
		monitor(root, "batterylevel", 76);
		monitor(root, "themepreview", 1);
		idle(100);
		System.out.println("lock view shows:" + texts(root));

		// Real pixels come from the class's NATIVE graphics mode. The root must already be laid
		// out, because a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/lockscreen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("host: screen written to target/lockscreen.png");

		// Closes in the host's order, then destroys the service so its reflush receiver is
		// unregistered.
		root.onPause();
		root.onStop();
		root.onDestroy();
		service.destroy();
		System.out.println("host: theme closed");
	}

	private static void monitor(RootView root, String type, int param) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putInt("param", param);
		root.onMonitor(bundle);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Collects TextView texts depth first, one per indented line. Only ViewGroups are checked for
	 * visibility, so a hidden panel's children are skipped but a hidden TextView in a visible
	 * group is still listed.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return "\n  " + ((TextView) view).getText();
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
