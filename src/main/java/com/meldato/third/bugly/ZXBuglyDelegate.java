/*
 * Adds crash reporting to the third-party SDK framework. It offers no pay or login delegate and
 * acts only at application start, where it starts the crash reporter with the configured app id.
 */
package com.meldato.third.bugly;

import android.app.Activity;
import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.meldato.third.ThirdConfigDelegate;
import com.meldato.third.ThirdDelegate;
import com.meldato.third.ThirdLoginInterface;
import com.meldato.third.ThirdManager;
import com.meldato.third.ThirdPayInterface;

public class ZXBuglyDelegate extends ThirdDelegate{

	@Override
	public String getSDKName() {
		return "bugly";
	}

	@Override
	public String getSDKVersion() {
		return "2.6.5";
	}

	@Override
	public ThirdPayInterface initPayDelegate() {
		return null;
	}

	@Override
	public ThirdLoginInterface initLoginDelegate() {
		return null;
	}

	@Override
	public void onApplication(Application con) {
		ThirdConfigDelegate delegate = ThirdManager.getConfigDelegate();
		// Nothing starts unless a config delegate is registered and the appid entry is present and
		// not empty.
		if (delegate != null) {
			String appid = getConfigValue("appid");
			if (appid != null && appid.length() > 0) {
				CrashReport.initCrashReport(con.getApplicationContext(),
						appid, false);
			}
		}
	}	
	
	@Override
	public void onActivity(Activity act) {
	}

}
