/*
 * A Cocos2d-x game activity that forwards each lifecycle callback, new intents and activity
 * results to ZXSdk, each after the superclass handler has run.
 */
package com.meldato.third.activity;

import android.content.Intent;
import android.os.Bundle;

import com.meldato.third.ZXSdk;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ZXActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZXSdk.onCreate(this);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        ZXSdk.onPause(this);
    }	
	
	@Override
    protected void onResume() {
        super.onResume();
        ZXSdk.onResume(this);
    }	

	@Override
    protected void onStart() {
        super.onStart();
        ZXSdk.onStart(this);
    }
	
	@Override
    protected void onStop() {
        super.onStop();
        ZXSdk.onStop(this);
    }
	
	@Override
    protected void onRestart() {
        super.onRestart();
        ZXSdk.onRestart(this);
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        ZXSdk.onDestroy(this);
    }	
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // Replaces the stored intent so that later getIntent calls return this one instead of the
	    // launch intent.
	    setIntent(intent);	   
	    ZXSdk.onNewIntent(this, intent);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to ZXSdk; super.onActivityResult is not called, and the returned flag
        // changes nothing here.
        if(ZXSdk.onActivityResult(requestCode, resultCode, data)){
            //if it's the sdk's result, do nothing
        }
    }
}
