/*
 * Reports each connectivity change to native code as an availability flag and a network type, but
 * only after setSilence(false), because it starts out silent.
 */
package com.meldato.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meldato.util.ZLog;

public class ZNetWorkReceiver extends BroadcastReceiver{
    private static final String TAG = "ZNetWorkReceiver";
	private NetworkInfo mNetInfo;
	private ConnectivityManager mConnectMgr;
	private boolean mSilence = true;

	public void setSilence(boolean silence){
		this.mSilence = silence;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			mConnectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			mNetInfo = mConnectMgr.getActiveNetworkInfo();
			// With no active network, both values stay 0. Type 0 is also
			// ConnectivityManager.TYPE_MOBILE, so onOff is what tells these two cases apart.
			int onOff = 0;
			int type = 0;
			if (mNetInfo != null) {
				if (mNetInfo.isAvailable())
					onOff = 1;
				type = mNetInfo.getType();
				ZLog.e(TAG,"network "+mNetInfo.toString());
			}
			if(!mSilence)
				Gamejni.onNetworkState(onOff,type);
		}
		
	}

}
