/*
 * Activity that adds nothing to ZXActivity, leaving all creation work to its superclass.
 */
package com.meldato.ddz;

import android.os.Bundle;

import com.meldato.third.activity.ZXActivity;

public class AppActivity extends ZXActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
