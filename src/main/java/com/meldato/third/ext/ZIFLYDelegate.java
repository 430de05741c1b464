/*
 * Gives the app speech recognition through one shared instance that passes every call to a single
 * ZIFLYTool. The tool gets the application and the recording directory at application start and
 * the activity later; the listen, stop and local-buffer methods then drive it. No pay or login
 * delegate is offered.
 */
package com.meldato.third.ext;

import android.app.Activity;
import android.app.Application;

import com.meldato.platform.PlatformUtils;
import com.meldato.third.ThirdDelegate;
import com.meldato.third.ThirdLoginInterface;
import com.meldato.third.ThirdPayInterface;
import com.meldato.third.ifly.ZIFLYTool;
import com.meldato.third.ifly.ZIFLYTool.iflyA2tListener;

public class ZIFLYDelegate extends ThirdDelegate{
    private static ZIFLYDelegate mInstance = null;
	private Activity mActivity = null;
	/**
	 * Built once, when the instance is created: the environment path with /soundRecord appended.
	 */
	private final String mPath = PlatformUtils.getGarratecEnvironmentPath() + "/soundRecord";
	private ZIFLYTool mIflyTool = null;
	
	private ZIFLYDelegate(){
	    mIflyTool = new ZIFLYTool();
	}
	
	/**
	 * Creates the instance on the first call; later calls return the same one.
	 */
	public static ZIFLYDelegate getInstance(){
        if(null==mInstance)
            mInstance = new ZIFLYDelegate();
        return mInstance;
    }
	
	@Override
	public String getSDKName() {
		return "ifly";
	}

	@Override
	public String getSDKVersion() {
		return "3.0.1";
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
		mIflyTool.onApplication(con, mPath);
	}

	@Override
	public void onActivity(Activity act) {
		mActivity = act;
		mIflyTool.onActivity(act);
	}
	
	public void iflyStartListener(String fname,long maxtime,final iflyA2tListener lis){
	    mIflyTool.iflyStartListener(fname, maxtime, lis);
	}
	
	public void iflyStop(){
	    mIflyTool.iflyStop();
	}
	
	public void iflyStartLocalListener(byte[] buf,final iflyA2tListener lis){
	    mIflyTool.iflyStartLocalListener(buf,lis);
	}

}
