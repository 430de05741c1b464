/* Stand-in for Tencent XG push's settings: it keeps what it is given. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static long accessId;
    public static String accessKey;

    public static void setAccessId(Context context, long id) {
        accessId = id;
    }

    public static void setAccessKey(Context context, String key) {
        accessKey = key;
    }
}
