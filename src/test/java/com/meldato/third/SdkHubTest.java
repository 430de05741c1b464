/*
 * Robolectric tests for the SDK hub. The native game reaches it through
 * ThirdJNI.onG2PEventJNI(code, json) and UtilsJni.g2pEvent, and answers come back either as the
 * returned string or as onP2GEventJNI(code, json) calls that NativeGame logs. The launched flavour
 * registers a huawei delegate for pay and login, which works through HMSAgent classes whose static
 * player, pay result, last request and sign-out count the tests set and read. Extra delegates
 * (ShareSdk, SecondHuawei) are added with ThirdManager.addDelegate to test sharing and duplicate
 * names. Codes seen here: 0 config, 1 pay, 2 login, 3 login result, 5 logout, 6 exit, 7 share, 8
 * to 10 ext calls; results 0, 1 and 2 mean success, cancel and failure.
 */
package com.meldato.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.meldato.Host;
import com.meldato.ddz.AppActivity;
import com.meldato.jni.UtilsJni;
import com.meldato.nativegame.NativeGame;
import com.meldato.third.jni.ThirdJNI;
import com.tencent.android.tpush.XGPushManager;
import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The native game calls the SDK hub through ThirdJNI / UtilsJni. */
@RunWith(RobolectricTestRunner.class)
public class SdkHubTest {

    /** A share SDK as the other flavours register; this flavour has none. */
    static class ShareSdk extends ThirdDelegate {
        /**
         * Returned by getSDKName; the hub finds this delegate by it when a share names its
         * sdkName.
         */
        final String name;
        /**
         * Every share JSON handed to this delegate, in arrival order.
         */
        final List<JSONObject> shared = new ArrayList<>();

        ShareSdk(String name) {
            this.name = name;
        }

        @Override
        public String getSDKName() {
            return name;
        }

        @Override
        public String getSDKVersion() {
            return "1";
        }

        @Override
        public void onActivity(android.app.Activity act) {
        }

        @Override
        public boolean isShareDis() {
            return true;
        }

        @Override
        public void putShareInfo(JSONArray jso) {
            try {
                // These entries feed the chooser opened by onShareWebview; tapping this delegate's
                // button there shares with target "session".
                jso.put(new JSONObject().put("sdkName", name).put("target", "session").put("name", name)
                        .put("icon", name + ".png"));
            } catch (Exception e) {
                // JSONObject.put throws the checked JSONException, which this override cannot
                // declare.
                throw new RuntimeException(e);
            }
        }

        @Override
        public boolean onShare(ShareInfo info) {
            shared.add(info.shareJson);
            // Reports success, which reaches the native side as onP2GEventJNI(4) with result 0.
            info.shareSucceed();
            return true;
        }
    }

    @After
    public void tearDown() throws Exception {
        // Resets the static player and pay result, so the next test starts signed out and unpaid.
        HMSAgent.Game.setPlayer(null);
        HMSAgent.Pay.setResult(HMSAgent.AgentResultCode.NOT_PAID);
        Host.endProcess();
    }

    private static JSONObject lastP2G(int code) throws Exception {
        // Parses the parameter of the newest onP2GEventJNI call for that code.
        return new JSONObject(Host.lastParam("onP2GEventJNI(" + code + ","));
    }

    /**
     * Builds a huawei pay request whose every order field holds "<key>-1"; order("sign") leaves
     * sign out.
     */
    private static String order(String... drop) throws Exception {
        JSONObject order = new JSONObject();
        for (String k : new String[] {"orderID", "merchantName", "amount", "applicationID", "merchantId", "sign",
                "productName", "requestId"}) {
            order.put(k, k + "-1");
        }
        for (String k : drop) {
            order.remove(k);
        }
        return new JSONObject().put("sdkName", "huawei").put("payType", "hw").put("order", order).toString();
    }

    @Test
    public void configListsHuaweiForPayAndLogin() throws Exception {
        Host.launch();
        JSONObject cfg = new JSONObject(ThirdJNI.onG2PEventJNI(0, ""));
        JSONObject pay = cfg.getJSONArray("pay").getJSONObject(0);
        assertEquals(1, cfg.getJSONArray("pay").length());
        assertEquals("huawei", pay.getString("sdkName"));
        // Subtype "3" is the value read from the SDK config; see
        // configLooksInSdkConfigXmlThenInThePutValues.
        assertEquals("3", pay.getString("sdkSubType"));
        assertEquals("2.6.0.301;1.0.0", pay.getString("sdkVersion"));
        JSONObject login = cfg.getJSONArray("login").getJSONObject(0);
        assertEquals(0, login.getInt("isAutoLogin"));
        assertEquals(1, login.getInt("isShowLoginView"));
        assertEquals("", login.getString("icon"));
        assertFalse(cfg.has("share"));
        // Both entry points must give the same text for the config request.
        assertEquals(cfg.toString(), UtilsJni.g2pEvent(0, ""));
    }

    @Test
    public void huaweiLoginFailsUntilAPlayerSignsIn() throws Exception {
        Host.launch();
        ThirdJNI.onG2PEventJNI(2, "{\"sdkName\":\"huawei\"}");
        Host.idle();
        JSONObject failed = lastP2G(1);
        assertEquals(2, failed.getInt("result"));
        // With no player signed in, login fails with result 2 and this fixed message.
        assertEquals("-1001-_-登录失败！", failed.getString("msg"));

        // The constructor arguments reappear below as ts, playerId, playerLevel and playerSSign.
        HMSAgent.Game.setPlayer(new GameUserData(1, "1700000000", "player-7", 12, "auth-sign"));
        ThirdJNI.onG2PEventJNI(2, "{\"sdkName\":\"huawei\"}");
        Host.idle();
        JSONObject ok = lastP2G(1);
        assertEquals(0, ok.getInt("result"));
        assertEquals("huawei", ok.getString("sdkName"));
        assertEquals("3", ok.getString("sdkSubType"));
        // ext is a JSON object stored as a string, so it is parsed a second time.
        JSONObject ext = new JSONObject(ok.getString("ext"));
        assertEquals("player-7", ext.getString("playerId"));
        assertEquals(12, ext.getInt("playerLevel"));
        assertEquals("auth-sign", ext.getString("playerSSign"));
        assertEquals("1700000000", ext.getString("ts"));
    }

    @Test
    public void huaweiPayReportsUnpaidBusyAndPaid() throws Exception {
        Host.launch();
        ThirdJNI.onG2PEventJNI(1, order());
        Host.idle();
        // The default NOT_PAID result gives result 2, a message starting with 30000, and the
        // request's orderID and payType.
        JSONObject unpaid = lastP2G(0);
        assertEquals(2, unpaid.getInt("result"));
        assertEquals("30000购买失败！", unpaid.getString("msg"));
        assertEquals("orderID-1", unpaid.getString("orderID"));
        assertEquals("hw", unpaid.getString("payType"));
        assertEquals("amount-1", HMSAgent.Pay.lastRequest.amount);
        assertEquals("productName-1", HMSAgent.Pay.lastRequest.productDesc);
        // The request maps amount to amount, productName to productDesc, and sets channel 3.
        assertEquals(3, HMSAgent.Pay.lastRequest.sdkChannel);

        // All three codes give the same message.
        for (int busy : new int[] {-1005, 30002, 30005}) {
            HMSAgent.Pay.setResult(busy);
            ThirdJNI.onG2PEventJNI(1, order());
            Host.idle();
            assertEquals("网络繁忙，请稍后再试！如有问题，请咨询客服！", lastP2G(0).getString("msg"));
        }

        HMSAgent.Pay.setResult(HMSAgent.AgentResultCode.HMSAGENT_SUCCESS);
        ThirdJNI.onG2PEventJNI(1, order());
        Host.idle();
        JSONObject paid = lastP2G(0);
        assertEquals(0, paid.getInt("result"));
        assertEquals("", paid.getString("msg"));
    }

    @Test
    public void payOrdersMissingAFieldSendNothing() throws Exception {
        Host.launch();
        // Missing sign, unknown sdkName, missing payType: none of these may produce a pay
        // callback.
        ThirdJNI.onG2PEventJNI(1, order("sign"));
        ThirdJNI.onG2PEventJNI(1, new JSONObject(order()).put("sdkName", "unknown").toString());
        ThirdJNI.onG2PEventJNI(1, new JSONObject(order()).put("payType", JSONObject.NULL).toString()
                .replace(",\"payType\":null", ""));
        Host.idle();
        assertTrue(NativeGame.callsTo("onP2GEventJNI(0,").isEmpty());

        // Without orderID the pay still runs, but its result can't be addressed to an order.
        HMSAgent.Pay.lastRequest = null;
        ThirdJNI.onG2PEventJNI(1, order("orderID"));
        Host.idle();
        assertEquals("sign-1", HMSAgent.Pay.lastRequest.sign);
        assertTrue(NativeGame.callsTo("onP2GEventJNI(0,").isEmpty());
    }

    @Test
    public void loginResultRegistersPushAndLogoutLogsInAgain() throws Exception {
        Host.launch();
        // Login result 1 registers the userID, as text, as the push account.
        ThirdJNI.onG2PEventJNI(3, "{\"result\":1,\"userID\":4711}");
        Host.idle();
        assertEquals("4711", XGPushManager.account);

        ThirdJNI.onG2PEventJNI(2, "{\"sdkName\":\"huawei\"}");
        Host.idle();
        int before = HMSAgent.Hwid.signOuts;
        int logins = NativeGame.callsTo("onP2GEventJNI(1,").size();
        // Logout must sign out exactly once and then start a fresh login, giving one more login
        // callback.
        ThirdJNI.onG2PEventJNI(5, "");
        Host.idle();
        assertEquals(before + 1, HMSAgent.Hwid.signOuts);
        assertEquals(logins + 1, NativeGame.callsTo("onP2GEventJNI(1,").size());
    }

    @Test
    public void exitAndExtsAnswerAsTheDelegatesDefine() throws Exception {
        Host.launch();
        assertEquals("{\"thirdExit\":0}", ThirdJNI.onG2PEventJNI(6, ""));
        // The huawei delegate answers ext code 8 with null, while an unknown sdkName gets "".
        assertNull(ThirdJNI.onG2PEventJNI(8, "{\"sdkName\":\"huawei\"}"));
        assertEquals("", ThirdJNI.onG2PEventJNI(8, "{\"sdkName\":\"none\"}"));
        assertEquals("", ThirdJNI.onG2PEventJNI(9, ""));
        assertEquals("", ThirdJNI.onG2PEventJNI(10, "{\"sdkName\":\"huawei\"}"));
        Host.idle();
        // None of these calls may post anything to the native side.
        assertTrue(NativeGame.calls.isEmpty());
    }

    @Test
    public void shareGoesToItsTargetOrThroughTheChooser() throws Exception {
        Host.launch();
        ShareSdk wx = new ShareSdk("wx");
        ShareSdk qq = new ShareSdk("qq");
        ThirdManager.addDelegate(wx);
        ThirdManager.addDelegate(qq);

        // A one-entry shareList goes straight to the named delegate with that target, and the JSON
        // passed on no longer holds shareList.
        ThirdJNI.onG2PEventJNI(7, "{\"title\":\"t\",\"shareList\":[{\"sdkName\":\"qq\",\"target\":\"zone\"}]}");
        Host.idle();
        assertEquals("zone", qq.shared.get(0).getString("target"));
        assertFalse(qq.shared.get(0).has("shareList"));
        assertEquals(0, lastP2G(4).getInt("result"));

        ThirdJNI.onG2PEventJNI(7, "{\"title\":\"t\",\"shareList\":[]}");
        Host.idle();
        // An empty list shares nothing: the total stays at the one earlier share.
        assertEquals(1, qq.shared.size() + wx.shared.size());

        ThirdJNI.onG2PEventJNI(7, "{\"title\":\"t\",\"shareList\":["
                + "{\"sdkName\":\"wx\",\"target\":\"timeline\",\"name\":\"WeChat\",\"icon\":\"wx.png\"},"
                + "{\"sdkName\":\"qq\",\"target\":\"friend\",\"name\":\"QQ\",\"icon\":\"qq.png\"}]}");
        Host.idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        ViewGroup root = (ViewGroup) chooser.findViewById(android.R.id.content);
        // The chooser layout: first child of the content root, then its second child, holding one
        // button per list entry in list order.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(1);
        assertEquals(2, buttons.getChildCount());
        tap(buttons.getChildAt(0));
        assertEquals("timeline", wx.shared.get(0).getString("target"));
        // A tap shares through wx with that entry's target and dismisses the chooser.
        assertFalse(chooser.isShowing());

        ThirdJNI.onG2PEventJNI(0, "");
        ThirdManager.onShareWebview(new JSONObject().put("title", "web"));
        Host.idle();
        chooser = ShadowDialog.getLatestDialog();
        root = (ViewGroup) chooser.findViewById(android.R.id.content);
        buttons = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(1);
        // Buttons follow the entries from putShareInfo; index 1 is qq's.
        tap(buttons.getChildAt(1));
        // Index 1, because the zone share above was qq's first.
        JSONObject web = qq.shared.get(1);
        assertEquals("web", web.getString("title"));
        assertEquals("session", web.getString("target"));
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Sends a down then an up at (1,1) with the same timestamp, so the tap goes through the
        // view's touch handling.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void onlyTheFirstDelegateWithTheNameLogsIn() throws Exception {
        Host.launch();
        final List<LoginInfo> second = new ArrayList<>();
        // Added after the built-in huawei delegate, with the same name.
        ThirdManager.addDelegate(new SecondHuawei(second));
        ThirdJNI.onG2PEventJNI(2, "{\"sdkName\":\"huawei\"}");
        ThirdJNI.onG2PEventJNI(2, "{\"sdkName\":\"nobody\"}");
        Host.idle();
        assertTrue(second.isEmpty());
        // Only the first delegate named huawei logs in, and "nobody" finds no delegate, so there
        // is exactly one login callback.
        assertEquals(1, NativeGame.callsTo("onP2GEventJNI(1,").size());
        JSONObject cfg = new JSONObject(ThirdJNI.onG2PEventJNI(0, ""));
        Host.idle();
        // Config still lists both login delegates; pay stays at 1 because SecondHuawei does not
        // take pay.
        assertEquals(2, cfg.getJSONArray("login").length());
        assertEquals(1, cfg.getJSONArray("pay").length());
    }

    /** A second SDK with the same name that takes login; it records what it is asked. */
    static class SecondHuawei extends ShareSdk implements ThirdLoginInterface {
        /**
         * Stays empty when the built-in delegate takes the login.
         */
        final List<LoginInfo> logins;

        SecondHuawei(List<LoginInfo> logins) {
            super("huawei");
            this.logins = logins;
        }

        @Override
        public void onThirdLogin(LoginInfo loginInfo) {
            logins.add(loginInfo);
        }

        @Override
        public boolean onLoginResult(boolean isCanceled, int code) {
            return false;
        }

        @Override
        public void onLogout() {
        }
    }

    @Test
    public void resultCodesAndTheirFallbackMessages() throws Exception {
        Host.launch();
        final List<String> got = new ArrayList<>();
        // Records each completion as "result:msg".
        PayInfo pay = new PayInfo("t", new JSONObject()) {
            @Override
            protected void payComplete(int result, String msg, JSONObject js) {
                got.add(result + ":" + msg);
            }
        };
        pay.paySucceed();
        pay.payFail("");
        pay.payFail(null);
        pay.payFail("no money");
        pay.payCancel();
        LoginInfo login = new LoginInfo(null) {
            @Override
            public void loginComplete(int result, String openID, String token, String msg, String type, JSONObject d) {
                got.add(result + ":" + openID + ":" + token + ":" + msg);
            }
        };
        login.loginSuccessByToken("tok");
        login.loginSuccessByOpenID("oid");
        login.loginCancel();
        login.loginFailed("");
        login.loginFailed("bad");
        // Empty or null fail messages fall back to a default text; loginFailed("") falls back to
        // the same text that loginCancel sends; success messages stay null.
        assertEquals("[0:null, 2:支付失败, 2:支付失败, 2:no money, 1:支付取消, 0:null:tok:null, 0:oid:null:null, "
                + "1:null:null:登录取消, 2:null:null:登录取消, 2:null:null:bad]", got.toString());
    }

    @Test
    public void configLooksInSdkConfigXmlThenInThePutValues() throws Exception {
        ThirdConfigDelegate cfg = new ThirdConfigDelegate();
        // Values put in are read back until onApplication loads the SDK config.
        cfg.put("huawei", new JSONObject().put("subType", "json").put("extra", 5));
        assertEquals("json", cfg.getString("huawei", "subType"));
        cfg.onApplication(Host.install());
        // After loading, the config's "3" overrides the put "json", while "extra", found only in
        // the put values, is read back as the string "5".
        assertEquals("3", cfg.getString("huawei", "subType"));
        assertEquals("5", cfg.getString("huawei", "extra"));
        // Keys or SDK names found in neither source give null.
        assertNull(cfg.getString("huawei", "missing"));
        assertNull(cfg.getString("nobody", "appid"));
    }

    @Test
    public void resumeAndPauseReachHuaweiAndTalkingData() throws Exception {
        ActivityController<AppActivity> c = Host.launch();
        // Launch shows the HMS float window and passes the activity to TalkingDataGA; pause hides
        // it and clears the activity, and resume shows the window again.
        assertTrue(HMSAgent.Game.floatWindowShown);
        assertSame(c.get(), TalkingDataGA.resumed);
        c.pause();
        assertFalse(HMSAgent.Game.floatWindowShown);
        assertNull(TalkingDataGA.resumed);
        c.resume();
        assertTrue(HMSAgent.Game.floatWindowShown);
    }
}
