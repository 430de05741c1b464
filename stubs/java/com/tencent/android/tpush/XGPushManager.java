/* Stand-in for Tencent XG push: it keeps the account it registers and reaches no server. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    public static String account;

    public static void registerPush(Context context, String acc) {
        account = acc;
    }
}
