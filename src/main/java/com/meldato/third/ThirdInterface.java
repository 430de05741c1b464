/*
 * Declares the contract of an SDK delegate: its name and version, factories for its pay and login
 * delegates, hooks for the application and activity lifecycle and for entering login, and exit and
 * activity-result hooks that return a boolean.
 */
package com.meldato.third;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * What ThirdManager calls on every registered SDK delegate.
 */
public interface ThirdInterface {

	String getSDKName();

	String getSDKVersion();

	ThirdPayInterface initPayDelegate();

	ThirdLoginInterface initLoginDelegate();

	void onApplication(Application con);

	void onActivity(Activity act);

	void onIntoLogin(Activity act);

	boolean onExiteGame();

	void onStart(Activity act);

	void onPause(Activity act);

	void onResume(Activity act);

	void onStop(Activity act);

	void onNewIntent(Activity act, Intent intent);

	void onRestart(Activity act);

	void onDestroy(Activity act);

	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
