/*
 * Reports the active connection type as a label and its strength on a 1 to 5 scale.
 * ListenSignalStrength stores the Activity and registers a listener that copies the raw GSM asu
 * into a static field. getNetworkType queries ConnectivityManager through that Activity, and
 * getNetworkStrength calls it, then reads the Wi-Fi RSSI on Wi-Fi or converts the stored asu to
 * dBm otherwise.
 */
package com.meldato.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class NetworkManager {
	/**
	 * Labels returned by getNetworkType; a mobile subtype outside the known lists can also come
	 * back as its own subtype name.
	 */
	final static String NetworkType_2G = "2G";
	final static String NetworkType_3G = "3G";
	final static String NetworkType_4G = "4G";
	final static String NetworkType_WiFi = "WiFi";
	final static String NetworkType_Unknow = "Unknow";

	/**
	 * Strength scale returned by getNetworkStrength, from 1 as weakest to 5 as strongest.
	 */
	final static Integer NetworkStrength_None = 1;
	final static Integer NetworkStrength_Weak = 2;
	final static Integer NetworkStrength_Common = 3;
	final static Integer NetworkStrength_Strong = 4;
	final static Integer NetworkStrength_Full = 5;

	/**
	 * Set only by ListenSignalStrength. getNetworkType and getNetworkStrength need that call
	 * first.
	 */
	static private Activity GlobalActivity = null;
	/**
	 * Raw asu from the latest callback, read by the mobile branch of getNetworkStrength.
	 */
	static private Integer GsmSignalStrength = NetworkStrength_Common;
	
	/**
	 * Returns "Unknow" when nothing is connected or the connection is neither Wi-Fi nor mobile.
	 * Mobile subtypes map to 2G, 3G or 4G by TelephonyManager constant. Unlisted ones return 3G if
	 * their name is TD-SCDMA, WCDMA or CDMA2000, and otherwise the subtype name itself, so a
	 * subtype named "NR" comes back as "NR".
	 */
	static public String getNetworkType() {
		String NetWorkStateStr = NetworkType_Unknow;
		ConnectivityManager networkManager = (ConnectivityManager) GlobalActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = networkManager.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnected()) {
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
				return NetworkType_WiFi;
			else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String strSubTypeName = netInfo.getSubtypeName();
				int nNetType = netInfo.getSubtype();
				switch (nNetType) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return NetworkType_2G;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return NetworkType_3G;
				case TelephonyManager.NETWORK_TYPE_LTE:
					return NetworkType_4G;
				default:

					if (strSubTypeName.equalsIgnoreCase("TD-SCDMA")
							|| strSubTypeName.equalsIgnoreCase("WCDMA")
							|| strSubTypeName.equalsIgnoreCase("CDMA2000")) {
						return NetworkType_3G;
					} else {
						return strSubTypeName;
					}
				}
			}
		}

		return NetWorkStateStr;
	}

	/**
	 * Each call records act for later queries and registers another listener; all of these
	 * listeners write the same GsmSignalStrength field.
	 */
	static public void ListenSignalStrength(Activity act) {
		GlobalActivity = act;
		TelephonyManager tm = (TelephonyManager) GlobalActivity
				.getSystemService(Context.TELEPHONY_SERVICE);

		PhoneStateListener signalListener = new PhoneStateListener() {
			@Override
			public void onSignalStrengthsChanged(
					SignalStrength signalStrength) {
				super.onSignalStrengthsChanged(signalStrength);
				// Stores the raw GSM asu (0 to 31, or 99 for unknown, as on LTE or CDMA radios).
				GsmSignalStrength = signalStrength.getGsmSignalStrength();
			}
		};
		tm.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
	
	/**
	 * Wi-Fi RSSI is graded in bands: -45 dBm lies between -30 and -50 and gives Strong, anything
	 * below -70 gives Weak, and 0 or positive readings fall to Common. Every other result of
	 * getNetworkType, including no connection, takes the asu branch.
	 */
	static public Integer getNetworkStrength(){
		Integer ret = NetworkStrength_Common;
		if(getNetworkType().equals(NetworkType_WiFi)){
			WifiManager wm = (WifiManager) GlobalActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			int wifi_rssi = info.getRssi();
			if (wifi_rssi < 0 && wifi_rssi >= -30)
				ret = NetworkStrength_Full;
			else if (wifi_rssi < -30 && wifi_rssi >= -50)
				ret = NetworkStrength_Strong;
			else if (wifi_rssi < -50 && wifi_rssi >= -70)
				ret = NetworkStrength_Common;
			else if (wifi_rssi < -70)
				ret = NetworkStrength_Weak;
			else
				ret = NetworkStrength_Common;
		}else{
			// 由 GSM asu 换算为 dBm
			Integer iReal = (GsmSignalStrength * 2 - 113);
			// asu 14 gives 14*2 - 113 = -85, which is Full. The initial value 3 gives -107, which
			// is None; asu 99 is unknown and stays Common.
			if(GsmSignalStrength == 99)
				ret = NetworkStrength_Common;
			else if(iReal>=-85)
				ret = NetworkStrength_Full;
			else if(iReal>=-90)
				ret = NetworkStrength_Strong;
			else if (iReal>= -100)
				ret = NetworkStrength_Common;
			else if (iReal>= -105)
				ret = NetworkStrength_Weak;
			else 
				ret = NetworkStrength_None;
		}
		return ret;		
	}
}
