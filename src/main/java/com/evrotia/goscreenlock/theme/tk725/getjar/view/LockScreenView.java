/*
 * Builds the top panel in code and passes each host lifecycle call on to its button group,
 * updating its own texts first. The button group fills a left strip 300 design units wide. A
 * 360-unit column centred on the right stacks the weather, forecast, phone state and music lines,
 * all sized by DisplayScale.scale. onStart and onMonitor redraw the phone state from SystemState,
 * and updateWeatherInfos fills the two weather lines from the bundle. A click on the music line
 * asks the parent ControlPanelLayout to toggle its expanded state.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.tk725.getjar.R;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.DisplayScale;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.LifecycleListener;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.SystemState;
import com.evrotia.goscreenlock.theme.tk725.getjar.weather.util.WeatherDataBean;

/**
 * Top panel: the background buttons on the left; the weather, the phone state and the music
 * control on the right.
 */
public final class LockScreenView extends FrameLayout implements LifecycleListener,
		View.OnClickListener {
	/** A direct child: SlideButton climbs from it to RootView. */
	private ButtonGroup buttonGroup;
	TextView weatherView;
	TextView daysView;
	TextView stateView;
	TextView musicButton;

	public LockScreenView(Context context) {
		super(context);

		buttonGroup = new ButtonGroup(getContext());
		// On a 1080-pixel-wide screen the scale is 1.5, so this strip is 450 px wide and the right
		// column is 540 px.
		addView(buttonGroup, new FrameLayout.LayoutParams((int) (300 * DisplayScale.scale),
				LayoutParams.MATCH_PARENT, Gravity.LEFT));

		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (360 * DisplayScale.scale), LayoutParams.WRAP_CONTENT, Gravity.RIGHT
						| Gravity.CENTER_VERTICAL);
		addView(column, params);

		// Sizes are in 720-wide design pixels and addText multiplies them by scale, so 60 becomes
		// 90 px at scale 1.5.
		weatherView = addText(column, 60);
		daysView = addText(column, 30);
		stateView = addText(column, 26);
		musicButton = addText(column, 40);
		// The music button is a plain TextView made clickable, styled like the other lines apart
		// from its centring and background.
		musicButton.setText(R.string.theme_music);
		musicButton.setGravity(Gravity.CENTER);
		musicButton.setBackgroundColor(0xff0c6cb0);
		musicButton.setOnClickListener(this);
	}

	/**
	 * Text size is set in pixels rather than sp, so it follows the screen width and ignores the
	 * user's font scale. ControlPanelLayout.typeface is read once here, so a later change does not
	 * reach views already built.
	 */
	private TextView addText(LinearLayout column, float size) {
		TextView view = new TextView(getContext());
		view.setTypeface(ControlPanelLayout.typeface);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * DisplayScale.scale);
		view.setTextColor(0xffffffff);
		int padding = (int) (12 * DisplayScale.scale);
		view.setPadding(padding, padding, padding, padding);
		column.addView(view);
		return view;
	}

	private void showState() {
		// Only the charging status adds the charging text; any other battery status passes an
		// empty string in its place.
		boolean charging = SystemState.batteryState == BatteryManager.BATTERY_STATUS_CHARGING;
		stateView.setText(getResources().getString(R.string.theme_phone_state,
				SystemState.callState, SystemState.smsState, SystemState.batteryLevel,
				charging ? getResources().getString(R.string.theme_charging) : ""));
	}

	/**
	 * The parent must be a ControlPanelLayout, or the cast throws ClassCastException.
	 */
	public void onClick(View v) {
		((ControlPanelLayout) getParent()).toggleExpanded();
	}

	public void onStart(Bundle bundle) {
		// The state is drawn from whatever SystemState already holds before the button group
		// starts.
		showState();
		buttonGroup.onStart(bundle);
	}

	public void onResume() {
		buttonGroup.onResume();
	}

	public void onPause() {
		buttonGroup.onPause();
	}

	public void onStop() {
		buttonGroup.onStop();
	}

	public void onDestroy() {
		buttonGroup.onDestroy();
	}

	public void onMonitor(Bundle bundle) {
		showState();
		buttonGroup.onMonitor(bundle);
	}

	/** Current, high and low in the bundle's unit, then high/low of each following day. */
	public void updateWeatherInfos(Bundle bundle) {
		// Expects a unit string and a WeatherDataBean under "content". The temperatures are shown
		// as stored, with no conversion here.
		String unit = bundle.getString("unit");
		WeatherDataBean data = (WeatherDataBean) bundle.getSerializable("content");
		weatherView.setText(getResources().getString(R.string.theme_weather,
				data.getmWeatherCurrT(), data.getmWeatherHighT(), data.getmWeatherLowT(), unit));
		StringBuilder days = new StringBuilder();
		// Each following day adds "high/low" plus the unit and two spaces, and trim drops the
		// spaces after the last one. For example, days 70/55 and 68/50 with °F give "70/55°F
		// 68/50°F".
		for (WeatherDataBean day : data.getWeaterThemePreList()) {
			days.append(day.getmWeatherHighT()).append('/').append(day.getmWeatherLowT())
					.append(unit).append("  ");
		}
		daysView.setText(days.toString().trim());
		buttonGroup.updateWeatherInfos(bundle);
	}
}
