/*
 * Gives the host app one entry point per Android lifecycle callback and fans each call out to
 * device info, PlatformUtils, ThirdManager and the network and map utilities. onApplication must
 * run first: it lets the listener register delegates before ThirdManager initialises them and
 * ensures a config delegate exists. onCreate then records the activity that ThirdManager uses for
 * dialogs and app info.
 */
package com.meldato.third;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garratec.baidumap.BaiduMapUtils;
import com.meldato.platform.PlatformUtils;
import com.meldato.util.DeviceInfo;
import com.meldato.util.NetworkManager;

public class ZXSdk {

	public static void onCreate(Activity act) {
		DeviceInfo.init(act);
		PlatformUtils.onCreate(act);
		ThirdManager.onActivity(act);
		NetworkManager.ListenSignalStrength(act);
	}

	public static final boolean onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// PlatformUtils is asked first; ThirdManager delegates see the result only if
		// PlatformUtils does not claim it.
		if (PlatformUtils.onActivityResult(requestCode, resultCode, data)) {
			return true;
		}
		if (ThirdManager.onActivityResult(requestCode, resultCode, data)) {
			return true;
		}
		return false;
	}

	public static final void onApplication(Application app,
			ThirdListener listener) {
		try {
			if (listener != null) {
				// Registering before ThirdManager.onApplication is what lets these delegates
				// receive the application callback.
				listener.registerDelegate();
			}
			ThirdConfigDelegate delegate = ThirdManager.getConfigDelegate();
			// Replaces a config delegate that was set to null so that onApplication below always
			// has one to call.
			if (delegate == null) {
				delegate = new ThirdConfigDelegate();
				ThirdManager.setConfigDelegate(delegate);
			}
			delegate.onApplication(app);
			ThirdManager.onApplication(app);
			BaiduMapUtils.init(app);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPause(Activity act) {
		try {
			ThirdManager.onPause(act);
			PlatformUtils.onPause(act);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onResume(Activity act) {
		try {
			ThirdManager.onResume(act);
			PlatformUtils.onResume(act);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onStart(Activity act) {
		try {
			// One try covers all three calls, so an exception from PlatformUtils skips the map
			// start; ThirdManager already catches errors per delegate.
			ThirdManager.onStart(act);
			PlatformUtils.onStart(act);
			BaiduMapUtils.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onStop(Activity act) {
		try {
			ThirdManager.onStop(act);
			PlatformUtils.onStop(act);
			// As in onStart, a failure earlier in this block skips the map stop.
			BaiduMapUtils.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onNewIntent(Activity act, Intent intent) {
		try {
			ThirdManager.onNewIntent(act, intent);
			PlatformUtils.onNewIntent(act, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onRestart(Activity act) {
		try {
			ThirdManager.onRestart(act);
			PlatformUtils.onRestart(act);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onDestroy(Activity act) {
		try {
			ThirdManager.onDestroy(act);
			PlatformUtils.onDestroy(act);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
