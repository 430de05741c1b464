/*
 * Callback wrapper for one login request: the final helpers funnel success, cancel and failure
 * into the single abstract loginComplete with result codes 0, 1 and 2, filling unused fields with
 * null.
 */
package com.meldato.third;

import com.meldato.platform.PlatformUtils;
import com.meldato.third.sdk.R;

import org.json.JSONObject;

public abstract class LoginInfo {

	public abstract void loginComplete(int result, String openID,String token,String msg,String LoginType,JSONObject data);

	/**
	 * 登录成功
	 */
	public final void loginSuccess(String userID, String token, String platform) {
		loginSuccess(userID, token, platform, null);
	}

	/**
	 * 登录成功
	 */
	public final void loginSuccess(String userID, String token, String platform, JSONObject data){
		loginComplete(0, userID, token, null, platform,data);
	}

	public final void loginSuccessByToken(String token){
		loginSuccess(null,token,null);
	}

	public final void loginSuccessByOpenID(String openID){
		loginSuccess(openID,null,null);
	}

	public final void loginCancel(){
		loginComplete(1, null, null, PlatformUtils.getString(R.string.loginCancel), null, null);
	}
	
	public final void loginFailed(String msg){
		// A null or empty message falls back to the same localized cancel string that loginCancel
		// uses.
		if(msg == null || msg.isEmpty()){
			msg = PlatformUtils.getString(R.string.loginCancel);
		}
		loginComplete(2, null, null, msg, null, null);
	}

	public LoginInfo(JSONObject json){
		reqJson = json;
	}
	public JSONObject reqJson;
}
