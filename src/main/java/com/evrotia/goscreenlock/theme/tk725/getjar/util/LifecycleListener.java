package com.evrotia.goscreenlock.theme.tk725.getjar.util;

import android.os.Bundle;

/**
 * The calls the lock-screen host makes on the theme's views, passed on down the view tree.
 */
public interface LifecycleListener {
	void onStart(Bundle bundle);

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onMonitor(Bundle bundle);

	void updateWeatherInfos(Bundle bundle);
}
