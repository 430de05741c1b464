/*
 * One static helper that answers from the ConnectivityManager's active network.
 */
package com.meldato.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class APNUtil {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkAvailable(Context con) {
		ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and a missing active network both count as not connected, without a
		// NullPointerException.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
