/*
 * Tests the gesture recording dialog and the provider row it saves to, using Robolectric. Each
 * dialog test opens GestureSettingDialog from the package's launch intent, draws on its panel with
 * Touches and clicks panel children by index. It then reads back the flag and the first codes
 * through MyBillingProvider. The first test also builds a RootView in a plain activity and checks
 * that drawing the saved path there broadcasts an unlock. The ControlPanelLayout statics are
 * cleared before that step, so the check does not rely on values the dialog left in them.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import static com.evrotia.goscreenlock.theme.tk725.getjar.view.Touches.draw;
import static com.evrotia.goscreenlock.theme.tk725.getjar.view.Touches.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.theme.tk725.getjar.util.MyBillingProvider;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.ThemeStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Recording the gesture in the theme's own dialog, and the state row it is kept in. */
@RunWith(RobolectricTestRunner.class)
public class GestureSettingDialogTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Activity dialog;

	/** Opens the dialog as the launcher does; gives its panel. */
	private ViewGroup open() {
		// Checks that the launcher entry point is the dialog, then builds the dialog with that
		// same intent.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(GestureSettingDialog.class.getName(), launch.getComponent().getClassName());
		dialog = Robolectric.buildActivity(GestureSettingDialog.class, launch).setup().get();
		idle(0);
		// The panel is the first child of the content frame. The tests use its children by index:
		// 1 saves and closes, 2 clears the drawing without closing, and 3 is the drawing area.
		return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The saved gesture flag and the first four codes, or an empty list when nothing is saved. */
	private String saved() {
		ArrayList<String> fields = new ArrayList<String>();
		try (Cursor row = app.getContentResolver().query(MyBillingProvider.CONTENT_URI, null, null, null, null)) {
			// Indexes 2 to 6 read COLUMNS[2] and point0 to point3. Putting moveToFirst in the loop
			// condition makes an empty cursor give "[]".
			for (int i = 2; row.moveToFirst() && i < 7; i++) {
				fields.add(row.getString(row.getColumnIndex(MyBillingProvider.COLUMNS[i])));
			}
		}
		return fields.toString();
	}

	@Test
	public void recordedGestureIsSavedAndUnlocksTheLockScreen() {
		ViewGroup panel = open();
		// Draws through points 0, 1 and 12, three points in all, which is enough for the dialog to
		// keep the path.
		draw(panel.getChildAt(3), 0, 1, 12);
		panel.getChildAt(1).performClick();
		assertTrue(dialog.isFinishing());
		// Code slots the path did not reach are saved as -1, so the fourth code reads -1.
		assertEquals("[true, 0, 1, 12, -1]", saved());

		ControlPanelLayout.gestureEnabled = false;
		Arrays.fill(ControlPanelLayout.pathCodes, -1);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RootView root = new RootView(host);
		host.setContentView(root);
		// An empty bundle reads false for every boolean setting it is asked for.
		root.onStart(new Bundle());
		idle(0);
		// Draws the same 0, 1, 12 path on the root's gesture area. The unlock must be the first
		// broadcast recorded, since the dialog sent none.
		draw(((ViewGroup) root.getChildAt(0)).getChildAt(2), 0, 1, 12);
		assertEquals(ThemeStats.ACTION_PREFIX + "unlock",
				shadowOf(app).getBroadcastIntents().get(0).getAction());
		// The host's bundle allowed no haptics.
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void shortPathsAndClearedDrawingsAreNotSaved() {
		ViewGroup panel = open();
		// A path through only two points, 10 and 11, is not kept: the flag stays false and every
		// code is -1.
		draw(panel.getChildAt(3), 10, 11);
		panel.getChildAt(1).performClick();
		assertEquals("[false, -1, -1, -1, -1]", saved());

		panel = open();
		// Clearing erases the three-point drawing without closing the dialog, so the save that
		// follows finds no path.
		draw(panel.getChildAt(3), 0, 1, 2);
		panel.getChildAt(2).performClick();
		assertFalse(dialog.isFinishing());
		panel.getChildAt(1).performClick();
		assertEquals("[false, -1, -1, -1, -1]", saved());
	}

	@Test
	public void touchOutsideClosesTheDialog() {
		open();
		// ACTION_OUTSIDE at -5, -5 is the event a window gets for a touch beyond its bounds.
		MotionEvent outside = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_OUTSIDE, -5, -5, 0);
		dialog.dispatchTouchEvent(outside);
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void providerKeepsOneRowWithFlagsAsText() {
		// Before any insert the cursor has no row, so the helper gives an empty list.
		assertEquals("[]", saved());
		// Two inserts are made; the second clears the first, so one row remains, holding value 2.
		for (int value = 1; value <= 2; value++) {
			ContentValues values = new ContentValues();
			values.put(MyBillingProvider.COLUMNS[0], value);
			// The flags come back as the text "true" or "false", because the provider stores each
			// value with getAsString.
			values.put(MyBillingProvider.COLUMNS[1], value == 1);
			values.put(MyBillingProvider.COLUMNS[2], value == 2);
			// The codes are i times value, so after the second pass point11, at index 14, holds 14
			// × 2 = 28.
			for (int i = 3; i < 15; i++) {
				values.put(MyBillingProvider.COLUMNS[i], i * value);
			}
			app.getContentResolver().insert(MyBillingProvider.CONTENT_URI, values);
		}
		try (Cursor row = app.getContentResolver().query(MyBillingProvider.CONTENT_URI, null, null, null, null)) {
			assertEquals(1, row.getCount());
			row.moveToFirst();
			assertEquals("2", row.getString(row.getColumnIndex(MyBillingProvider.COLUMNS[0])));
			assertEquals("false", row.getString(row.getColumnIndex(MyBillingProvider.COLUMNS[1])));
			assertEquals("true", row.getString(row.getColumnIndex(MyBillingProvider.COLUMNS[2])));
			assertEquals("28", row.getString(row.getColumnIndex(MyBillingProvider.COLUMNS[14])));
		}
	}
}
