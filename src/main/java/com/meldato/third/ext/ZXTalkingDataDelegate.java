/*
 * Connects the TalkingData game analytics SDK to the third-party framework. It starts the SDK at
 * application start and forwards activity pause and resume to it, with no pay or login delegate.
 */
package com.meldato.third.ext;

import android.app.Activity;
import android.app.Application;

import com.tendcloud.tenddata.TalkingDataGA;
import com.meldato.third.ThirdConfigDelegate;
import com.meldato.third.ThirdDelegate;
import com.meldato.third.ThirdLoginInterface;
import com.meldato.third.ThirdManager;
import com.meldato.third.ThirdPayInterface;
import com.meldato.util.DeviceInfo;
import com.meldato.util.ZLog;

public class ZXTalkingDataDelegate extends ThirdDelegate{

	@Override
	public String getSDKName() {
		return "talkingData";
	}

	@Override
	public String getSDKVersion() {
		return "3.2.3";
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
		// The platform type is set on every call, even when init is then skipped.
		TalkingDataGA.sPlatformType = 1;
		ThirdConfigDelegate delegate = ThirdManager.getConfigDelegate();
		if (delegate != null) {
			// A missing "appid" in sdk_config.xml skips init. The channel comes from the app
			// config entry "channel" / "value".
			String appid = getConfigValue("appid");
			if (appid != null && appid.length() > 0) {
				String channel = DeviceInfo.getAppConfigValue(con,"channel", "value");
				TalkingDataGA.init(con, appid, channel);
				ZLog.e("TalkingDataGA ChannelId=", channel);
			}
		}
	}

	/**
	 * There is no per-activity setup; the SDK learns about activities only through onPause and
	 * onResume.
	 */
	@Override
	public void onActivity(Activity act) {
	}
	
	/**
	 * Pause and resume are forwarded to TalkingData even if init was skipped because no appid was
	 * set.
	 */
	@Override
    public void onPause(Activity act){
        TalkingDataGA.onPause(act);
    }
	
	@Override
    public void onResume(Activity act){
        TalkingDataGA.onResume(act);
    }

}
