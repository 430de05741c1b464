/*
 * Callback wrapper for one share request: the three final helpers pass the matching
 * ThirdShareResult code and the original share JSON to the abstract shareComplete.
 */
package com.meldato.third;

import org.json.JSONObject;

public abstract class ShareInfo {
    protected abstract void shareComplete(int result, JSONObject shareJson);

    public ShareInfo(JSONObject json) {
        shareJson = json;
    }

    public JSONObject shareJson;

    public final void shareSucceed() {
        shareComplete(ThirdShareResult.SHARE_SUCCESS, shareJson);
    }

    public final void shareFail() {
        shareComplete(ThirdShareResult.SHARE_FAILED, shareJson);
    }

    public final void shareCancel() {
        shareComplete(ThirdShareResult.SHARE_CANCEL, shareJson);
    }

    /**
     * Codes follow the same scheme as login and pay: 0 success, 1 cancel, 2 failure.
     */
    public static class ThirdShareResult {

        //分享成功
        public static final int SHARE_SUCCESS = 0;
        //分享取消
        public static final int SHARE_CANCEL = 1;
        //分享失败
        public static final int SHARE_FAILED = 2;
    }
}
