/*
 * Connects the third-party login and pay framework to the Huawei HMS agent. The agent is
 * initialized with the Application, connected for each Activity (checking for updates once
 * connected), and then used for game login, sign-out, payment and the game float window. The
 * LoginInfo from the latest login request is kept so that a sign-out can reopen the Huawei login
 * with the same callback target. Payments build a PayReq from the order JSON and report the
 * outcome back through PayInfo.
 */
package com.meldato.ddz;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.hwid.handler.SignOutHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.hwid.SignOutResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.meldato.third.LoginInfo;
import com.meldato.third.PayInfo;
import com.meldato.third.ThirdDelegate;
import com.meldato.third.ThirdLoginInterface;
import com.meldato.third.ThirdPayInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class HWDelegate extends ThirdDelegate implements ThirdPayInterface, ThirdLoginInterface {

	/**
	 * Set by onThirdLogin and reused by onLogout, so logging out before any login passes null to
	 * showHuaweiLogin.
	 */
	protected LoginInfo mLoginInfo = null;

	@Override
	public String getSDKName() {
		return "huawei";
	}

	@Override
	public String getSDKVersion() {
		return "2.6.0.301;1.0.0";
	}

	@Override
	public void onApplication(Application application) {
		super.onApplication(application);
		HMSAgent.init(application);

	}

	@Override
	public void onActivity(final Activity activity) {
		HMSAgent.connect(activity, new ConnectHandler() {

			@Override
			public void onConnect(int rst) {
				HMSAgent.checkUpdate(activity);
			}
		});
	}

	@Override
	public String getSdkSubType() {
		return getConfigValue("subType");
	}

	@Override
	public void onThirdLogin(LoginInfo loginInfo) {
		mLoginInfo = loginInfo;
		showHuaweiLogin(loginInfo);
	}

	@Override
	public boolean onLoginResult(boolean isCanceled, int code) {
		return false;
	}

	@Override
	public void onLogout() {
		// Success and failure both reopen the Huawei login, so the player is returned to the login
		// screen after every sign-out attempt.
		HMSAgent.Hwid.signOut(new SignOutHandler() {

			@Override
			public void onResult(int rtnCode, SignOutResult signOutResult) {
				if (rtnCode == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS && signOutResult != null) {
					// 登出成功
					showHuaweiLogin(mLoginInfo);
				} else {
					// 登出失败
					showHuaweiLogin(mLoginInfo);
				}

			}
		});

	}

	@Override
	public void onThirdPay(final PayInfo payInfo) {
	    try {
			// A missing order key makes createPayReq throw, in which case no payment starts and
			// payInfo receives neither success nor failure.
			PayReq request = createPayReq(payInfo);
			System.out.println(request.sign);
			HMSAgent.Pay.pay(request, new PayHandler() {

				@Override
				public void onResult(int retCode, PayResultInfo result) {
					if (retCode == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS && result != null) {
						String hwPublicKey = getConfigValue("pay_pub_key");
						payInfo.paySucceed();
					} else {
						// These three return codes get the busy-network message; any other failure
						// puts the raw code in front of the failure text.
						if (retCode == -1005 || retCode == 30002
								|| retCode == 30005) {
							payInfo.payFail("网络繁忙，请稍后再试！如有问题，请咨询客服！");
						} else {
							payInfo.payFail(retCode + "购买失败！");
						}
					}

				}
			});
		} catch (JSONException e) {
            e.printStackTrace();
		}
	}

	@Override
	public void onResume(Activity act) {
		super.onResume(act);
		// The float window follows the activity's visibility: it is shown on resume and hidden on
		// pause.
		HMSAgent.Game.showFloatWindow(act);
	}

	@Override
	public void onPause(Activity act) {
		super.onPause(act);
		HMSAgent.Game.hideFloatWindow(act);
	}

	/** 华为"游戏中心版--游戏账号登录" */
	protected void showHuaweiLogin(final LoginInfo loginInfo) {
		HMSAgent.Game.login(new LoginHandler() {

			@Override
			public void onResult(int retCode, GameUserData userdata) {
				// Success with isAuth 1 reports ts, playerId, playerLevel and the auth sign as a
				// JSON string in the third loginSuccess argument, with the first two left empty;
				// success with any other isAuth value reports nothing to loginInfo.
				if (retCode == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS && userdata != null) {
					// login success;
					if (userdata.getIsAuth() == 1) {
						try {
							JSONObject data = new JSONObject();
							data.put("ts", userdata.getTs());
							data.put("playerId", userdata.getPlayerId());
							data.put("playerLevel", userdata.getPlayerLevel());
							data.put("playerSSign", userdata.getGameAuthSign());
							loginInfo.loginSuccess("","",data.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					loginInfo.loginFailed(retCode + "-_-登录失败！");
				}

			}

			@Override
			public void onChange() {
				// A change notification restarts the login with the same callback target.
				showHuaweiLogin(loginInfo);
			}
		}, 1);
	}

	/** 发送app支付消息，给华为侧验签 */
	protected  PayReq createPayReq(PayInfo pay) throws JSONException {
		// getString throws when a key is absent, so all seven order keys are required; productName
		// also serves as the description, while sdkChannel and serviceCatalog are fixed values.
		PayReq payReq = new PayReq();
		JSONObject order = pay.order;
		String merchantName = order.getString("merchantName");
		String amount = order.getString("amount");
		String applicationID = order.getString("applicationID");
		String merchantId = order.getString("merchantId");
		String sign = order.getString("sign");
		String productName = order.getString("productName");
		String requestId = order.getString("requestId");
		payReq.productName = productName;
		payReq.productDesc = productName;
		payReq.merchantId = merchantId;
		payReq.applicationID = applicationID;
		payReq.amount = amount;
		payReq.requestId = requestId;
		payReq.sdkChannel = 3;// 联运支付的渠道类型固定值为3
		payReq.merchantName = merchantName;
		payReq.serviceCatalog = "X6";
		payReq.sign = sign;
		return payReq;
	}

	private String getHuaweiSDKVersion() {
		return "huaweiVersion:" + "1.0.0";
	}
}
