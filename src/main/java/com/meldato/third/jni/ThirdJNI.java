/*
 * Routes events between native game code and the Java plugin layer: the G2P codes are requests
 * from the game, and the P2G codes are events sent back. onG2PEventJNI forwards to ThirdManager
 * and returns its string, while onP2GEvent logs and hands off to the native side. The two code
 * sets reuse the same numbers, so a code only has meaning together with its direction.
 */
package com.meldato.third.jni;

import com.meldato.third.ThirdManager;
import com.meldato.util.ZLog;

public class ThirdJNI
{
	//GAME TO PLUGIN
	public static final int G2P_INTO_LOGIN 			= 0;
	public static final int G2P_PAY 				= 1;
	public static final int G2P_THIRD_LOGIN 		= 2;
	public static final int G2P_LOGIN_RESULT 		= 3;
	public static final int G2P_RELOGIN 			= 4;
	public static final int G2P_LOGOUT  			= 5;
	public static final int G2P_EXITE_GAME 			= 6;
	public static final int G2P_SHARE 				= 7;
	public static final int G2P_PAY_EXT 			= 8;
	public static final int G2P_WEB_EXT 			= 9;
	public static final int G2P_BIND_RESULT 		= 10;

    //PLUGIN TO GAME
    public static final int P2G_PAY_RESULT 			= 0;
    public static final int P2G_LOGIN_RESULT 		= 1;
    public static final int P2G_THIRD_LOGOUT 		= 2;
    public static final int P2G_PAY_RESULT_EXT 		= 3;
    public static final int P2G_SHARE_RESULT 		= 4;


    public static String onG2PEventJNI(int code, String params)
    {
        return ThirdManager.g2pEvent(code, params);
    }

	public static void onP2GEvent(int code, String params)
	{
        ZLog.i("ThirdJNI", "onP2GEvent="+params);

		onP2GEventJNI(code, params);
	}

	/**
	 * Must be bound by a loaded native library before onP2GEvent runs; otherwise the call throws
	 * UnsatisfiedLinkError.
	 */
	public native static void onP2GEventJNI(int code, String params);
}
