/*
 * Thin wrapper around one Baidu LocationClient: listeners, option, start and stop all go straight
 * to that client. The cached default option takes effect only once it is passed to
 * setLocationOption.
 */
package com.games.GameLibLua;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps one Baidu LocationClient built on the given context.
 */
public class LocationService {
	private LocationClient client = null;
	private LocationClientOption mOption;

	public LocationService(Context locationContext) {
		client = new LocationClient(locationContext);
	}

	public void registerListener(BDAbstractLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDAbstractLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	/**
	 * The option a game wants: GPS on and the address of each fix.
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		// Built once and cached, so every later call returns the same object, and changes a caller
		// makes to it persist.
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setOpenGps(true);
			mOption.setIsNeedAddress(true);
		}
		return mOption;
	}

	/**
	 * The option in use.
	 */
	public LocationClientOption getOption() {
		// Read back from the client rather than from mOption, so it reflects what
		// setLocationOption last gave the client.
		return client.getLocOption();
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
