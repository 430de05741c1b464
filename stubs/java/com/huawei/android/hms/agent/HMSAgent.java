/*
 * Stand-in for the Huawei HMS agent (sign-in, billing, float window, update check). No Huawei
 * service is reached: the login answers "not signed in" and the pay answers unpaid, unless a
 * test's own call sets a player (Game.setPlayer) or a pay result (Pay.setResult).
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.hwid.handler.SignOutHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.hwid.SignOutResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

public final class HMSAgent {

    public static final class AgentResultCode {
        public static final int HMSAGENT_SUCCESS = 0;
        /** No player is signed in. */
        public static final int NOT_SIGNED_IN = -1001;
        /** The order was not paid. */
        public static final int NOT_PAID = 30000;
    }

    public static Application application;
    public static Activity connected;

    public static void init(Application app) {
        application = app;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        connected = activity;
        handler.onConnect(AgentResultCode.HMSAGENT_SUCCESS);
    }

    public static void checkUpdate(Activity activity) {
    }

    public static final class Game {
        private static GameUserData player = null;
        public static boolean floatWindowShown = false;

        /** A test's own call: the player who signs in next, or null for none. */
        public static void setPlayer(GameUserData user) {
            player = user;
        }

        public static void login(LoginHandler handler, int forceLogin) {
            if (player == null) {
                handler.onResult(AgentResultCode.NOT_SIGNED_IN, null);
            } else {
                handler.onResult(AgentResultCode.HMSAGENT_SUCCESS, player);
            }
        }

        public static void showFloatWindow(Activity activity) {
            floatWindowShown = true;
        }

        public static void hideFloatWindow(Activity activity) {
            floatWindowShown = false;
        }
    }

    public static final class Hwid {
        public static int signOuts = 0;

        public static void signOut(SignOutHandler handler) {
            Game.player = null;
            signOuts++;
            handler.onResult(AgentResultCode.HMSAGENT_SUCCESS, new SignOutResult());
        }
    }

    public static final class Pay {
        private static int code = AgentResultCode.NOT_PAID;
        public static PayReq lastRequest = null;

        /** A test's own call: the code the next payments answer with. */
        public static void setResult(int retCode) {
            code = retCode;
        }

        public static void pay(PayReq request, PayHandler handler) {
            lastRequest = request;
            handler.onResult(code, code == AgentResultCode.HMSAGENT_SUCCESS ? new PayResultInfo() : null);
        }
    }
}
