/*
 * Declares a login delegate's callbacks for login, login result, logout and binding, plus the
 * flags and values it supplies to the login screen.
 */
package com.meldato.third;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The login side of an SDK delegate.
 */
public interface ThirdLoginInterface {

	void onThirdLogin(LoginInfo loginInfo);

	boolean onLoginResult(boolean isCanceled, int code);

	void onLogout();

	void onBindResult(JSONObject data);

	boolean isAutoLogin();

	boolean isShowLoginView();

	boolean isShowBindingPhone();

	String getLoginBtnImg();

	JSONArray getWebExt();
}
