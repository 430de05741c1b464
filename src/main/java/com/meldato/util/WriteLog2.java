/*
 * Singleton that, when the app is built debuggable, runs logcat as a child process writing to a
 * timestamped file under an external storage directory. init must run before startLog, because it
 * sets the directory and the debug flag, and startLog does nothing while that flag is false.
 * stopLog destroys the running logcat process.
 */
package com.meldato.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WriteLog2 {

	/**
	 * Created on first call to getInstance.
	 */
	private static WriteLog2 mInstance = null;

	private WriteLog2() {
	}

	public static WriteLog2 getInstance() {
		if (mInstance == null) {
			mInstance = new WriteLog2();
		}
		return mInstance;
	}

	private Process process;

	// 设置Log的存储路径为内存SD路径
	private String LOG_PATH_SDCARD_DIR;

	// 设置时间格式化格式
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private static final String TAG = "Log";

	/**
	 * Stays false until init finds the app debuggable.
	 */
	boolean isDebug = false;

	public void startLog() {
		if (isDebug) {
			// 创建log程序，生成一个以当前时间命名的log
			createLog();
		}
	}

	public void stopLog() {
		if (process != null) {
			process.destroy();
		}
	}

	public final void init(Context con) {
		// Every log file goes into this directory at the root of external storage.
		LOG_PATH_SDCARD_DIR = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/zxddz2016log";
		isDebug = isApkDebugable(con);
		if (isDebug) {
			createLogDir();
		}
		// ZLog prints this only when its logging has been enabled.
		ZLog.e("Log", "Log onCreate..."+isDebug);
	}

	public void createLog() {
		List<String> commandList = new ArrayList<>();
		commandList.add("logcat");
		commandList.add("-f");
		// Each call builds a fresh name, so every createLog writes a new file.
		commandList.add(getLogPath());
		commandList.add("-v");
		commandList.add("time");
		try {
			// The process is kept so stopLog can end it. A second createLog stops the first process
			// before it replaces the reference.
			stopLog();
			// The command is passed as an argument array, so no shell parses it.
			process = Runtime.getRuntime().exec(
					commandList.toArray(new String[commandList.size()]));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public String getLogPath() {
		createLogDir();

		String logFileName = sdf.format(new Date()) + ".log";

		Log.d(TAG, "Log stored in SDcard, the path is:" + LOG_PATH_SDCARD_DIR
				+ File.separator + logFileName);
		return LOG_PATH_SDCARD_DIR + File.separator + logFileName;
	}

	private void createLogDir() {
		// The directory is created only while external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(LOG_PATH_SDCARD_DIR);
			if (!file.isDirectory()) {
				file.mkdirs();
			}
		}
	}

	/**
	 * 此函数用来判断打包出来的apk是否为可调试状态 (一般此apk可以用来debug)
	 */
	public static boolean isApkDebugable(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			// FLAG_DEBUGGABLE reflects the android:debuggable setting of the installed app.
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {

		}
		return false;
	}
}
