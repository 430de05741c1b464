/*
 * Base for one third-party SDK integration, routing login, pay and share requests to optional
 * handlers and reporting outcomes to ThirdManager under getSDKName(). Each handler is the subclass
 * itself when it implements ThirdLoginInterface or ThirdPayInterface, else the init hook's result;
 * dispatchers that need a handler do nothing or return a fallback when it is null. Config values
 * come from ThirdManager's ThirdConfigDelegate, keyed by SDK name.
 */
package com.meldato.third;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.meldato.util.ZLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThirdDelegate  implements ThirdInterface{

	private ThirdLoginInterface mLoginDelegate = null;
	private ThirdPayInterface mPayDelegate = null;
	private LoginInfo mLoginInfo = null;
	private static final String TAG = "ThirdDelegate";
	/**
	 * Runs before subclass fields are initialized, so init hook overrides cannot use them; a null
	 * handler turns that feature off.
	 */
	protected ThirdDelegate(){
		if(this instanceof ThirdPayInterface){
			mPayDelegate = (ThirdPayInterface)this;
		}else{
			mPayDelegate = initPayDelegate();
		}
		if(this instanceof ThirdLoginInterface){
			mLoginDelegate = (ThirdLoginInterface)this;
		}else{
			mLoginDelegate = initLoginDelegate();
		}
		// Default receiver so getLoginInfo is never null; the platform argument travels on as ext
		// and the JSON as a pay extension.
		mLoginInfo = new LoginInfo(null){
			@Override
			public void loginComplete(int result, String openID,String token,String msg,String platform,JSONObject payExt) {
				payResultExt(payExt);
				ThirdDelegate.this.loginComplete(result, openID, token, msg, getSdkSubType(), platform);
			}};
	}
	@Override
	public ThirdPayInterface initPayDelegate(){
		return null;
	}

	@Override
	public ThirdLoginInterface initLoginDelegate(){
		return null;
	}
	/**
	 * Reported only when the login callback carried extra JSON.
	 */
	private void payResultExt(JSONObject payExt){
		if(payExt != null){
			ThirdManager.payResultExt(getSDKName(), null, payExt);
		}	
	}

	public JSONObject getOrderExt(){
		return null;
	}

	/**
	 * 获取游戏扩展信息
	 */
	public JSONArray getWebExt(){
		return null;
	}

	/**
	 * Null when ThirdManager holds no config delegate.
	 */
	public String getSdkSubType() {
		return getConfigValue("subType");
	}

	protected final boolean isThirdPayDis(){
		return mPayDelegate != null;
	}

	protected final boolean isThirdLoginDis(){
		return mLoginDelegate != null;
	}

	public final LoginInfo getLoginInfo(){
		return mLoginInfo;
	}

	/**
	 * Masks the token as *** in the log; result is 0 success, 1 cancel, 2 failure as produced by
	 * LoginInfo.
	 */
	protected final void loginComplete(int result, String openid,String accessToken,String msg,String subType,String ext){
		ZLog.e(TAG, "loginComplete="+"result:"+result+"/openid:"+openid
				+"/accessToken:"+(accessToken != null ? "***" : null)+"/msg:"+msg+"/subType:"+subType
				+"/ext:"+ext);
		ThirdManager.loginComplete(result, getSDKName(), openid, accessToken, msg,subType,ext);
	}
	
	/**
	 * Adds an entry only when a pay handler exists; a JSON error skips it.
	 */
	public void putPayInfo(JSONArray jso){

		if(isThirdPayDis()){
			try{
				JSONObject jsoPay = new JSONObject();
				jsoPay.put("sdkName", getSDKName());
				jsoPay.put("sdkVersion", getSDKVersion());
				jsoPay.put("sdkSubType", getSdkSubType());
				jso.put(jsoPay);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each request gets its own PayInfo; its result is reported with the order's orderID, and an
	 * order lacking orderID makes getString throw, so that result is printed instead of reported.
	 */
	protected final void onThirdPayDis(String payType,JSONObject order){
		if(mPayDelegate != null){
			PayInfo payInfo = new PayInfo(payType,order){
				@Override
				public void payComplete(int result, String msg, JSONObject js) {
					try {
						ThirdManager.payComplete(result, getSDKName(),this.payType, this.order.getString("orderID"),msg,js);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}};
			mPayDelegate.onThirdPay(payInfo);
		}
	}

	public boolean onShare(ShareInfo shareInfo){
		return false;
	}

	/**
	 * Calls onShare without any handler check and ignores its return value; the default onShare
	 * does nothing.
	 */
	protected final void onThirdShareDis(JSONObject shareInfoJson) {
		ShareInfo shareInfo = new ShareInfo(shareInfoJson){
			@Override
			protected void shareComplete(int result, JSONObject shareJson) {
				ThirdManager.shareComplete(result,shareJson);
			}};

		onShare(shareInfo);
	}

	protected final JSONObject getOrderExtDis(){
		if(mPayDelegate != null){
			return mPayDelegate.getOrderExt();
		}
		return null;
	}
	public final JSONArray getWebExtDis(){
		if(mLoginDelegate != null){
			return mLoginDelegate.getWebExt();
		}
		return null;
	}
	
	
	public final String getConfigValue(String name){
		return getConfigValue(getSDKName(),name);
	}
	
	/**
	 * Null without a config delegate; otherwise XML attributes take precedence over the JSON map.
	 */
	public final String getConfigValue(String selfname,String name){
		ThirdConfigDelegate cfg = ThirdManager.getConfigDelegate();
		if(cfg != null){
			return cfg.getString(selfname,name);
		}
		return null;
	}
	
	public final JSONObject getConfig(){
		return getConfig(getSDKName());
	}
	
	/**
	 * Returns only the JSON map entry, never XML attributes.
	 */
	public final JSONObject getConfig(String selfname){
		ThirdConfigDelegate cfg = ThirdManager.getConfigDelegate();
		if(cfg != null){
			 return cfg.get(selfname);
		}
		return null;
	}

	
	/**
	 * Replaces mLoginInfo, so getLoginInfo afterwards returns the receiver whose reqJson is this
	 * request's data.
	 */
	protected final void onThirdLoginDis(JSONObject data){
		if(mLoginDelegate != null){
			mLoginInfo = new LoginInfo(data){
				@Override
				public void loginComplete(int result, String openID,String token,String msg,String platform,JSONObject payExt) {
					payResultExt(payExt);
					ThirdDelegate.this.loginComplete(result, openID, token, msg, getSdkSubType(), platform);
				}};
			mLoginDelegate.onThirdLogin(mLoginInfo);
		}
	}

	public final void onBindResultDis(JSONObject jso){
		if(mLoginDelegate != null){
			mLoginDelegate.onBindResult(jso);
		}
	}

	/**
	 * Result 1 means success, anything else failure; userID defaults to 0, e.g. {"result":1} calls
	 * onLoginResult(true, 0). Malformed JSON, a missing result or no handler returns false.
	 */
	public boolean onLoginResultDis(String data){
		try{
		if(mLoginDelegate != null){
			JSONObject js = new JSONObject(data);
			int result = js.getInt("result");
			int userID = 0;
			if(js.has("userID")){
				userID = js.getInt("userID");
			}
			return mLoginDelegate.onLoginResult(result==1,userID);
		}
		}catch(JSONException je){
			je.printStackTrace();
		}
		return false;
	}

	protected final void onLogoutDis(){
		if(mLoginDelegate != null){
			mLoginDelegate.onLogout();
		}
	}

	protected final boolean isAutoLoginDis(){
		if(mLoginDelegate != null){
			return mLoginDelegate.isAutoLogin();
		}
		return false;
		
	}
	protected final boolean isShowLoginViewDis(){
		if(mLoginDelegate != null){
			return mLoginDelegate.isShowLoginView();
		}
		return false;

	}
	/**
	 * Defaults to true without a handler, unlike the other login flags.
	 */
	protected final boolean isShowBindingPhoneDis(){
		if(mLoginDelegate != null){
			return mLoginDelegate.isShowBindingPhone();
			}
		return true;
	}
		
	/**
	 * A null path or no handler both give an empty string.
	 */
	protected final String getLoginBtnImgDis(){
		if(mLoginDelegate != null){
			String path = mLoginDelegate.getLoginBtnImg();
			return path == null ? "" : path;
		}
		return "";
	}

	/**
	 * Flags are sent as 1 or 0, e.g. auto-login off and view shown give isAutoLogin 0,
	 * isShowLoginView 1.
	 */
	public void putLoginInfo(JSONArray jso){
		if(isThirdLoginDis()){
			try{
				JSONObject tlogin = new JSONObject();
				tlogin.put("sdkName", getSDKName());
				tlogin.put("isAutoLogin", isAutoLoginDis() ? 1:0);
				tlogin.put("isShowLoginView", isShowLoginViewDis() ? 1:0);
				tlogin.put("icon", getLoginBtnImgDis());
				jso.put(tlogin);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}

	public final void thirdLogout(){
		ThirdManager.thirdLogout();
	}
	/**
	 * Off by default, so putShareInfo adds nothing unless this is overridden.
	 */
	public boolean isShareDis(){
		return false;
	}
	public void putShareInfo(JSONArray jso){
		if(isShareDis()){
			try{
				JSONObject share = new JSONObject();
				share.put("sdkName", getSDKName());
				jso.put(share);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	public void putExtInfo(JSONObject jso) {
		
	}


	public void onBindResult(JSONObject data) {}

	public boolean isAutoLogin() {
		return false;
	}

	public boolean isShowLoginView() {
		return true;
	}
	public boolean isShowBindingPhone() {
		return false;
	}
	public String getLoginBtnImg() {
		return null;
	}

	@Override
	public void onStart(Activity act) {

	}

	@Override
	public void onPause(Activity act) {

	}

	@Override
	public void onResume(Activity act) {

	}

	@Override
	public void onStop(Activity act) {

	}

	@Override
	public void onNewIntent(Activity act, Intent intent) {

	}

	@Override
	public void onRestart(Activity act) {

	}

	@Override
	public void onDestroy(Activity act) {

	}
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void onIntoLogin(Activity act) {

	}

	@Override
	public void onApplication(Application con) {

	}

	@Override
	public boolean onExiteGame() {
		return false;
	}

	public boolean onlyMainProcess(){
		return true;
	}
}
