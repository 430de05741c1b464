/*
 * Stand-in for the native game (Cocos2d-x, C++), which is not in this repository. Robolectric
 * turns the `native` methods of Gamejni, ThirdJNI and UtilsJni into calls of these shadows
 * (robolectric.properties names them and their packages); each call is recorded and printed.
 */
package com.meldato.nativegame;

import com.meldato.jni.UtilsJni;
import com.meldato.platform.Gamejni;
import com.meldato.third.jni.ThirdJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeGame {

    /** Every call the app made into the game, as "method(args)". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    static void record(String call) {
        calls.add(call);
        System.out.println("[native game] " + call);
    }

    /** The recorded calls that start with the given prefix, e.g. "onEventCallBack(16,". */
    public static List<String> callsTo(String prefix) {
        List<String> found = new ArrayList<>();
        for (String c : calls) {
            if (c.startsWith(prefix)) {
                found.add(c);
            }
        }
        return found;
    }

    @Implements(Gamejni.class)
    public static class GamejniShadow {
        @Implementation
        protected static void onEventCallBack(int eventCode, String param) {
            record("onEventCallBack(" + eventCode + "," + param + ")");
        }

        @Implementation
        protected static void UserHeadCutOk() {
            record("UserHeadCutOk()");
        }

        @Implementation
        protected static void updateVersion(int progress) {
            record("updateVersion(" + progress + ")");
        }

        @Implementation
        protected static void onNetworkState(int onOff, int other) {
            record("onNetworkState(" + onOff + "," + other + ")");
        }

        @Implementation
        protected static String getChannelId() {
            record("getChannelId()");
            return "";
        }

        @Implementation
        protected static void onp2gEvent(int eventIndex, String params) {
            record("onp2gEvent(" + eventIndex + "," + params + ")");
        }
    }

    @Implements(ThirdJNI.class)
    public static class ThirdJNIShadow {
        @Implementation
        protected static void onP2GEventJNI(int code, String params) {
            record("onP2GEventJNI(" + code + "," + params + ")");
        }
    }

    @Implements(UtilsJni.class)
    public static class UtilsJniShadow {
        @Implementation
        protected static void p2gEvent(int eventIndex, String params) {
            record("p2gEvent(" + eventIndex + "," + params + ")");
        }
    }
}
