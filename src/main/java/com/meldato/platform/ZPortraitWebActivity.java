/*
 * Shows a WebviewDialog inside its own activity for a URL handed over through startActivity.
 * Closing the dialog finishes the activity and sends on_openWebviewVertical with {"cmd":0} to
 * native code.
 */
package com.meldato.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.meldato.util.WebviewDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ZPortraitWebActivity extends Activity{
	
	/**
	 * Shared by all instances: startActivity sets it before launching, and onStart reads whichever
	 * URL was set most recently.
	 */
	private static String mUrl = null; 
	private WebviewDialog mWebView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 回到前台时对话框还开着，不再建一个
		if (mWebView != null) {
			return;
		}
		mWebView = new WebviewDialog(this, mUrl);
		mWebView.enableAnimation(false);
		mWebView.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// finish is called before the native callback, so the activity is already closing
				// when the game hears about the dismissal.
				finish();
				JSONObject jso;
				try {
					jso = new JSONObject();
					jso.put("cmd", 0);
					Gamejni.onEventCallBack(Gamejni.eventType.on_openWebviewVertical,jso.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		mWebView.show();
	}

	public static void startActivity(Activity act,String url){
		mUrl = url;
		Intent it = new Intent(act,ZPortraitWebActivity.class);
		act.startActivity(it); 
	}
}
