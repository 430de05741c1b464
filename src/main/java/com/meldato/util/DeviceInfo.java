/*
 * Collects device, SIM, app and screen facts into static fields and serves them through static
 * getters. init must run first with an Activity: it stores the context, reads telephony IDs,
 * parses app_config.xml for numeric IDs, runs a shell command for the Wi-Fi MAC, loads package
 * data, captures display metrics and resolves the carrier. Two listeners keep values current
 * afterwards: a PhoneStateListener registered in init turns radio readings into signal, and a
 * battery receiver keeps mPower current while it is attached, from registeredPower until
 * unRegisteredPower. Config lookups re-read their XML asset on every call instead of caching it.
 */
package com.meldato.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DeviceInfo {
	/**
	 * Set by init. The no-argument config lookups, registeredPower, post, getAllImsi and the
	 * memory and screen helpers all go through it, so they need init to have run.
	 */
	private static Context mContext = null;
	/**
	 * Signal on a 0 to 100 scale: the phone listener writes level times 20, so it holds 0 to 80
	 * once a reading arrives and 100 before any.
	 */
	private static int signal = 100;

	private static String mIMSI = "";
	private static String mIMEI = "";
	private static String mICCID = "";
	private static String mOsver = "";
	private static String mOsName = "";
	private static String mPackageName = "";
	private static String macaddress = "";
	private static String ipadddress = "";
	private static String mVersion = "";
	private static String mAppName = "";
	private static Bitmap mAppIcon = null;
	private static String mMobileName = "";
	/**
	 * Read from app_config.xml in init; 0 until then.
	 */
	private static int mGameID = 0;
	private static int mChannelID = 0;
	private static int mSubChannelID = 0;

	private static final int mOsType = 0; // 安卓 是0
	private static String mOpenCode = "";
	private static String mDevicePixel = "";
	/**
	 * -1 until init, then one of the OperatorType constants.
	 */
	private static int mOperatorType = -1;
	private static int mDpi = 0;
	/**
	 * Screen scale factor from DisplayMetrics; 0 before init, so dip2px returns 0 until then.
	 */
	private static float mDensity = 0.0f;
	/**
	 * Battery percentage; written only by mPowerLis while it is registered.
	 */
	private static int mPower = 0;

	/**
	 * Battery receiver attached by registeredPower; turns the level and scale extras into a
	 * percentage.
	 */
	private static BroadcastReceiver mPowerLis = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction(); // 当前事件名
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra("level", 0); // 电池已经充电的电量
				int scale = intent.getIntExtra("scale", 100); // 电池 总电量
				// Integer math with the multiply first: level 45 of scale 50 gives 45*100/50 = 90,
				// whereas 45/50*100 would truncate to 0.
				mPower = level * 100 / scale;
				ZLog.e("", "level=" + level + "/scale" + scale + "/power=" + mPower);
			}
		}
	};

	private BroadcastReceiver mPowerReceiver = null;

	private DeviceInfo() {

	}

	public void finalize() {
		if (mPowerReceiver != null) {
			mContext.unregisterReceiver(mPowerReceiver);
		}

		System.out.println("DeviceInfo is ending.");
	}

	/**
	 * Codes returned by getOperatorType; 0 means no rule matched.
	 */
	public static class OperatorType {
		public static final int UNKONW_TYPE = 0;
		public static final int China_Mobile = 1;
		public static final int China_Unicom = 2;
		public static final int China_Telecom = 3;
	}

	/**
	 * Rounds half up by adding 0.5 before truncation: 10 dp at density 1.5 gives 15 + 0.5 = 15.5,
	 * truncated to 15.
	 */
	public static int dip2px(float dpValue) {
		return (int) (dpValue * mDensity + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding: 15 px at density 1.5 gives 10 + 0.5, truncated to
	 * 10. Needs init to have set mDensity.
	 */
	public static int px2dip(float pxValue) {
		return (int) (pxValue / mDensity + 0.5f);
	}

	public static String getIMEI() {
		return mIMEI;
	}

	public static String getICCID() {
		return mICCID;
	}

	public static String getIMSI() {
		return mIMSI;
	}

	public static String getIpadddress() {
		return ipadddress;
	}

	public static String getMacaddress() {
		return macaddress;
	}

	public static String getVersion() {
		return mVersion;
	}

	public static String getAppName() {
		return mAppName;
	}

	public static Bitmap getAppIcon() {
		return mAppIcon;
	}

	public static String getOsver() {
		return mOsver;
	}

	public static String getOsName() {
		return mOsName;
	}

	public static String getMobileName() {
		return mMobileName;
	}

	public static String getPackageName() {
		return mPackageName;
	}

	public static int getGameID() {
		return mGameID;
	}

	public static int getChannelID() {
		return mChannelID;
	}

	public static int getSubChannelID() {
		return mSubChannelID;
	}

	public static String getDevicePixel() {
		return mDevicePixel;
	}

	public static int getOsType() {
		return mOsType;
	}

	/**
	 * Preconditions: context must be an Activity, because it is cast for display metrics, and
	 * app_config.xml must hold gameid, channel and subChannel elements with numeric value
	 * attributes. Otherwise init throws partway and leaves the later fields at their defaults.
	 */
	public static void init(Context context) {
		// Stored first because the two-argument getAppConfigValue calls below read the config
		// through mContext.
		mContext = context;
		mPackageName = mContext.getPackageName();
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// These telephony reads can return null, for example with no SIM, and the fields then hold
		// null rather than "".
		mIMSI = mTelephonyMgr.getSubscriberId();
		mIMEI = mTelephonyMgr.getDeviceId();
		mICCID = mTelephonyMgr.getSimSerialNumber();

		mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		mOsver = Build.VERSION.RELEASE;
		mOsName = "Android";

		// Spaces are removed after joining, so brand "B" and model "M 2" give "B_M2".
		mMobileName = (Build.BRAND + "_" + Build.MODEL).replace(" ", "");

		// A missing element or attribute makes getAppConfigValue return null, and parseInt(null)
		// throws NumberFormatException out of init.
		mGameID = Integer.parseInt(getAppConfigValue("gameid", "value"));
		mChannelID = Integer.parseInt(getAppConfigValue("channel", "value"));
		mSubChannelID = Integer.parseInt(getAppConfigValue("subChannel", "value"));

		// MacAddress
		try {
			String strMacAddress = "";
			// Reads the Wi-Fi interface's hardware address from sysfs through a shell process. On
			// an IOException the trace is printed and macaddress keeps its previous value.
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// The loop ends after the first line: a non-null line is stored and breaks, and a
			// null, meaning no output, fails the loop condition.
			for (; null != strMacAddress;) {
				strMacAddress = input.readLine();
				if (strMacAddress != null) {
					// For example "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
					macaddress = strMacAddress.trim().replace(":", ""); // 去空格去:
					break;
				}
			}
			pp.destroy(); // also closes its streams
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// Any failure here, including a missing package, is printed and leaves the remaining app
		// fields unchanged.
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			mVersion = pi.versionName;
			mAppName = pi.applicationInfo.loadLabel(pm).toString();

			ApplicationInfo appInfo = pm.getApplicationInfo(mPackageName, PackageManager.GET_META_DATA);
			// Copies the launcher icon's bitmap. An icon that is not a BitmapDrawable throws
			// ClassCastException, which the catch below handles, leaving mAppIcon null.
			mAppIcon = Bitmap.createBitmap(((BitmapDrawable) appInfo.loadIcon(pm)).getBitmap());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The Activity cast on the next line throws ClassCastException for any other Context,
		// after the earlier fields have already been set.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		mDpi = dm.densityDpi;
		mDensity = dm.density;

		// For example 1080 and 1920 give "1080x1920". The value is captured once here, unlike
		// getScreenSize, which re-reads the display.
		mDevicePixel = screenWidth + "x" + screenHeight;

		mOperatorType = getOperatorType(context);
	}

	public static int getPower() {
		return mPower;
	}

	/**
	 * Read from app_config.xml on each call; null when buildTime or its value attribute is absent.
	 */
	public static String getBuildTime() {
		return getAppConfigValue("buildTime", "value");
	}

	/**
	 * Parses the whole asset on each call and returns the named attribute of the first element
	 * with tag key anywhere below the root, so key "gameid" and name "value" on <gameid
	 * value="12"/> give "12". Returns null when the asset can't be opened or parsed, or when the
	 * tag or attribute is absent; a null con also ends in null through the catch.
	 */
	public static String getAppConfigValue(Context con, String key, String name) {
		try {
			InputStream is = con.getAssets().open("app_config.xml");
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = db.parse(is);
			is.close();
			Element ele = doc.getDocumentElement();
			NodeList elekey = ele.getElementsByTagName(key);
			// Only the first match counts; later elements with the same tag are ignored.
			if (elekey.getLength() > 0) {
				Node node = elekey.item(0);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					NamedNodeMap nodemap = node.getAttributes();
					Node namenode = nodemap.getNamedItem(name);
					if (namenode != null) {
						return namenode.getNodeValue();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getAppConfigValue(String key, String name) {
		return getAppConfigValue(mContext, key, name);
	}

	/**
	 * Same lookup as getAppConfigValue, but against sdk_config.xml.
	 */
	public static String getSdkConfigValue(Context con, String key, String name) {
		try {
			InputStream is = con.getAssets().open("sdk_config.xml");
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = db.parse(is);
			is.close();
			Element ele = doc.getDocumentElement();
			NodeList elekey = ele.getElementsByTagName(key);
			if (elekey.getLength() > 0) {
				Node node = elekey.item(0);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					NamedNodeMap nodemap = node.getAttributes();
					Node namenode = nodemap.getNamedItem(name);
					if (namenode != null) {
						return namenode.getNodeValue();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getSdkConfigValue(String key, String name) {
		return getSdkConfigValue(mContext, key, name);
	}

	/**
	 * Tries each source only while the previous one gave null or "": the standard getSubscriberId,
	 * a reflective getSubscriberIdGemini(int) with slot 1, the TelephonyManager service named by
	 * PhoneFactory.getServiceName for slot 1, and then a reflective getSimSerialNumber(int). Each
	 * reflective failure sets null so that the next step runs. If all of them fail the result is
	 * "000000"; a null mContext ends in the outer catch, which returns "".
	 */
	private static String getAllImsi() {
		String imsi = "";
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

			imsi = tm.getSubscriberId();
			Class<?>[] slotParam = new Class[] { int.class };
			Integer simSlot = 1; // SIM 卡序号
			if (imsi == null || "".equals(imsi)) {
				try {
					Method addMethod = tm.getClass().getDeclaredMethod("getSubscriberIdGemini", slotParam);
					addMethod.setAccessible(true);
					imsi = (String) addMethod.invoke(tm, simSlot);
				} catch (Exception e) {
					imsi = null;
				}
			}
			if (imsi == null || "".equals(imsi)) {
				try {
					Class<?> c = Class.forName("com.android.internal.telephony.PhoneFactory");
					Method m = c.getMethod("getServiceName", String.class, int.class);
					String spreadTmService = (String) m.invoke(c, Context.TELEPHONY_SERVICE, 1);

					TelephonyManager tm1 = (TelephonyManager) mContext.getSystemService(spreadTmService);
					imsi = tm1.getSubscriberId();
				} catch (Exception e) {
					imsi = null;
				}
			}
			if (imsi == null || "".equals(imsi)) {
				try {
					Method addMethod = tm.getClass().getDeclaredMethod("getSimSerialNumber", slotParam);
					addMethod.setAccessible(true);
					imsi = (String) addMethod.invoke(tm, simSlot);
				} catch (Exception e) {
					imsi = null;
				}
			}
			if (imsi == null || "".equals(imsi)) {
				imsi = "000000";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}

	/**
	 * Returns the release string stored by init, or "unknow Os" before init or when the release is
	 * empty.
	 */
	public static String getOsVersion() {
		if (mOsver != null && mOsver.length() > 0) {
			return mOsver;
		}
		return "unknow Os";
	}

	public static String getOpenCode() {
		return mOpenCode;
	}

	public static String getPixel() {
		return mDevicePixel;
	}

	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery
	 * state at once and fills mPower without waiting for a change. Failures such as a null
	 * mContext are printed, not thrown.
	 */
	public static void registeredPower() {
		try {
			mContext.registerReceiver(mPowerLis, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
	 * caught and printed, so calling this twice only logs.
	 */
	public static void unRegisteredPower() {
		try {
			mContext.unregisterReceiver(mPowerLis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Grades dBm and Ec/Io separately on a 0 to 4 scale and returns the lower grade, so one weak
	 * measure caps the level: -80 dBm gives 3, Ec/Io -120 gives 2, and the result is 2.
	 */
	private static int getCdmaLevel(SignalStrength signalStrength) {
		int cdmaDbm = signalStrength.getCdmaDbm(); // CDMA信号强度
		int cdmaEcio = signalStrength.getCdmaEcio(); // CDMA信号质量 Ec/Io
		int levelDbm;
		int levelEcio;
		if (cdmaDbm >= -75) {
			levelDbm = 4;
		} else if (cdmaDbm >= -85) {
			levelDbm = 3;
		} else if (cdmaDbm >= -95) {
			levelDbm = 2;
		} else if (cdmaDbm >= -100) {
			levelDbm = 1;
		} else {
			levelDbm = 0;
		}
		if (cdmaEcio >= -90) {
			levelEcio = 4;
		} else if (cdmaEcio >= -110) {
			levelEcio = 3;
		} else if (cdmaEcio >= -130) {
			levelEcio = 2;
		} else if (cdmaEcio >= -150) {
			levelEcio = 1;
		} else {
			levelEcio = 0;
		}
		return (levelDbm < levelEcio ? levelDbm : levelEcio);
	}

	/**
	 * Listener registered by init. It turns each reading into a 0 to 4 level, taking GSM from the
	 * asu and CDMA from getCdmaLevel, and stores level*20 in signal.
	 */
	private static PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			int level = 0;
			if (signalStrength.isGsm()) {
				// asu 99 means unknown and counts as no signal. For example asu 10 falls to level
				// 3, so signal becomes 60.
				int asu = signalStrength.getGsmSignalStrength();
				// 获取2g或者3g信号
				if (asu <= 2 || asu == 99)
					level = 0;
				else if (asu >= 12)
					level = 4;
				else if (asu >= 8)
					level = 3;
				else if (asu >= 5)
					level = 2;
				else
					level = 1;
			} else {
				level = DeviceInfo.getCdmaLevel(signalStrength);
			}
			DeviceInfo.signal = level * 20;
			super.onSignalStrengthsChanged(signalStrength);
		}

	};

	public String getOSVersion() {
		if (mOsver != null && mOsver.length() > 0) {
			return mOsver;
		}
		return "unknow Os";
	}

	/**
	 * 获取运营商类型
	 * 
	 * @return 1 :中国移动 2:中国联通 3：中国电信
	 */
	public static int getOperatorType() {
		return mOperatorType;
	}

	/**
	 * Runs the task on the UI thread of the Activity passed to init; throws if mContext isn't an
	 * Activity.
	 */
	public static void post(Runnable runnable) {
		((Activity) mContext).runOnUiThread(runnable);
	}

	/**
	 * Checks sources in order and returns at the first match: the network operator name, the SIM
	 * operator name (each matched on code letters or Chinese names), the mobile APN from the
	 * NetworkInfo extra info, the mcc+mnc from getSimOperator, and finally digits 3 and 4 of the
	 * IMSI. Returns UNKONW_TYPE for a null context, when nothing matches, or when a step throws
	 * outside its own catch.
	 */
	public static int getOperatorType(Context context) {
		if (context == null) {
			return OperatorType.UNKONW_TYPE;
		}
		String msim = null;
		String imsi = null;
		String msimName = null;
		String non = null;
		// A failure here leaves the later values null, and the checks below skip null strings.
		try {
			TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			msim = mTm.getSimOperator();// mcc+mnc
			imsi = mTm.getSubscriberId();
			msimName = mTm.getSimOperatorName();
			non = mTm.getNetworkOperatorName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Log.d("", "卡的信息 SO：" + msim + ",SON：" + msimName + ",non:" + non + ",SI:" + imsi);
			if (non != null && non.length() > 0) {
				if ((non.indexOf("CMCC") >= 0) || (non.indexOf("移动") >= 0)) {
					return OperatorType.China_Mobile;
				} else if ((non.indexOf("CUNT") >= 0) || (non.indexOf("联通") >= 0)) {
					return OperatorType.China_Unicom;
				} else if ((non.indexOf("CTCC") >= 0) || (non.indexOf("电信") >= 0)) {
					return OperatorType.China_Telecom;
				}
			}

			if (msimName != null && msimName.length() > 0) {
				if ((msimName.indexOf("CMCC") >= 0) || (msimName.indexOf("移动") >= 0)) {
					return OperatorType.China_Mobile;
				} else if ((msimName.indexOf("CUNT") >= 0) || (msimName.indexOf("联通") >= 0)) {
					return OperatorType.China_Unicom;
				} else if ((msimName.indexOf("CTCC") >= 0) || (msimName.indexOf("电信") >= 0)) {
					return OperatorType.China_Telecom;
				}
			}

			try {
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// With no mobile network info, info is null and the resulting exception is caught
				// here, so the SIM code checks below still run.
				NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				String eInfo = info.getExtraInfo();
				if (eInfo != null && eInfo.length() > 0) {
					eInfo = eInfo.trim();
					// APN names: uniwap and 3gnet map to Unicom, cmnet and cmwap to Mobile;
					// anything else falls through.
					if (eInfo.equals("uniwap") || eInfo.equals("3gnet")) {
						return OperatorType.China_Unicom;
					} else if (eInfo.equals("cmnet") || eInfo.equals("cmwap")) {
						return OperatorType.China_Mobile;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (msim != null && msim.length() > 0) {
				if (msim.equals("46000") || msim.equals("46002") || msim.equals("46007") || msim.equals("310026")) {
					return OperatorType.China_Mobile;
				} else if (msim.equals("46001")) {
					return OperatorType.China_Unicom;
				} else if (msim.equals("46003")) {
					return OperatorType.China_Telecom;
				}
			}
			if (imsi != null && imsi.length() > 0) {
				// Characters 3 and 4 are the network code after the three-digit country code, so
				// "46001..." gives "01", parsed to 1, which is Unicom. IMSIs shorter than five
				// characters or with non-digits there throw and end in UNKONW_TYPE through the
				// outer catch.
				String tmp = imsi.substring(3, 5);
				if (tmp != null) {
					switch (Integer.parseInt(tmp)) {
					// Labels with a leading zero are octal literals in Java, but all are below 8,
					// so they equal their decimal values.
					case 00:
					case 02:
					case 07:
						// 中国移动系列
						return OperatorType.China_Mobile;
					case 01:
					case 06:
						// 中国联通系列
						return OperatorType.China_Unicom;
					case 03:
					case 05:
						// 中国电信系列
						return OperatorType.China_Telecom;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return OperatorType.UNKONW_TYPE;
	}

	/**
	 * Expects the first line of /proc/meminfo to contain "MemTotal:", strips every non-digit and
	 * converts the kB figure to MB: "MemTotal: 3882412 kB" gives 3882412 / 1024 = 3791. Only
	 * IOException is caught, and it returns 0.
	 */
	private static long getTotalMemorySize(Context context) {
		String dir = "/proc/meminfo";
		try {
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr, 2048);
			String memoryLine = br.readLine();
			String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
			br.close();
			return Integer.parseInt(subMemoryLine.replaceAll("\\D+", "")) / 1024;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * availMem is in bytes, so dividing twice by 1024 gives whole MB: 1258291200 bytes gives 1200.
	 */
	private static long getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem / 1024 / 1024;
	}

	/**
	 * Formats "available/total" in MB, for example "1200/3791"; total is 0 if /proc/meminfo could
	 * not be read.
	 */
	public static String getDeviceMemory() {
		return getAvailableMemory(mContext) + "/" + getTotalMemorySize(mContext);
	}

	/**
	 * Reads the current metrics on every call, unlike mDevicePixel, which is fixed at init;
	 * mContext must be an Activity.
	 */
	public static ZSize getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen in pixels, e.g. 1080x1920.
		return new ZSize(dm.widthPixels, dm.heightPixels);

	}

	/**
	 * Joins the Build fields with no separator between entries, so each "device-" label directly
	 * follows the previous value.
	 */
	@Override
	public String toString() {
		String info = "";
		info += "device-BRAND=" + Build.BRAND;
		info += "device-BOOTLOADER=" + Build.BOOTLOADER;
		info += "device-DEVICE=" + Build.DEVICE;
		info += "device-DISPLAY=" + Build.DISPLAY;
		info += "device-DISPLAY=" + Build.FINGERPRINT;
		info += "device-HARDWARE=" + Build.HARDWARE;
		info += "device-HOST=" + Build.HOST;
		info += "device-ID=" + Build.ID;
		info += "device-MANUFACTURER=" + Build.MANUFACTURER;
		info += "device-MODEL=" + Build.MODEL;
		info += "device-PRODUCT=" + Build.PRODUCT;
		info += "device-RADIO=" + Build.RADIO;
		info += "device-SERIAL=" + Build.SERIAL;
		info += "device-TAGS=" + Build.TAGS;
		info += "device-TIME=" + Build.TIME;
		info += "device-TYPE=" + Build.TYPE;

		return info;
	}
}
