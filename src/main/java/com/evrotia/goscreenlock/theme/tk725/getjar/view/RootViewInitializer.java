package com.evrotia.goscreenlock.theme.tk725.getjar.view;

import com.evrotia.goscreenlock.theme.tk725.getjar.util.WeatherManager;

/**
 * Posted by RootView 500 ms after onStart: starts the weather, with the RootView as listener.
 */
final class RootViewInitializer implements Runnable {
	final RootView rootView;

	RootViewInitializer(RootView rootView) {
		this.rootView = rootView;
	}

	public void run() {
		rootView.weatherManager = WeatherManager.getInstance(rootView.getContext(), rootView);
		rootView.weatherManager.start();
	}
}
