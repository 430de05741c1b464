/*
 * Thin wrappers over android.util.Log that drop every message while m_closeLog is true. It starts
 * true, so nothing is logged until setCloseLog(false).
 */
package com.meldato.util;

import android.util.Log;

public class ZLog {
	private static boolean m_closeLog = true;
	private ZLog(){}
	
	//设置是否关闭日志
	public static void setCloseLog(boolean b)
	{
		m_closeLog = b;
	}
	
	public static void e(String tag, String msg)
	{
		if(!m_closeLog)
			Log.e(tag, msg);		
	}
	
	public static void w(String tag, String msg)
	{
		if(!m_closeLog)
			Log.w(tag, msg);		
	}
	
	
	public static void i(String tag, String msg)
	{
		if(!m_closeLog)
			Log.i(tag, msg);		
	}
	
	public static void d(String tag, String msg)
	{
		if(!m_closeLog)
			Log.d(tag, msg);		
	}
}
