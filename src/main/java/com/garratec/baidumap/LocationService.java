/*
 * Wraps one LocationClient built on the application context rather than the caller's, so it keeps
 * no activity alive. Callers register listeners and set an option while the client is stopped,
 * then start it; stop and unregister undo this. start and stop both check isStarted, so a repeated
 * call has no effect.
 */
package com.garratec.baidumap;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Owns the one location client of the app.
 */
public class LocationService {

	private LocationClient client = null;
	private LocationClientOption mOption;

	public LocationService(Context context) {
		client = new LocationClient(context.getApplicationContext());
	}

	public boolean registerListener(BDAbstractLocationListener listener) {
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	public void unregisterListener(BDAbstractLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	/**
	 * The option can be changed only while the client is stopped.
	 */
	public boolean setLocationOption(LocationClientOption option) {
		if (option == null || client.isStarted()) {
			return false;
		}
		client.setLocOption(option);
		return true;
	}

	/**
	 * Baidu coordinates with the address, which BaiduMapUtils.getCoordinate needs.
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		// Built on the first call and cached, so every caller gets and shares the same instance,
		// and a change made by one caller is seen by all.
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setCoorType(Constant.CoorType_BD09LL);
			mOption.setIsNeedAddress(true);
		}
		return mOption;
	}

	public void start() {
		if (!client.isStarted()) {
			client.start();
		}
	}

	public void stop() {
		if (client.isStarted()) {
			client.stop();
		}
	}
}
