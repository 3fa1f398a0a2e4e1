package com.evrotia.goscreenlock.theme.tk725.getjar.weather.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One city's weather: temperatures in whole degrees, °F as the server sends them, and the
 * following days.
 */
public class WeatherDataBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mCityId;
	private int mWeatherCurrT;
	private int mWeatherHighT;
	private int mWeatherLowT;
	private ArrayList<WeatherDataBean> mWeatherThemePreList = new ArrayList<WeatherDataBean>();

	public String getmCityId() {
		return mCityId;
	}

	public void setmCityId(String cityId) {
		mCityId = cityId;
	}

	public int getmWeatherCurrT() {
		return mWeatherCurrT;
	}

	public void setmWeatherCurrT(int temp) {
		mWeatherCurrT = temp;
	}

	public int getmWeatherHighT() {
		return mWeatherHighT;
	}

	public void setmWeatherHighT(int temp) {
		mWeatherHighT = temp;
	}

	public int getmWeatherLowT() {
		return mWeatherLowT;
	}

	public void setmWeatherLowT(int temp) {
		mWeatherLowT = temp;
	}

	/** The following days; only their high and low are set. */
	public ArrayList<WeatherDataBean> getWeaterThemePreList() {
		return mWeatherThemePreList;
	}
}
