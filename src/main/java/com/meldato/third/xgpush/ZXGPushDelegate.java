/*
 * Adds push registration to the plugin framework, with no login or payment support. When an
 * activity arrives, it sets the push access id and key from config; when a login result carries a
 * userID, it registers the device under that id. onActivity must come first, because
 * onLoginResultDis reads mActivity.
 */
package com.meldato.third.xgpush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.meldato.third.ThirdDelegate;
import com.meldato.third.ThirdLoginInterface;
import com.meldato.third.ThirdPayInterface;

import org.json.JSONObject;

public class ZXGPushDelegate extends ThirdDelegate
{
    private Activity mActivity;

    @Override
    public String getSDKName() {
        return "xgpush";
    }

    @Override
    public String getSDKVersion()
    {
        return "2.4.7";
    }

    @Override
    public boolean onlyMainProcess()
    {
        return false;
    }

    @Override
    public ThirdLoginInterface initLoginDelegate()
    {
        return null;
    }

    @Override
    public boolean onLoginResultDis(String info)
    {
        try
        {
            // A result without userID does nothing; the id is registered as its decimal string, so
            // {"userID":123} becomes "123". Parse errors are printed, and true is returned in
            // every case.
            JSONObject jso = new JSONObject(info);
            if (jso.has("userID"))
            {
                int userid = jso.getInt("userID");
                Context context = mActivity.getApplicationContext();
                XGPushManager.registerPush(context, "" + userid);
            }
        }
        catch (Exception e) {e.printStackTrace();}

        return true;
    }

    @Override
    public ThirdPayInterface initPayDelegate()
    {
        return null;
    }

    @Override
    public void onApplication(Application con)
    {

    }

    @Override
    public void onActivity(Activity act)
    {
        mActivity = act;

        try
        {
            // A missing or non-numeric accessId throws here, and the exception is caught below, so
            // neither the id nor the key gets set.
            long accessId = Long.parseLong(getConfigValue("accessId"));
            String accessKey = getConfigValue("accessKey");
            Context context = act.getApplicationContext();
            XGPushConfig.setAccessId(context, accessId);
            XGPushConfig.setAccessKey(context, accessKey);
        }
        catch (Exception e) {e.printStackTrace();}
    }
}
