/*
 * Shows the gesture recording panel for GestureSettingDialog: a scaled background image, a
 * recording view at the top and OK and Clear text buttons in the bottom corners. OK saves the
 * recorded gesture and closes the dialog, while Clear resets the recording. The lifecycle
 * callbacks have nothing to do here.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.tk725.getjar.R;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.DisplayScale;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.LifecycleListener;

final class GestureSettingPanel extends FrameLayout implements
		View.OnClickListener, LifecycleListener {

	final GestureSettingDialog dialog;
	private GestureRecordView gestureView;
	private TextView clearButton;
	private TextView okButton;

	public GestureSettingPanel(GestureSettingDialog dialog, Context context) {
		super(context);

		this.dialog = dialog;

		// Shares the font with ControlPanelLayout and loads it if this panel is created first.
		if (ControlPanelLayout.typeface == null) {
			ControlPanelLayout.typeface = Typeface.createFromAsset(
					getResources().getAssets(), "font/agencyr.ttf");
		}

		// Added first so it is drawn beneath the buttons and the recording view.
		ImageView view = new ImageView(getContext());
		view.setImageResource(R.drawable.tk725_gesture_setting_bg);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (677 * DisplayScale.scale), (int) (435 * DisplayScale.scale),
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		addView(view, params);

		okButton = new TextView(getContext());
		okButton.setOnClickListener(this);
		okButton.setBackgroundResource(R.drawable.gesture_setting_button_confirm_selected);
		okButton.setText(R.string.theme_unlock_setting_ok);
		okButton.setTypeface(ControlPanelLayout.typeface);
		// The size is in raw pixels and is scaled by hand like the layout sizes.
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * DisplayScale.scale);
		okButton.setGravity(Gravity.CENTER);
		okButton.setTextColor(0xffffffff);

		params = new FrameLayout.LayoutParams((int) (231 * DisplayScale.scale),
				(int) (76 * DisplayScale.scale), Gravity.BOTTOM | Gravity.LEFT);
		// Only OK gets an inset; Clear sits flush in the bottom right corner.
		params.leftMargin = (int) (23 * DisplayScale.scale);
		addView(okButton, params);

		clearButton = new TextView(getContext());
		clearButton.setOnClickListener(this);
		clearButton.setBackgroundResource(R.drawable.gesture_setting_button_cancel_selected);
		clearButton.setText(R.string.theme_unlock_setting_clear);
		clearButton.setTypeface(ControlPanelLayout.typeface);
		clearButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * DisplayScale.scale);
		clearButton.setGravity(Gravity.CENTER);
		clearButton.setTextColor(0xffffffff);

		params = new FrameLayout.LayoutParams((int) (231 * DisplayScale.scale),
				(int) (76 * DisplayScale.scale), Gravity.BOTTOM | Gravity.RIGHT);
		addView(clearButton, params);
		
		gestureView = new GestureRecordView(getContext());

		// Sized from GestureRecordView's static dimensions rather than from this panel's
		// background size.
		params = new FrameLayout.LayoutParams(GestureRecordView.viewWidth,
				GestureRecordView.viewHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		addView(gestureView, params);
	}

	/**
	 * Empty, like the other lifecycle methods: the panel has no state to start, pause or save.
	 */
	@Override
	public void onResume() {
	}

	@Override
	public void onStart(Bundle bundle) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onMonitor(Bundle bundle) {
	}

	@Override
	public void updateWeatherInfos(Bundle bundle) {
	}

	@Override
	public void onClick(View view) {
		// Matched by identity against the two buttons; clicks from any other view are ignored.
		if (view == okButton) {
			if (this.gestureView != null) {
				// Saved before finish so the gesture is stored before the dialog closes.
				gestureView.save();
				
				dialog.finish();
			}
			// Returns even when gestureView is null, so an OK click never falls through to
			// clearing.
			return;
		}

		if (view == clearButton && this.gestureView != null) {
			this.gestureView.clear();
		}
	}
}
