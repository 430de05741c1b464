/*
 * Robolectric tests for the platform helpers, run against shadowed Android services. Each test
 * starts the app through Host, either as a launched AppActivity or as an installed application
 * only, and feeds inputs through shadows of ConnectivityManager, WifiManager and TelephonyManager
 * or through built intents. It then checks the value a helper returns or the text that
 * Host.lastCallback reports for a native callback code. tearDown ends the process after every
 * test, and the helpers under test are all called statically.
 */
package com.meldato.platform;

import static com.meldato.Host.lastCallback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.meldato.Host;
import com.meldato.ddz.AppActivity;
import com.meldato.util.DeviceInfo;
import com.meldato.util.NetworkManager;
import com.meldato.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The rules the platform calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlatformRulesTest {

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, including failed ones, so each test begins from a
        // fresh Host.launch or Host.install.
        Host.endProcess();
    }

    @Test
    public void activityResultsAreTakenOnlyWhenAskedFor() throws Exception {
        AppActivity act = Host.launch().get();
        Intent qr = new Intent().putExtra("qr_text", "x");
        // No request is pending yet, so even a matching code 104 with a QR extra is refused and
        // onActivityResult returns false.
        assertFalse(PlatformUtils.onActivityResult(104, Activity.RESULT_OK, qr));

        // openPhoto registers request code 102; its handler would forward the picked Uri's path to
        // callback 11.
        PlatformUtils.openPhoto(false, msg -> Gamejni.onEventCallBack(11, ((Uri) msg.obj).getPath()));
        shadowOf(act).getNextStartedActivityForResult();
        // A request code that nobody asked for is not taken.
        assertFalse(PlatformUtils.onActivityResult(999, Activity.RESULT_OK, null));
        // A cancel for the pending 102 is still taken (true), but it must not reach callback 11.
        assertTrue(PlatformUtils.onActivityResult(102, Activity.RESULT_CANCELED, null));
        assertNull(lastCallback(11));
        // The same code is refused the second time, so a request is consumed by its first result,
        // whether that result was cancel or OK.
        assertFalse(PlatformUtils.onActivityResult(102, Activity.RESULT_OK, null));

        // Event 6 asks for a 104 result; idling first lets that request be registered before the
        // result arrives.
        Gamejni.onEvent(6, "");
        com.meldato.Host.idle();
        assertTrue(PlatformUtils.onActivityResult(104, Activity.RESULT_OK, qr));
        // The qr_text extra is the text that callback 6 receives.
        assertEquals("x", lastCallback(6));
    }

    @Test
    public void startParametersComeFromTheLaunchUrisQuery() throws Exception {
        Host.install();
        // Query "cmd=a=b&param&x=1": cmd keeps everything after its first '=' ("a=b"), and "param"
        // has no '=' so it is dropped, which leaves two string-valued keys.
        Activity act = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ddz://open?cmd=a=b&param&x=1"))).get();
        ZStartParam.parse(act);
        assertEquals("{\"cmd\":\"a=b\",\"x\":\"1\"}", ZStartParam.getStartParamStr());
        // parse clears the intent's data once it has been read.
        assertNull(act.getIntent().getData());

        act.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ddz://open")));
        ZStartParam.parse(act);
        // A URI with no query replaces the earlier result with null rather than an empty object.
        assertNull(ZStartParam.getStartParamStr());
    }

    @Test
    public void networkTypeAndStrengthTables() throws Exception {
        AppActivity act = Host.launch().get();
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Pairs of subtype constant and expected generation: EDGE and CDMA give "2G", UMTS and
        // HSPAP give "3G", LTE gives "4G".
        int[][] mobile = {
            {TelephonyManager.NETWORK_TYPE_EDGE, 2}, {TelephonyManager.NETWORK_TYPE_CDMA, 2},
            {TelephonyManager.NETWORK_TYPE_UMTS, 3}, {TelephonyManager.NETWORK_TYPE_HSPAP, 3},
            {TelephonyManager.NETWORK_TYPE_LTE, 4}};
        for (int[] m : mobile) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, m[0], true, NetworkInfo.State.CONNECTED));
            assertEquals(m[1] + "G", NetworkManager.getNetworkType());
        }
        // No SignalStrength has been set yet, and the active network is still the last one in the
        // loop, LTE.
        assertEquals(Integer.valueOf(1), NetworkManager.getNetworkStrength());
        // An LTE radio gives no GSM reading (asu 99): the strength is unknown, not full.
        shadowOf((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(new SignalStrength());
        assertEquals(Integer.valueOf(3), NetworkManager.getNetworkStrength());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // A disconnected network gives "Unknow" no matter which subtype it has.
        assertEquals("Unknow", NetworkManager.getNetworkType());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wm = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Pairs of rssi and expected level: -30 still gives 5 while -31 drops to 4, -50 gives 4,
        // -60 gives 3, -71 gives 2, and a reading of 0 gives 3.
        int[][] rssi = {{-20, 5}, {-30, 5}, {-31, 4}, {-50, 4}, {-60, 3}, {-71, 2}, {0, 3}};
        for (int[] r : rssi) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setRssi(r[0]);
            shadowOf(wm).setConnectionInfo(info);
            // The message carries the rssi, so a failure names the row that failed.
            assertEquals("rssi " + r[0], Integer.valueOf(r[1]), NetworkManager.getNetworkStrength());
        }
    }

    @Test
    public void operatorIsFoundByNameThenSimThenImsi() throws Exception {
        AppActivity act = Host.launch().get();
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE));
        // With no TelephonyManager data set, the type is 0.
        assertEquals(0, DeviceInfo.getOperatorType(act));
        tm.setSubscriberId("460030123456789");
        // The IMSI alone decides here: prefix 46003 gives 3.
        assertEquals(3, DeviceInfo.getOperatorType(act));
        tm.setSimOperator("46001");
        // Each later source overrides the ones set before it: SIM operator "46001" gives 2 over
        // the IMSI's 3, and below, the SIM operator name overrides both.
        assertEquals(2, DeviceInfo.getOperatorType(act));
        tm.setSimOperatorName("中国移动");
        assertEquals(1, DeviceInfo.getOperatorType(act));
        tm.setNetworkOperatorName("CTCC");
        // The network operator name is checked first of all, so "CTCC" gives 3 even with all other
        // sources set.
        assertEquals(3, DeviceInfo.getOperatorType(act));
        assertEquals(0, DeviceInfo.getOperatorType(null));
    }

    @Test
    public void bitmapsAreZoomedToFitAndFilesCopied() throws Exception {
        Bitmap portrait = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Scale is min(960/long side, 640/short side): 1080x1920 gives min(960/1920, 640/1080) =
        // 0.5, so 540x960.
        Bitmap z = Util.zoomBitmap(portrait, 960, 640);
        assertEquals(540, z.getWidth());
        assertEquals(960, z.getHeight());
        Bitmap small = Util.zoomBitmap(Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888), 960, 640);
        // Upscaling happens too: 480x360 gives min(2, 1.78) = 1.78, so 853.3x640, truncated to
        // 853.
        assertEquals(853, small.getWidth());
        assertEquals(640, small.getHeight());
        assertNull(Util.zoomBitmap(null, 1, 1));

        File src = File.createTempFile("src", ".bin");
        byte[] data = new byte[5000];
        // Only the last byte is non-zero, so reading index 4999 proves the copy reached the end of
        // the file.
        data[4999] = 7;
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(data);
        }
        File dst = File.createTempFile("dst", ".bin");
        assertTrue(Util.copyFileToPath(src, dst));
        assertEquals(7, Files.readAllBytes(dst.toPath())[4999]);
        // A missing source gives false rather than throwing.
        assertFalse(Util.copyFileToPath(new File(src.getPath() + ".none"), dst));
    }
}
