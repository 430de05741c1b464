/*
 * Hands this Application to ZXSdk together with a new ZThirdManager when the process starts.
 */
package com.meldato.ddz;

import android.app.Application;

import com.meldato.sdk.ZThirdManager;
import com.meldato.third.ZXSdk;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ZXSdk.onApplication(this, new ZThirdManager());
	}

}
