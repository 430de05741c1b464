/*
 * Stand-in for the TalkingData game analytics SDK: it keeps what it is given and sends nothing.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TalkingDataGA {
    public static int sPlatformType;
    public static String appId;
    public static String channelId;
    public static Activity resumed;

    public static void init(Context context, String appid, String channel) {
        appId = appid;
        channelId = channel;
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        resumed = null;
    }
}
