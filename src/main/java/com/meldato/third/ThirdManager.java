/*
 * Routes events between the game side and a list of registered ThirdDelegate plug-ins. The game
 * calls g2pEvent with a numeric id and a JSON string. The id is always posted to a main-thread
 * Handler that passes login, bind, share, logout and pay requests to delegates, and a few ids also
 * compute a string reply at once. Delegates report back through payComplete, loginComplete,
 * shareComplete and similar methods, which build JSON and pass it to ThirdJNI.onP2GEvent. Shared
 * static state is the delegate list, the activity set by onActivity and the share list built by
 * getThirdConfig, so delegates must be added before onApplication to receive it.
 */
package com.meldato.third;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldato.third.activity.ZShareChrooser;
import com.meldato.third.ext.ZIFLYDelegate;
import com.meldato.third.jni.ThirdJNI;
import com.meldato.util.Util;
import com.meldato.util.ZLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThirdManager {

	private static final String TAG = "ThirdManager";
	/**
	 * Registration order is dispatch order; methods that stop at the first match or the first true
	 * reply favour earlier delegates.
	 */
	private static List<ThirdDelegate> mThirdDelegates = new ArrayList<>();
	private static ThirdConfigDelegate mConfigDelegate = new ThirdConfigDelegate();
	/**
	 * Set only by onActivity; stays null until then, and the share chooser and getAppName read it.
	 */
	private static Activity mActivity = null;
	/**
	 * Null until getThirdConfig first runs and rebuilt on each call; onShareWebview does nothing
	 * while it is null.
	 */
	private static JSONArray mJsoShare = null;

	public static Activity getCurActivity() {
		return mActivity;
	}

	protected ThirdManager() {

	}

	public static void setConfigDelegate(ThirdConfigDelegate delegate) {
		mConfigDelegate = delegate;
	}

	public static ThirdConfigDelegate getConfigDelegate() {
		return mConfigDelegate;
	}

	/**
	 * Duplicates are rejected through List.contains, which compares with equals, so adding the
	 * same instance twice keeps one entry.
	 */
	public static final void addDelegate(ThirdDelegate delegate) {
		if (!mThirdDelegates.contains(delegate))
			mThirdDelegates.add(delegate);
	}

	/**
	 * Asks delegates in order and stops at the first that returns true; a throwing delegate is
	 * logged and skipped. Example: if the second of three delegates returns true, the reply is
	 * {"thirdExit":1} and the third is never asked; if none do, it is {"thirdExit":0}.
	 */
	private static final String onExiteGame() {
		boolean hasEvent = false;
		Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
		while (iterator.hasNext()) {
			ThirdDelegate del = iterator.next();
			try {
				if (del.onExiteGame()) {
					hasEvent = true;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String s = "";
		try {
			JSONObject retJson = new JSONObject();
			retJson.put(JsonKey.THIRD_EXIT, hasEvent ? 1 : 0);
			s = retJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}

	protected static final void onApplication(Application application) {

		// Only the main process registers ZIFLYDelegate and runs delegates that report
		// onlyMainProcess; other delegates receive onApplication in every process.
		boolean isNeedinitThird = Util.isMainProcess(application);
		if (!isNeedinitThird) {
			ZLog.e(TAG, "onApplication is not main process="
					+ application.getApplicationInfo().packageName);
		} else {
			ZLog.e(TAG, "onApplication is main process="
					+ application.getApplicationInfo().packageName);
		}
		if (isNeedinitThird) {
			addDelegate(ZIFLYDelegate.getInstance());
		}
		Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
		while (iterator.hasNext()) {
			ThirdDelegate del = iterator.next();
			try {
				// Example: a delegate with onlyMainProcess true in a secondary process matches
				// neither branch and is skipped.
				if (del.onlyMainProcess() && isNeedinitThird) {
					del.onApplication(application);
				} else if (!del.onlyMainProcess()) {
					del.onApplication(application);
				}
			} catch (Exception e) {
				ZLog.e("", "onApplication-error-" + del);
				e.printStackTrace();
			}
		}
	}

	/**
	 * The data argument is unused; each delegate receives the stored activity instead, which is
	 * null if onActivity has not run.
	 */
	private static final void onIntoLogin(String data) {
		Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
		while (iterator.hasNext()) {
			ThirdInterface del = iterator.next();

			try {
				del.onIntoLogin(mActivity);
			} catch (Exception e) {
				ZLog.e("", "onIntoLogin-error-" + del);
				e.printStackTrace();
			}
		}
	}

	protected static final void onActivity(Activity activity) {
		// Stored before the delegates are called so that any of them reading getCurActivity sees
		// the new activity.
		mActivity = activity;
		Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
		while (iterator.hasNext()) {
			ThirdDelegate del = iterator.next();
			try {
				del.onActivity(activity);
			} catch (Exception e) {
				ZLog.e("", "onActivity-error-" + del);
				e.printStackTrace();
			}
		}
	}

	/**
	 * The first delegate that claims the result ends the loop with true; later delegates never see
	 * it. Exceptions are logged and the next delegate is asked.
	 */
	protected static final boolean onActivityResult(int requestCode,
			int resultCode, Intent data) {
		Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
		while (iterator.hasNext()) {
			ThirdDelegate del = iterator.next();
			try {
				if (del.onActivityResult(requestCode, resultCode, data)) {
					return true;
				}
			} catch (Exception e) {
				ZLog.e("", "onActivityResult-error-" + del);
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * The lifecycle forwarders below share one pattern: every delegate is called in registration
	 * order, and an exception from one is logged so the rest still run.
	 */
	public static final void onPause(Activity act) {
		Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
		while (iterator.hasNext()) {
			ThirdDelegate del = iterator.next();
			try {
				del.onPause(act);
			} catch (Exception e) {
				ZLog.e("", "onPause-error-" + del);
				e.printStackTrace();
			}
		}
	}

	public static final void onResume(Activity act) {
		Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
		while (iterator.hasNext()) {
			ThirdDelegate del = iterator.next();
			try {
				del.onResume(act);
			} catch (Exception e) {
				ZLog.e("", "onResume-error-" + del);
				e.printStackTrace();
			}
		}
	}

	public static final void onStart(Activity act) {
		Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
		while (iterator.hasNext()) {
			ThirdDelegate del = iterator.next();
			try {
				del.onStart(act);
			} catch (Exception e) {
				ZLog.e("", "onStart-error-" + del);
				e.printStackTrace();
			}
		}
	}

	public static final void onStop(Activity act) {
		Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
		while (iterator.hasNext()) {
			ThirdDelegate del = iterator.next();
			try {
				del.onStop(act);
			} catch (Exception e) {
				ZLog.e("", "onStop-error-" + del);
				e.printStackTrace();
			}
		}
	}

	public static final void onNewIntent(Activity act, Intent intent) {
		Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
		while (iterator.hasNext()) {
			ThirdDelegate del = iterator.next();
			try {
				del.onNewIntent(act, intent);
			} catch (Exception e) {
				ZLog.e("", "onNewIntent-error-" + del);
				e.printStackTrace();
			}
		}
	}

	public static final void onRestart(Activity act) {
		Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
		while (iterator.hasNext()) {
			ThirdDelegate del = iterator.next();
			try {
				del.onRestart(act);
			} catch (Exception e) {
				ZLog.e("", "onRestart-error-" + del);
				e.printStackTrace();
			}
		}
	}

	public static final void onDestroy(Activity act) {
		Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
		while (iterator.hasNext()) {
			ThirdDelegate del = iterator.next();
			try {
				del.onDestroy(act);
			} catch (Exception e) {
				ZLog.e("", "onDestroy-error-" + del);
				e.printStackTrace();
			}
		}
	}

	/**
	 * The try wraps the whole loop, so an exception from any delegate ends the search and returns
	 * an empty string; otherwise the first non-null array wins.
	 */
	private static final String getWebExt(String data) {
		try {
			JSONArray jary;
			Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
			while (iterator.hasNext()) {
				ThirdDelegate del = iterator.next();
				jary = del.getWebExtDis();
				if (jary != null) {
					return jary.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns null when the matching delegate has no extra data, and an empty string when no
	 * delegate matches or the input lacks sdkName.
	 */
	private static final String getPayExt(String data) {
		try {
			String sdkName = new JSONObject(data)
					.getString(JsonKey.SDK_NAME);
			Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
			while (iterator.hasNext()) {
				ThirdDelegate del = iterator.next();
				if (del.getSDKName().equals(sdkName)) {
					JSONObject ext = del.getOrderExtDis();
					return ext == null ? null : ext.toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Each delegate appends its pay, login and share entries to shared arrays and may also write
	 * keys straight into the reply. An exception in one delegate skips its remaining puts but not
	 * other delegates. Empty arrays are left out, so with two delegates that add only pay entries
	 * the reply holds just a two-element pay array plus any ext keys.
	 */
	private static final String getThirdConfig() {
		JSONObject jsoRet = new JSONObject();
		try {
			JSONArray jsoPay = new JSONArray();
			JSONArray jsoLogin = new JSONArray();
			// Replaced rather than cleared, so a later onShareWebview uses the list from the most
			// recent call.
			mJsoShare = new JSONArray();
			for (ThirdDelegate del : mThirdDelegates) {
				try {
					del.putPayInfo(jsoPay);
					del.putLoginInfo(jsoLogin);
					del.putShareInfo(mJsoShare);
					del.putExtInfo(jsoRet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (jsoPay.length() > 0) {
				jsoRet.put(JsonKey.PAY, jsoPay);
			}
			if (jsoLogin.length() > 0) {
				jsoRet.put(JsonKey.LOGIN, jsoLogin);
			}
			if (mJsoShare.length() > 0) {
				jsoRet.put(JsonKey.SHARE, mJsoShare);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ZLog.e(TAG, "getThirdConfig" + jsoRet.toString());
		return jsoRet.toString();
	}

	/**
	 * Only the first delegate that supports third-party login and whose SDK name matches is
	 * called; a missing sdkName key throws before any delegate is reached.
	 */
	private static final void onThirdLogin(String data) {
		try {
			JSONObject jso = new JSONObject(data);
			String sdkName = jso.getString(JsonKey.SDK_NAME);
			Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
			while (iterator.hasNext()) {
				ThirdDelegate del = iterator.next();
				if (del.isThirdLoginDis() && del.getSDKName().equals(sdkName)) {
					try {
						del.onThirdLoginDis(jso);
					} catch (Exception e) {
						ZLog.e("", "onThirdLogin-error-" + del);
						e.printStackTrace();
					}
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches delegates the same way as onThirdLogin; a parse failure is logged with the raw data
	 * instead of a stack trace.
	 */
	public static final void onBindResult(String data) {
		try {
			JSONObject jso = new JSONObject(data);
			String sdkName = jso.getString(JsonKey.SDK_NAME);
			Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
			while (iterator.hasNext()) {
				ThirdDelegate del = iterator.next();
				if (del.isThirdLoginDis() && del.getSDKName().equals(sdkName)) {
					try {
						del.onBindResultDis(jso);
					} catch (Exception e) {
						ZLog.e("", "onBindResult-error-" + del);
						e.printStackTrace();
					}
					break;
				}
			}
		} catch (Exception e) {
			ZLog.e("", "onBindResult-error-" + data + "/e=" + e.toString());
		}
	}

	private static final void onLogout() {
		Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
		while (iterator.hasNext()) {
			ThirdDelegate del = iterator.next();
			try {
				del.onLogoutDis();
			} catch (Exception e) {
				ZLog.e("", "onLogout-error-" + del);
				e.printStackTrace();
			}
		}
	}

	private static final void onLoginResult(String data) {
		Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
		while (iterator.hasNext()) {
			ThirdDelegate del = iterator.next();
			try {
				del.onLoginResultDis(data);
			} catch (Exception e) {
				ZLog.e("", "onLoginResult-error-" + del);
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null sdkName throws on equals inside the outer try, so nothing is shared. Only the first
	 * share-capable delegate with that name is called.
	 */
	public static final void shareToTarget(String sdkName, JSONObject shareinfo) {
		try {
			Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
			while (iterator.hasNext()) {
				ThirdDelegate del = iterator.next();
				if (del.isShareDis() && sdkName.equals(del.getSDKName())) {
					try {
						del.onThirdShareDis(shareinfo);
					} catch (Exception e) {
						ZLog.e("", "onShare-error-" + del);
						e.printStackTrace();
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the cached share list to the caller's object, which is modified in place, then reuses
	 * the onShare path.
	 */
	public static final void onShareWebview(JSONObject data) {
		if (mJsoShare != null) {
			try {
				data.put(JsonKey.SHARE_LIST, mJsoShare);
				onShare(data.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The share list is removed from the payload before it is handed on. Example: with shareList
	 * [{"sdkName":"a","target":"t"}] the payload gets target "t" and goes to delegate "a"; with
	 * two or more entries the chooser dialog shows the list over the current activity; an empty
	 * list only logs.
	 */
	private static final void onShare(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			JSONArray jsonAry = jsonObj.getJSONArray(JsonKey.SHARE_LIST);
			jsonObj.remove(JsonKey.SHARE_LIST);
			if (jsonAry.length() <= 0) {
				ZLog.e("", "onShare-share list is 0");
			} else {
				if (jsonAry.length() == 1) {
					JSONObject item = jsonAry.getJSONObject(0);
					jsonObj.put(JsonKey.TARGET, item.getString(JsonKey.TARGET));
					String sdkName = item.getString(JsonKey.SDK_NAME);
					shareToTarget(sdkName, jsonObj);
				} else {
					ZShareChrooser.showShareDialog(mActivity, jsonAry, jsonObj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * order and sdkName are required up front; payType is read only after a delegate matches, so
	 * if it is missing, that delegate's call fails, is logged, and the loop still breaks without
	 * trying others.
	 */
	private static final void onPay(String data) {
		try {
			JSONObject jso = new JSONObject(data);
			JSONObject order = jso.getJSONObject(JsonKey.ORDER);
			String sdkName = jso.getString(JsonKey.SDK_NAME);
			Iterator<ThirdDelegate> iterator = mThirdDelegates.iterator();
			while (iterator.hasNext()) {
				ThirdDelegate del = iterator.next();
				if (del.isThirdPayDis() && sdkName.equals(del.getSDKName())) {
					try {
						String payType = jso.getString(JsonKey.PAY_TYPE);
						del.onThirdPayDis(payType, order);
					} catch (Exception e) {
						ZLog.e("", "onPay-error-" + del);
						e.printStackTrace();
					}
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static final void payComplete(int result, String sdkName,
			String payType, String orderID, String msg, JSONObject ext) {
		try {
			JSONObject jso = new JSONObject();
			jso.put(JsonKey.PAY_TYPE, payType);
			jso.put(JsonKey.SDK_NAME, sdkName);
			jso.put(JsonKey.ORDER_ID, orderID);
			jso.put(JsonKey.RESULT, result);
			// A null msg becomes an empty string so the key is always present in the result.
			jso.put(JsonKey.MSG, msg == null ? "" : msg);
			jso.put(JsonKey.EXT, ext);
			ThirdJNI.onP2GEvent(ThirdJNI.P2G_PAY_RESULT, jso.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void loginComplete(int result, String sdkName,
			String openid, String accessToken, String msg, String subtype,
			String ext) {
		try {
			JSONObject jso = new JSONObject();
			jso.put(JsonKey.RESULT, result);
			jso.put(JsonKey.SDK_NAME, sdkName);
			jso.put(JsonKey.OPENID, openid);
			jso.put(JsonKey.ACCESSTOKEN, accessToken);
			jso.put(JsonKey.SDK_SUBTYPE, subtype);
			jso.put(JsonKey.EXT, ext);
			jso.put(JsonKey.MSG, msg);
			ThirdJNI.onP2GEvent(ThirdJNI.P2G_LOGIN_RESULT, jso.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void payResultExt(String sdkName, String payType,
			JSONObject ext) {
		try {
			JSONObject jso = new JSONObject();
			jso.put(JsonKey.SDK_NAME, sdkName);
			jso.put(JsonKey.PAY_TYPE, payType);
			jso.put(JsonKey.EXT, ext);
			ThirdJNI.onP2GEvent(ThirdJNI.P2G_PAY_RESULT_EXT, jso.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void thirdLogout() {
		ThirdJNI.onP2GEvent(ThirdJNI.P2G_THIRD_LOGOUT, "");
	}

	/**
	 * Writes the result into the caller's object in place before serialising it.
	 */
	public static final void shareComplete(int result, JSONObject json) {
		try {
			json.put(JsonKey.RESULT, result);
			ThirdJNI.onP2GEvent(ThirdJNI.P2G_SHARE_RESULT, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Key names shared by the JSON strings exchanged through g2pEvent and ThirdJNI.onP2GEvent;
	 * both sides must use the same spellings.
	 */
	public interface JsonKey {
		static final String SDK_SUBTYPE = "sdkSubType";
		static final String CODE = "code";
		static final String NAME = "name";
		static final String TITLE = "title";
		static final String NOTIFY_URL = "notifyUrl";
		static final String MODE = "mode";
		static final String PRICE = "price";
		static final String PROP_ID = "propID";
		static final String PROP_NAME = "propName";
		static final String CONTENT = "content";
		static final String RESULT = "result";
		static final String SDK_NAME = "sdkName";
		static final String PAY_TYPE = "payType";
		static final String ORDER_ID = "orderID";
		static final String ORDER = "order";
		static final String USER_ID = "userID";
		static final String OPENID = "openID";
		static final String LOGIN = "login";
		static final String PAY = "pay";
		static final String MSG = "msg";
		static final String TARGET = "target";
		static final String SHARE = "share";
		static final String SHARE_LIST = "shareList";
		static final String EXT = "ext";
		static final String EXT_OBJ = "extObj";
		static final String THIRD_EXIT = "thirdExit";
		static final String IS_SHOW_LOGIN_VIEW = "isShowLoginView";
		static final String IS_AUTO_LOGIN = "isAutoLogin";
		static final String ACCESSTOKEN = "sdkToken";
		static final String PAY_RESULT_EXT = "payResultExt";
		static final String IMAGE = "image";
		static final String URL = "url";
		static final String CLOSE_FUNC = "closeFunc";
		static final String ICON = "icon";
		static final String SMS_RESULT = "smsResult";
		static final String ICCID = "ICCID";
		static final String SDK_VERSION = "sdkVersion";

	}

	/**
	 * Reads the label resource of the current activity's package; if the package cannot be found,
	 * a fixed fallback name is returned.
	 */
	public static String getAppName() {
		String app_name;
		try {
			PackageManager packageManager = mActivity.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					mActivity.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes; // 获取应用程序完整标题
			app_name = mActivity.getResources().getString(labelRes);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			app_name = "示例棋牌";
		}
		return app_name;
	}

	/**
	 * Bound to the main looper, so requests posted by g2pEvent run on the UI thread whatever
	 * thread calls g2pEvent. Ids without a case are ignored.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ThirdJNI.G2P_INTO_LOGIN:
				onIntoLogin((String) msg.obj);
				break;
			case ThirdJNI.G2P_BIND_RESULT:
				ThirdManager.onBindResult((String) msg.obj);
				break;
			case ThirdJNI.G2P_SHARE:
				onShare((String) msg.obj);
				break;
			case ThirdJNI.G2P_LOGOUT:
				onLogout();
				break;
			case ThirdJNI.G2P_LOGIN_RESULT:
				onLoginResult((String) msg.obj);
				break;
			case ThirdJNI.G2P_THIRD_LOGIN:
				onThirdLogin((String) msg.obj);
				break;
			case ThirdJNI.G2P_PAY:
				onPay((String) msg.obj);
				break;
			}
		}
	};

	/**
	 * Every id is posted to the handler before the switch, so for G2P_INTO_LOGIN the config reply
	 * is built on the calling thread while onIntoLogin runs later on the main thread. Ids outside
	 * the switch return an empty string.
	 */
	public static String g2pEvent(int id, String data) {
		Message msg = mHandler.obtainMessage(id);
		msg.obj = data;
		mHandler.sendMessage(msg);
		String str = "";
		switch (id) {
		case ThirdJNI.G2P_WEB_EXT:
			str = getWebExt(data);
			break;
		case ThirdJNI.G2P_PAY_EXT:
			str = getPayExt(data);
			break;
		case ThirdJNI.G2P_EXITE_GAME:
			str = onExiteGame();
			break;
		case ThirdJNI.G2P_INTO_LOGIN:
			str = getThirdConfig();
			break;
		}
		return str;
	}
}
