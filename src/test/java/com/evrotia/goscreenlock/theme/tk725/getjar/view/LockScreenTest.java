/*
 * Drives the lock screen through RootView as its host would: onStart with a settings bundle,
 * onResume, onMonitor, and onPause, onStop and onDestroy, all on a Robolectric activity. Each test
 * checks the resulting views, the static state on ControlPanelLayout, the broadcasts, tones,
 * vibration and media keys. Those statics act as process-wide saved state, so newProcess resets
 * them before every test, and restart calls it between onDestroy and start to mimic a new process
 * that must reload what was saved. Helpers find views by child index, so a change in child order
 * breaks every lookup. Time moves only through idle on the main looper.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import static com.evrotia.goscreenlock.theme.tk725.getjar.view.Touches.draw;
import static com.evrotia.goscreenlock.theme.tk725.getjar.view.Touches.idle;
import static com.evrotia.goscreenlock.theme.tk725.getjar.view.Touches.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.tk725.getjar.R;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.DisplayScale;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.MyBillingProvider;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.SystemState;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.ThemeStats;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.WeatherManager;
import com.evrotia.goscreenlock.theme.tk725.getjar.weather.util.WeatherService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.Arrays;

/** What the lock screen does, driven through RootView as the host drives it. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private RootView root;

	@Before
	public void newProcess() {
		// Each test starts from the defaults: style 0, gesture off, and every path slot -1, which
		// the saved row in the last test shows for a slot never drawn.
		ControlPanelLayout.savedStyle = 0;
		ControlPanelLayout.gestureEnabled = false;
		Arrays.fill(ControlPanelLayout.pathCodes, -1);
		WeatherManager.reset();
	}

	/**
	 * The bundle turns haptics on, which the first test reads back from SystemState. The final
	 * idle(0) runs whatever start and resume posted to the main looper.
	 */
	private void start() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new RootView(activity);
		activity.setContentView(root);
		Bundle settings = new Bundle();
		settings.putBoolean("isHaptic", true);
		root.onStart(settings);
		root.onResume();
		idle(0);
	}

	private ControlPanelLayout panel() {
		return (ControlPanelLayout) root.getChildAt(0);
	}

	private LockScreenView lockView() {
		return (LockScreenView) panel().getChildAt(0);
	}

	/**
	 * The third child of the panel is the GestureUnlockView. The first test asserts its type.
	 */
	private View pad() {
		return panel().getChildAt(2);
	}

	private String tip() {
		return ((TextView) ((ViewGroup) pad()).getChildAt(0)).getText().toString();
	}

	/**
	 * The lock view's first child holds the buttons, indexed 0 to 3. The third child of each
	 * button is the image that slides and shows the selected or plain circle.
	 */
	private ImageView thumb(int button) {
		return (ImageView) ((ViewGroup) ((ViewGroup) lockView().getChildAt(0)).getChildAt(button)).getChildAt(2);
	}

	/**
	 * getCreatedFromResId returns the resource a drawable was loaded from, so assertions can
	 * compare against R.drawable ids. ImageViews are checked by their drawable and other views by
	 * their background.
	 */
	private static int resId(Object drawable) {
		return shadowOf(drawable instanceof ImageView ? ((ImageView) drawable).getDrawable()
				: ((View) drawable).getBackground()).getCreatedFromResId();
	}

	/**
	 * The 500 ms hold is needed: the third test shows that the same move without the hold selects
	 * nothing.
	 */
	private void slide(int button, int distance) {
		touch(thumb(button), MotionEvent.ACTION_DOWN, 10, 10);
		idle(500);
		touch(thumb(button), MotionEvent.ACTION_MOVE, 10 + distance, 10);
		touch(thumb(button), MotionEvent.ACTION_UP, 10 + distance, 10);
	}

	/**
	 * Counts every broadcast sent so far whose action is ThemeStats.ACTION_PREFIX plus this
	 * suffix, for example "unlock".
	 */
	private long sent(String action) {
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(it -> (ThemeStats.ACTION_PREFIX + action).equals(it.getAction())).count();
	}

	private void restart() {
		// Runs the posted work of the last 500 ms before the view is destroyed.
		idle(500);
		root.onDestroy();
		newProcess();
		start();
	}

	private void monitor(String type, int param) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putInt("param", param);
		root.onMonitor(bundle);
	}

	@Test
	public void lockScreenComesUpWithSavedState() {
		start();
		ControlPanelLayout.savedStyle = 2;
		restart();
		assertTrue(SystemState.hapticEnabled);
		assertFalse(SystemState.fullScreen);
		assertEquals(1f, DisplayScale.scale, 0.001f);
		assertEquals(View.GONE, panel().getChildAt(1).getVisibility());
		assertTrue(pad() instanceof GestureUnlockView);
		assertEquals(R.drawable.tk725_bg_2_circle_selector, resId(thumb(2)));
		assertEquals(R.drawable.bg_3, resId(root));
		assertEquals(app.getString(R.string.theme_unlock_tips), tip());
	}

	@Test
	public void slidingAButtonChoosesTheBackgroundAndKeepsIt() {
		start();
		int tones = ShadowToneGenerator.getPlayedTones().size();
		// At scale 1 a slide of 87 px selects button 1. That saves style 1, sets bg_2, puts thumb
		// 0 back to its plain circle and plays exactly one tone.
		slide(1, 87);
		assertEquals(1, ControlPanelLayout.savedStyle);
		assertEquals(R.drawable.bg_2, resId(root));
		assertEquals(R.drawable.tk725_bg_1_circle_selector, resId(thumb(1)));
		assertEquals(R.drawable.tk725_bg_0_circle, resId(thumb(0)));
		assertEquals(tones + 1, ShadowToneGenerator.getPlayedTones().size());

		restart();
		assertEquals(R.drawable.bg_2, resId(root));
		assertEquals(R.drawable.tk725_bg_1_circle_selector, resId(thumb(1)));
	}

	@Test
	public void shortSlideOrNoLongPressSelectsNothing() {
		start();
		slide(3, 86);
		assertEquals(0, ControlPanelLayout.savedStyle);
		assertEquals(0, ((FrameLayout.LayoutParams) thumb(3).getLayoutParams()).leftMargin);
		touch(thumb(3), MotionEvent.ACTION_DOWN, 10, 10);
		touch(thumb(3), MotionEvent.ACTION_MOVE, 200, 10);
		touch(thumb(3), MotionEvent.ACTION_UP, 200, 10);
		assertEquals(0, ControlPanelLayout.savedStyle);
		assertEquals(R.drawable.tk725_bg_3_circle, resId(thumb(3)));
	}

	@Test
	public void savedGestureUnlocksAndOthersShowTheWrongTip() {
		ControlPanelLayout.gestureEnabled = true;
		System.arraycopy(new int[] { 0, 11, 12 }, 0, ControlPanelLayout.pathCodes, 0, 3);
		start();
		int tones = ShadowToneGenerator.getPlayedTones().size();
		String wrong = app.getString(R.string.theme_unlock_wrong_tips);
		draw(pad(), 0, 11, 12, 13);
		draw(pad(), 0, 11);
		draw(pad(), 0, 12, 1, 2);
		assertEquals(0, sent("unlock"));
		assertEquals(wrong, tip());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertEquals(tones + 9, ShadowToneGenerator.getPlayedTones().size());

		// Neighbours only: 2 is skipped from 0, and 11 can't come twice.
		draw(pad(), 0, 2, 11, 0, 12);
		// The last draw reduces to the saved path 0, 11, 12 and sends exactly one unlock.
		assertEquals(1, sent("unlock"));
	}

	@Test
	public void wrongTipReturnsThreeSecondsAfterTheLastError() {
		start();
		draw(pad(), 0, 1);
		idle(2000);
		draw(pad(), 10);
		idle(2000);
		assertEquals(app.getString(R.string.theme_unlock_wrong_tips), tip());
		idle(1000);
		assertEquals(app.getString(R.string.theme_unlock_tips), tip());
		assertEquals(3, panel().getChildCount());
	}

	@Test
	public void tipReleasingItsFocusKeepsItsOtherViewState() {
		start();
		MarqueeTextView tip = (MarqueeTextView) ((ViewGroup) pad()).getChildAt(0);
		tip.setSelected(true);
		tip.onResume();
		tip.onPause();
		assertTrue(tip.isSelected());
	}

	@Test
	public void newGestureIsConfirmedAndSavedForTheNextStart() {
		// With no gesture saved, the three-point draw opens the confirm box as the panel's fourth
		// child. Its child 3 closes the box without saving.
		start();
		draw(pad(), 0, 1, 2);
		ViewGroup box = (ViewGroup) ((ViewGroup) panel().getChildAt(3)).getChildAt(0);
		assertEquals(View.VISIBLE, panel().getChildAt(3).getVisibility());
		box.getChildAt(3).performClick();
		assertEquals(View.GONE, panel().getChildAt(3).getVisibility());
		assertFalse(ControlPanelLayout.gestureEnabled);

		// Child 2 of the box saves this path and unlocks once.
		draw(pad(), 10, 11, 21, 22);
		box.getChildAt(2).performClick();
		assertEquals(View.GONE, panel().getChildAt(3).getVisibility());
		assertEquals(1, sent("unlock"));

		restart();
		// After the restart only the full four-point path unlocks. The wrong tip from the
		// three-point draw is still shown after that unlock.
		draw(pad(), 10, 11, 21);
		draw(pad(), 10, 11, 21, 22);
		assertEquals(2, sent("unlock"));
		assertEquals(app.getString(R.string.theme_unlock_wrong_tips), tip());
	}

	@Test
	public void musicPanelFlipsInAndOutAndSendsMediaKeys() {
		start();
		// The top margin of the collapsed pad is the baseline. Opening the panel pushes the pad
		// down by innerHeight - spacing, and closing it returns the pad to this value.
		int collapsed = ((FrameLayout.LayoutParams) pad().getLayoutParams()).topMargin;
		lockView().musicButton.performClick();
		// The 400 ms idle lets the flip finish before its result is checked.
		idle(400);
		assertEquals(View.VISIBLE, panel().middleView.getVisibility());
		assertEquals(collapsed + ControlPanelLayout.innerHeight - ControlPanelLayout.spacing,
				((FrameLayout.LayoutParams) pad().getLayoutParams()).topMargin);
		for (int i = 0; i < 3; i++) {
			panel().middleView.getChildAt(i).performClick();
		}
		// Each key event is encoded as keyCode * 10 + action, where down is 0 and up is 1. So the
		// three buttons give previous, play/pause and next, each as down then up. The array holds
		// exactly six events.
		int[] codes = new int[6];
		int i = 0;
		for (KeyEvent key : shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.getDispatchedMediaKeyEvents()) {
			codes[i++] = key.getKeyCode() * 10 + key.getAction();
		}
		assertEquals(Arrays.toString(new int[] { KeyEvent.KEYCODE_MEDIA_PREVIOUS * 10,
				KeyEvent.KEYCODE_MEDIA_PREVIOUS * 10 + 1, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE * 10,
				KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE * 10 + 1, KeyEvent.KEYCODE_MEDIA_NEXT * 10,
				KeyEvent.KEYCODE_MEDIA_NEXT * 10 + 1 }), Arrays.toString(codes));

		lockView().musicButton.performClick();
		idle(400);
		assertEquals(View.GONE, panel().middleView.getVisibility());
		assertFalse(panel().musicPanelShown);
		assertEquals(collapsed, ((FrameLayout.LayoutParams) pad().getLayoutParams()).topMargin);
	}

	@Test
	public void phoneStateShowsOnTheLockView() {
		start();
		// Calls, messages and battery level fill theme_phone_state. Its last argument is the
		// charging text, or "" once the battery stops charging.
		monitor("call", 2);
		monitor("sms", 5);
		monitor("batterystate", android.os.BatteryManager.BATTERY_STATUS_CHARGING);
		monitor("batterylevel", 76);
		assertEquals(app.getString(R.string.theme_phone_state, 2, 5, 76,
				app.getString(R.string.theme_charging)), lockView().stateView.getText().toString());
		monitor("batterystate", android.os.BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals(app.getString(R.string.theme_phone_state, 2, 5, 76, ""),
				lockView().stateView.getText().toString());
	}

	@Test
	public void themePreviewHandleSendsTheActionWhenPulledFarEnough() {
		start();
		// Param 0 adds nothing. Param 1 adds a SwipeHandleView as the panel's fourth child.
		monitor("themepreview", 0);
		assertEquals(3, panel().getChildCount());
		monitor("themepreview", 1);
		View handle = panel().getChildAt(3);
		assertTrue(handle instanceof SwipeHandleView);
		// A pull of 100 px sends nothing and a pull of 101 px sends one themepreview. The count is
		// cumulative, so pull - 100 gives 0 and then 1. Both times the handle snaps back to a top
		// margin of -225.
		for (int pull : new int[] { 100, 101 }) {
			touch(handle, MotionEvent.ACTION_DOWN, 5, 0);
			touch(handle, MotionEvent.ACTION_MOVE, 5, pull);
			touch(handle, MotionEvent.ACTION_UP, 5, pull);
			assertEquals(-225, ((FrameLayout.LayoutParams) handle.getLayoutParams()).topMargin);
			assertEquals(pull - 100, sent("themepreview"));
		}
	}

	@Test
	public void closingDownSavesTheStateAndStopsTheWeather() {
		start();
		idle(500);
		// These values are changed after start, so the provider row can only hold them if onPause,
		// onStop or onDestroy writes them.
		ControlPanelLayout.savedStyle = 3;
		ControlPanelLayout.pathCodes[0] = 21;
		root.onPause();
		root.onStop();
		root.onDestroy();
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(WeatherService.class.getName(), stopped.getComponent().getClassName());
		// The row's columns used here are: 0 style, 2 gesture on, 3 and 4 the first two path
		// slots, where the untouched second slot is still -1.
		try (Cursor row = app.getContentResolver().query(MyBillingProvider.CONTENT_URI, null, null, null, null)) {
			row.moveToFirst();
			assertEquals("3", row.getString(0));
			assertEquals("false", row.getString(2));
			assertEquals("21", row.getString(3));
			assertEquals("-1", row.getString(4));
		}
	}
}
