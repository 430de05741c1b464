/*
 * Connects the native game side and the Java platform layer in both directions: p2gEvent pushes an
 * integer event code and string payload into native code, while g2pEvent takes codes coming from
 * the game and returns whatever string ThirdManager produces for them.
 */
package com.meldato.jni;

import com.meldato.third.ThirdManager;

public class UtilsJni {
	
	/**
	 * P2G_ codes are the eventIndex values sent out through p2gEvent; the G2P_ group below lists
	 * the codes that g2pEvent receives.
	 */
	public static final int P2G_SHOW_PAY_LIST = 0;
	public static final int P2G_PAY_RESULT = 1;
	public static final int P2G_LOGIN_RESULT  = 2;
	public static final int P2G_THIRD_LOGOUT  = 3;
	public static final int P2G_GOODS_INFO = 4;

	public final static int G2P_ON_LOGO = 0;
	public final static int G2P_PAY = 1;
	public final static int G2P_PAY_BY_PAYID = 2;
	public final static int G2P_ON_INTO_LOGIN = 3;
	public final static int G2P_THIRD_LOGIN = 4;
	public final static int G2P_LOGIN_RESULT = 5;
	public final static int G2P_LOGOUT = 6;
	public final static int G2P_EXITE_GAME = 7;
	public final static int G2P_SHARE = 8;
	
	
	/**
	 * Sends a platform event to the native game side.
	 * */
	public static native void p2gEvent(int eventIndex,String params);
	
	/**
	 * Handles a game event by passing it to ThirdManager.
	 * */
	public static String g2pEvent(int eventIndex,String params){
		 return ThirdManager.g2pEvent(eventIndex,params);
	}
}
