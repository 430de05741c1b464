/*
 * Shows a full-screen dialog with a dimmed backdrop and a white bar of share buttons along the
 * bottom, one button per JSON entry, and passes the chosen entry to ThirdManager. showShareDialog
 * stores the activity, the entry list and the share info in static fields before it builds the
 * dialog, because the constructor reads them to lay out the views. Each button keeps its JSON
 * entry as its tag. On release, onTouch copies the entry's target into the share info, calls
 * ThirdManager.shareToTarget with the entry's sdkName, and closes the dialog. A touch that no
 * button consumes also closes the dialog.
 */
package com.meldato.third.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldato.third.ThirdManager;
import com.meldato.util.DeviceInfo;
import com.meldato.util.Util;
import com.meldato.util.ZLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZShareChrooser extends Dialog implements View.OnTouchListener{
	
	/**
	 * These are static, so each new dialog and every button it builds read the values set by the
	 * latest showShareDialog call.
	 */
	private static Activity mActivity = null;
	private static ZShareChrooser mShareDialog = null;
	private static JSONObject mShareInfo = null;
	private static JSONArray mSharedList = null;
	
	/**
	 * The constructor builds the whole view tree, so showShareDialog must set the static fields
	 * first, because initShareList reads them.
	 */
	public ZShareChrooser(Context context, int theme) {
		super(context, theme);
		initShareList();
	}	
	
	public static void showShareDialog(Activity act,JSONArray json,JSONObject info){
		// A null list shows nothing and leaves the earlier static values, and any open dialog, as
		// they were.
		if (json != null) {
			mActivity = act;
			mSharedList = json;
			mShareInfo = info;
			// Cancels any open dialog so that at most one share chooser is shown at a time.
			if (mShareDialog != null) {
				mShareDialog.cancel();
				mShareDialog = null;
			}
			mShareDialog = new ZShareChrooser(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			mShareDialog.show();
		}
	}

	private void initShareList(){
		RelativeLayout.LayoutParams rootparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		RelativeLayout rootlayout = new RelativeLayout(mActivity);
		rootlayout.setBackgroundColor(Color.TRANSPARENT);
		rootparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		setContentView(rootlayout,rootparam);
		
		RelativeLayout.LayoutParams backparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		ImageView back = new ImageView(mActivity);
		back.setBackgroundColor(Color.argb(200, 0, 0, 0));
		rootlayout.addView(back, backparam);
		
		RelativeLayout.LayoutParams linearparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		LinearLayout linear = new LinearLayout(mActivity);
		linear.setBackgroundColor(Color.WHITE);
		linearparam.bottomMargin = 0;
		linearparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootlayout.addView(linear, linearparam);
		
		RelativeLayout.LayoutParams itemparam = new RelativeLayout.LayoutParams(DeviceInfo.dip2px(90f),DeviceInfo.dip2px(90f));
		try {
			JSONObject jitem = null;
			RelativeLayout relative = null;
			// An entry without a name or icon gets no button and is skipped. A failure while
			// reading an entry ends the loop but keeps the buttons added so far.
			for (int i = 0; i < mSharedList.length(); i++) {
				jitem = mSharedList.getJSONObject(i);
				relative = getRelativeBtn(jitem);
				if (relative != null) {
					linear.addView(relative, itemparam);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ZLog.e("", "init share list error");
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no button consumed reach this, since onTouch always returns true.
		dismiss();
		return super.onTouchEvent(event);
	}
	
	private RelativeLayout getRelativeBtn(JSONObject json){
		String target = null;
		String iconPath = null;
		try {
			// Both keys are required here; the sdkName and target keys are read only later, when
			// the button is released.
			target = json.getString("name");
			iconPath = json.getString("icon");
		} catch (Exception e) {
			e.printStackTrace();
			ZLog.e("", "getRelativeBtn-params is error");
			return null;
		}
		
		RelativeLayout layout = new RelativeLayout(mActivity);
		layout.setBackgroundColor(Color.WHITE);
		layout.setOnTouchListener(this);
		// The tag holds the entry so onTouch can read it back.
		layout.setTag(json);
		
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(DeviceInfo.dip2px(55f),DeviceInfo.dip2px(55f));
		ImageView image = new ImageView(mActivity);
		image.setImageBitmap(Util.getBitmap(mActivity, iconPath));
		image.setScaleType(ScaleType.FIT_XY);
		// The margins of 10 are raw pixels, unlike the sizes passed through dip2px.
		imgParams.topMargin = 10;
		imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(image, imgParams);
		
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,DeviceInfo.dip2px(20f));
		TextView textv = new TextView(mActivity);
		textv.setText(target);
		textv.setGravity(Gravity.CENTER);
		textv.setTextSize(DeviceInfo.dip2px(4f));
		textv.setSingleLine(true);
		textParams.topMargin = 10;
		textParams.leftMargin = 2;
		textParams.rightMargin = 2;
		textParams.bottomMargin = 10;
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(textv, textParams);
		return layout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundColor(Color.WHITE);
			try {
				JSONObject json = (JSONObject) v.getTag();
				String sdkName = json.getString("sdkName");
				// Writes into the info object passed to showShareDialog, so the caller's object
				// keeps the last chosen target.
				mShareInfo.put("target", json.getString("target"));
				ThirdManager.shareToTarget(sdkName, mShareInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Closes the dialog after the release even if reading the entry failed.
			dismiss();
		}else if(event.getAction() == MotionEvent.ACTION_DOWN){
			// The button stays gray while pressed; UP and CANCEL set it back to white.
			v.setBackgroundColor(Color.GRAY);
		}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
			v.setBackgroundColor(Color.WHITE);
		}
		return true;
	}

}
