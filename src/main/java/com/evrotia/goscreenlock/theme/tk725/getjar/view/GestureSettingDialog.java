/*
 * Fills the shared DisplayScale values from the screen width and the height less the status bar.
 * It then shows a GestureSettingPanel sized to 667 by 447 reference pixels, scaled by width.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.os.Bundle;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.theme.tk725.getjar.util.DisplayScale;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.ScreenInfo;

public class GestureSettingDialog extends DialogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenInfo.init(getApplicationContext());
		DisplayScale.width = ScreenInfo.screenWidth;
		int statusHeight = ScreenInfo.getStatusBarHeight(getApplicationContext());
		DisplayScale.screenHeight = ScreenInfo.screenHeight - statusHeight;
		// Example: a 1080 px wide screen gives scale 1.5, so the content is (int) 1000.5 = 1000 by
		// (int) 670.5 = 670 pixels.
		DisplayScale.scale = DisplayScale.width / 720.0F;
		DisplayScale.verticalScale = DisplayScale.screenHeight / 1280.0F;
		DisplayScale.touchSlop = ViewConfiguration.get(getApplicationContext()).getScaledTouchSlop();
		GestureSettingPanel panel = new GestureSettingPanel(this, this.getApplicationContext());
		
		setContentView(panel, new ViewGroup.LayoutParams((int)(667 * DisplayScale.scale), (int)(447 * DisplayScale.scale)));
		
	}
	
}
