/*
 * Launches the app through Host and checks what the start left in static state. This covers the
 * current activity in ThirdManager and the application, activity, keys and ids held by the
 * HMSAgent, XGPushConfig and TalkingDataGA classes. It also covers the values DeviceInfo reads and
 * the game float window. tearDown clears the delegates and recorded calls, so a later test's start
 * begins fresh.
 */
package com.meldato.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.android.hms.agent.HMSAgent;
import com.meldato.Host;
import com.meldato.third.ThirdManager;
import com.meldato.util.DeviceInfo;
import com.tencent.android.tpush.XGPushConfig;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
    }

    @Test
    public void appStartsItsSdksWithTheirSettingsAndReadsTheDevice() throws Exception {
        // launch runs the activity up to resumed and then drains the main looper, so work posted
        // during the start has run before these checks.
        AppActivity act = Host.launch().get();

        assertSame(act, ThirdManager.getCurActivity());
        assertSame(act.getApplication(), HMSAgent.application);
        assertSame(act, HMSAgent.connected);
        assertEquals(2100000000L, XGPushConfig.accessId);
        assertEquals("xgpush-access-key", XGPushConfig.accessKey);
        assertEquals("talkingdata-app-id", TalkingDataGA.appId);
        assertEquals("3100", TalkingDataGA.channelId);

        assertEquals(1, DeviceInfo.getGameID());
        assertEquals(3100, DeviceInfo.getChannelID());
        assertEquals(BuildConfig.VERSION_NAME, DeviceInfo.getVersion());
        assertEquals(BuildConfig.APPLICATION_ID, DeviceInfo.getPackageName());
        assertEquals("斗地主", DeviceInfo.getAppName());
        assertTrue(HMSAgent.Game.floatWindowShown);
    }
}
