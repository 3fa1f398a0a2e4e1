/*
 * Top-level lock screen view that keeps shared state current and forwards every lifecycle, monitor
 * and weather call to its LifecycleListener children. onStart stores the system state, fills
 * DisplayScale, adds a ControlPanelLayout and schedules a RootViewInitializer 500 ms later.
 * onDestroy runs onPause first, then recycles theme resources and stops and resets the weather
 * manager before passing destroy down.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.theme.tk725.getjar.R;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.DisplayScale;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.LifecycleListener;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.ScreenInfo;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.SystemState;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.ThemeRecycler;
import com.evrotia.goscreenlock.theme.tk725.getjar.util.WeatherManager;

/***
 * 
 * 这个类是用来处理界面上的各种各样的信息
 *
 */
public class RootView extends LinearLayout implements LifecycleListener {

	// Weather
    WeatherManager weatherManager;
    
    /**
     * Indexed by button index 0 to 3 through updateBG; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] bgResIds = new int[]{R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg};
	
	public RootView(Context context) {
		super(context);
		initView(context);
	}

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		ScreenInfo.init(context);
	}
	
	public void updateBG(int index) {
		setBackgroundResource(bgResIds[index]);
	}

	/**
	 * A non-null bundle must carry "type", or equals throws NullPointerException; children get the
	 * bundle even when the type matches none of these.
	 */
	public void onMonitor(Bundle data) {
		if (data != null) {
			String type = data.getString("type");
			if (type.equals("call")) {
				SystemState.callState = data.getInt("param");
			} else if (type.equals("sms")) {
				SystemState.smsState = data.getInt("param");
			} else if (type.equals("batterystate")) {
				SystemState.batteryState = data.getInt("param");
			} else if (type.equals("batterylevel")) {
				SystemState.batteryLevel = data.getInt("param");
			}
			int N = getChildCount();
			for (int i = 0; i < N; i++) {
				View view = getChildAt(i);
				if (view instanceof LifecycleListener) {
					((LifecycleListener) view).onMonitor(data);
				}
			}
		}
	}

	public void onStart(Bundle data) {
		if (data != null) {
			SystemState.update(data);
			DisplayScale.width = ScreenInfo.screenWidth;
			int statusHeight = ScreenInfo.getStatusBarHeight(getContext());
			// In full screen the status bar height is not subtracted.
			if (SystemState.fullScreen) {
				DisplayScale.screenHeight = ScreenInfo.screenHeight;
			} else {
				DisplayScale.screenHeight = ScreenInfo.screenHeight - statusHeight;
			}
			// Reference layout is 720 by 1280. Example: a 1080 by 1920 screen with a 72 px status
			// bar, not full screen, gives height 1848, scale 1.5 and vertical scale 1.44375.
			DisplayScale.scale = DisplayScale.width / 720.0F;
			DisplayScale.verticalScale = DisplayScale.screenHeight / 1280.0F;
			DisplayScale.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // DisplayScale is filled above, so views that read it when created, such as
            // SlideButton, must be built after this point.
            ControlPanelLayout controlPanel = new ControlPanelLayout(getContext());
            addView(controlPanel, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            postDelayed(new RootViewInitializer(this), 500);
			
			// Runs after addView, so the new control panel also receives onStart.
			int N = getChildCount();
			for (int i = 0; i < N; i++) {
				View view = getChildAt(i);
				if (view instanceof LifecycleListener) {
					((LifecycleListener) view).onStart(data);
				}
			}
		}
	}

	public void onResume() {
		SystemState.resumed = true;
		int N = getChildCount();
		for (int i = 0; i < N; i++) {
			View view = getChildAt(i);
			if (view instanceof LifecycleListener) {
				((LifecycleListener) view).onResume();
			}
		}
	}

	public void onPause() {
		SystemState.resumed = false;
		// The refresh broadcast is sent only once a weather manager has been set.
		if(weatherManager!=null){
			WeatherManager.sendReflushBroadcast();
		}
		int N = getChildCount();
		for (int i = 0; i < N; i++) {
			View view = getChildAt(i);
			if (view instanceof LifecycleListener) {
				((LifecycleListener) view).onPause();
			}
		}
	}

	public void onStop() {
		int N = getChildCount();
		for (int i = 0; i < N; i++) {
			View view = getChildAt(i);
			if (view instanceof LifecycleListener) {
				((LifecycleListener) view).onStop();
			}
		}
	}

	public void onDestroy() {
		// onPause runs first so the refresh broadcast and the resumed flag are handled while the
		// manager still exists.
		onPause();
		ThemeRecycler.getInstance().recycle();
		weatherManager.stop();
        // Reset follows stop because stop still needs the static context that reset clears.
        WeatherManager.reset();
        weatherManager = null;
		int N = getChildCount();
		for (int i = 0; i < N; i++) {
			View view = getChildAt(i);
			if (view instanceof LifecycleListener) {
				((LifecycleListener) view).onDestroy();
			}
		}
	}

	public void updateWeatherInfos(Bundle bundle) {
		int N = getChildCount();
		for (int i = 0; i < N; i++) {
			View view = getChildAt(i);
			if (view instanceof LifecycleListener) {
				((LifecycleListener) view).updateWeatherInfos(bundle);
			}
		}
	}
	

}
