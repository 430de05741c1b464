/*
 * Each test launches the app through Host, plays the native game by calling Gamejni and plays the
 * device by setting Robolectric shadows. It then checks what the app returns, starts, schedules or
 * sends back. Replies to onEvent are read from NativeGame's recorded calls through lastCallback,
 * and work the app posts to the main looper runs only after idle, so most checks follow an idle.
 * Robolectric does not run activities the app starts; the tests build them from the started intent
 * and hand results back with receiveResult. tearDown ends the process so no delegates or recorded
 * calls carry into the next test.
 */
package com.meldato.platform;

import static com.meldato.Host.field;
import static com.meldato.Host.idle;
import static com.meldato.Host.lastCallback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.garratec.baidumap.BaiduMapUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meldato.Host;
import com.meldato.ddz.AppActivity;
import com.meldato.nativegame.NativeGame;
import com.meldato.platform.qrcode.CaptureActivity;
import com.meldato.util.DeviceInfo;
import com.meldato.util.HandleJson;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Locale;

/** The native game calls Gamejni on the started app: device values, events and updates. */
@RunWith(RobolectricTestRunner.class)
public class PlatformEventsTest {

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
    }

    /**
     * Takes and removes the next intent the activity started, so successive calls see them in
     * order and get null once none is left.
     */
    private static Intent nextStarted(Activity act) {
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void deviceValuesComeFromTheirSources() throws Exception {
        AppActivity act = Host.launch().get();
        // Event 1 gives the external storage path that Host mounted before the start.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), Gamejni.getValueForEvent(1));
        assertEquals("com.meldato.ddz.huawei", Gamejni.getValueForEvent(5));
        assertEquals("Android", Gamejni.getValueForEvent(6));
        assertEquals(Build.VERSION.RELEASE, Gamejni.getValueForEvent(7));
        assertEquals((Build.BRAND + "_" + Build.MODEL).replace(" ", ""), Gamejni.getValueForEvent(8));
        assertEquals("0", Gamejni.getValueForEvent(12));
        assertEquals("1.6.10", Gamejni.getValueForEvent(13));
        // Event 2 and an unknown event both give an empty string rather than null.
        assertEquals("", Gamejni.getValueForEvent(2));
        assertEquals("", Gamejni.getValueForEvent(99));

        android.app.ActivityManager.MemoryInfo mem = new android.app.ActivityManager.MemoryInfo();
        // 1200 MB in bytes, 1200*1024*1024 = 1258291200; event 11 reports available over total in
        // megabytes, so the first part must read 1200 while the total can be any positive number.
        mem.availMem = 1200L * 1024 * 1024;
        shadowOf((android.app.ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        assertTrue(Gamejni.getValueForEvent(11).matches("1200/[1-9][0-9]*"));

        // Level 45 on scale 90 gives 45*100/90 = 50 percent; the idle lets the app's receiver
        // record it before event 15 is read.
        act.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 90));
        idle();
        assertEquals("50", Gamejni.getValueForEvent(15));

        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network and a connection info with RSSI -40: event 16 then reports
        // WiFi and event 17 reports signal level 4.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-40);
        shadowOf((WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("WiFi", Gamejni.getValueForEvent(16));
        assertEquals("4", Gamejni.getValueForEvent(17));
        // Only the active network changes here, with no broadcast sent, yet event 16 now gives 4G,
        // so the type is read afresh on each call.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", Gamejni.getValueForEvent(16));
    }

    @Test
    public void locationIsReportedOnceAndroidHasAFixWithAnAddress() throws Exception {
        AppActivity act = Host.launch().get();
        // Before any fix, event 18 gives result 1.
        assertEquals(1, new JSONObject(Gamejni.getValueForEvent(18)).getInt("result"));

        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "北京市东城区长安街1号");
        // The address goes on the geocoder the app's location client asks, so reverse geocoding
        // the coming fix finds it.
        shadowOf(geocoderOfTheApp()).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9075);
        fix.setLongitude(116.3972);
        fix.setTime(System.currentTimeMillis());
        // A fix stamped with the current time is delivered through LocationManager; idle runs the
        // posted delivery before event 18 is read again.
        shadowOf((LocationManager) act.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();

        JSONObject loc = new JSONObject(Gamejni.getValueForEvent(18));
        assertEquals(0, loc.getInt("result"));
        assertEquals(39.9075, loc.getDouble("latitude"), 1e-9);
        assertEquals(116.3972, loc.getDouble("longitude"), 1e-9);
        assertEquals("北京市东城区长安街1号", loc.getString("addressDesc"));
    }

    /** Android's geocoder is the host's: the one the location client asks. */
    private static Geocoder geocoderOfTheApp() throws Exception {
        // Reads private fields in a chain: the static locationService of BaiduMapUtils, its
        // client, then that client's geocoder; renaming any of them breaks this lookup.
        Object o = field(BaiduMapUtils.class, null, "locationService");
        o = field(o.getClass(), o, "client");
        return (Geocoder) field(o.getClass(), o, "geocoder");
    }

    @Test
    public void clipboardCopyThenPaste() throws Exception {
        Host.launch();
        // Pasting before anything was copied reports an empty string through callback 5.
        Gamejni.onEvent(5, "");
        idle();
        assertEquals("", lastCallback(5));
        // Event 3 copies the text; the next event 5 returns it unchanged through callback 5.
        Gamejni.onEvent(3, "房间号 8848");
        Gamejni.onEvent(5, "");
        idle();
        assertEquals("房间号 8848", lastCallback(5));
    }

    @Test
    public void phoneBrowserAndInstallStartTheirIntents() throws Exception {
        AppActivity act = Host.launch().get();
        // An empty number starts no intent; a number starts ACTION_DIAL with a tel: uri, which
        // opens the dialer without placing a call.
        Gamejni.onEvent(2, "");
        idle();
        assertNull(nextStarted(act));
        Gamejni.onEvent(2, "10086");
        idle();
        Intent dial = nextStarted(act);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // Event 20 opens the URL through ACTION_VIEW.
        Gamejni.onEvent(20, "http://127.0.0.1/help.html");
        idle();
        Intent view = nextStarted(act);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/help.html", view.getDataString());

        File apk = new File(act.getCacheDir(), "new.apk");
        // Event 1 installs an APK only if the file exists: this call, made before the file is
        // written, starts nothing.
        Gamejni.onEvent(1, apk.getPath());
        idle();
        assertNull(nextStarted(act));
        new FileOutputStream(apk).close();
        Gamejni.onEvent(1, apk.getPath());
        idle();
        Intent install = nextStarted(act);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + apk.getPath(), install.getDataString());
    }

    @Test
    public void updateDownloadsWithProgressThenInstalls() throws Exception {
        AppActivity act = Host.launch().get();
        // 20000 zero bytes served as the APK; only the saved length is compared later.
        final byte[] apk = new byte[20000];
        // Port 0 lets the system choose a free port, which getAddress reads back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", ex -> {
            ex.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        });
        // Status 404 with length -1 sends headers and no body.
        server.createContext("/gone.apk", ex -> {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        // Status 200 with no body and no Content-Type.
        server.createContext("/bare", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        // An HTML page of 21 + 16000 + 7 = 16028 bytes with status 200; the app must report it as
        // a failed update, like the two above.
        final byte[] portal = ("<!DOCTYPE html><html>" + " ".repeat(16000) + "</html>").getBytes("UTF-8");
        server.createContext("/portal.html", ex -> {
            ex.getResponseHeaders().add("Content-Type", "text/html");
            ex.sendResponseHeaders(200, portal.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(portal);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Each failing URL must add one more updateVersion(-1); waiting for counts 1, 2 and 3
            // ties each wait to its own attempt.
            Gamejni.strongUpdateClient(base + "/gone.apk");
            waitForCall("updateVersion(-1)", 1);
            Gamejni.strongUpdateClient(base + "/bare");
            waitForCall("updateVersion(-1)", 2);
            Gamejni.strongUpdateClient(base + "/portal.html");
            waitForCall("updateVersion(-1)", 3);

            // Event 13 downloads the served APK; updateVersion(100) marks the end of the download.
            Gamejni.onEvent(13, base + "/game.apk");
            waitForCall("updateVersion(100)", 1);
        } finally {
            // Stopping in finally frees the port even when a wait fails.
            server.stop(0);
        }
        assertTrue(NativeGame.callsTo("updateVersion(").size() > 2);
        // Kept where no other app can rewrite it before the install.
        File saved = new File(act.getFilesDir(), "dzso.apk");
        // The saved file holds exactly the 20000 bytes served.
        assertEquals(apk.length, saved.length());
        Intent install = nextStarted(act);
        assertEquals("file://" + saved.getPath(), install.getDataString());
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 seconds, idling the main looper each round
     * so results posted from the download reach NativeGame; the final assert names the missing
     * call on timeout.
     */
    private static void waitForCall(String call, int times) throws InterruptedException {
        for (int i = 0; i < 200 && Collections.frequency(NativeGame.calls, call) < times; i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(call, Collections.frequency(NativeGame.calls, call) >= times);
    }

    @Test
    public void nativePushIsScheduledPostedAndDeleted() throws Exception {
        AppActivity act = Host.launch().get();
        // The time field is in seconds: 1900000000 becomes a trigger of 1900000000 * 1000 ms.
        Gamejni.onEvent(8, "{\"content\":\"比赛就要开始了\",\"time\":\"1900000000\"}");
        idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) act.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(1900000000000L, alarm.getTriggerAtMs());

        // The test fires the alarm's PendingIntent itself; the notification then shows the app
        // name as title and the content as text.
        alarm.operation.send();
        idle();
        NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("斗地主", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("比赛就要开始了", n.extras.getString(Notification.EXTRA_TEXT));

        // Event 9 cancels the alarm, leaving none scheduled.
        Gamejni.onEvent(9, "");
        idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void webViewOpensTakesJavascriptAndCloses() throws Exception {
        AppActivity act = Host.launch().get();
        // Event 10 shows a dialog whose view tree holds the WebView loading the URL.
        Gamejni.onEvent(10, "http://127.0.0.1/activity.html");
        idle();
        WebView web = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("http://127.0.0.1/activity.html", shadowOf(web).getLastLoadedUrl());
        // Event 19 passes JSON to the page as a javascript: URL calling platformToJsFunction, with
        // the single quote escaped as \' so it does not end the quoted argument early.
        Gamejni.onEvent(19, "{\"name\":\"it's\"}");
        idle();
        assertEquals("javascript:platformToJsFunction('{\"name\":\"it\\'s\"}');", shadowOf(web).getLastLoadedUrl());
        // Event 18 closes the page and answers cmd 0 through callback 10.
        Gamejni.onEvent(18, "");
        idle();
        assertEquals("{\"cmd\":0}", lastCallback(10));

        // Event 14 starts ZPortraitWebActivity; the test builds it from the started intent, since
        // Robolectric does not run started activities.
        Gamejni.onEvent(14, "http://127.0.0.1/notice.html");
        idle();
        Intent portrait = nextStarted(act);
        ActivityController<ZPortraitWebActivity> pc = Robolectric.buildActivity(ZPortraitWebActivity.class, portrait).setup();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A full pause, stop, restart and resume must leave the same dialog showing, not open a
        // second one.
        pc.pause().stop().restart().start().resume();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        web = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("http://127.0.0.1/notice.html", shadowOf(web).getLastLoadedUrl());
        // Dismissing the dialog answers cmd 0 through callback 14 and finishes the portrait
        // activity.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals("{\"cmd\":0}", lastCallback(14));
        assertTrue(pc.get().isFinishing());
    }

    /**
     * Searches the view tree depth-first and returns the first WebView found, or null.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void qrScanDecodesThePreviewAndReturnsItsText() throws Exception {
        AppActivity act = Host.launch().get();
        // Event 6 starts CaptureActivity for a result; the test passes that result back with
        // receiveResult, as Android would on finish.
        Gamejni.onEvent(6, "");
        idle();
        ShadowActivity.IntentForResult scan = shadowOf(act).getNextStartedActivityForResult();
        CaptureActivity backed = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // Back ends the scan with RESULT_CANCELED, and a cancelled scan sends no callback 6.
        backed.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backed).getResultCode());
        shadowOf(act).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertNull(lastCallback(6));

        Gamejni.onEvent(6, "");
        idle();
        scan = shadowOf(act).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The camera opened in onResume, read from its private field so frames can be fed in.
        Camera camera = (Camera) field(CaptureActivity.class, capture, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-zero NV21 frame of width*height*3/2 bytes holds no code, so decoding fails and
        // the activity stays open.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(capture.isFinishing());
        // A frame carrying the QR code decodes at once and finishes with RESULT_OK and the text.
        shadowOf(camera).invokePreviewCallback(nv21Frame("room:8848", size.width, size.height));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        shadowOf(act).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("room:8848", lastCallback(6));
    }

    /** What the camera sees: a QR code, as an NV21 frame (luminance plane, then grey chroma). */
    private static byte[] nv21Frame(String text, int w, int h) throws Exception {
        // The code is drawn as a side by side square, side = min(w, h), at the top left, and the
        // rest of the luminance plane is white. For a 640x480 preview, side is 480, the frame is
        // 640*480*3/2 = 460800 bytes and pixel (x, y) sits at y*640 + x.
        int side = Math.min(w, h);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean dark = x < side && y < side && m.get(x, y);
                frame[y * w + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void albumAndCameraPicturesAreCroppedAndSaved() throws Exception {
        AppActivity act = Host.launch().get();
        // A solid 200x200 bitmap, returned as the crop result's data extra.
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff3366cc);
        // Album and camera both save to this fixed path, so the file is deleted between the two
        // cases.
        String fixed = PlatformUtils.getExtraPicPath().getPath();

        Gamejni.onEvent(11, "");
        idle();
        // Event 11 opens the album with ACTION_GET_CONTENT; its result leads to a crop request for
        // the picked uri.
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Advancing the clock 100 ms also runs work posted with a delay, which idle alone would
        // leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ShadowActivity.IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals("content://media/external/images/media/7", crop.intent.getDataString());
        shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Callback 11 returns the fixed path, and the saved file decodes to the 200-pixel-wide
        // crop.
        assertEquals(fixed, lastCallback(11));
        assertEquals(200, BitmapFactory.decodeFile(fixed).getWidth());

        new File(fixed).delete();
        // MediaScanner is registered under the media authority before the camera is asked for a
        // picture.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        Gamejni.onEvent(12, "");
        idle();
        ShadowActivity.IntentForResult shot = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera result carries no data; the crop is then asked for the fixed file itself.
        shadowOf(act).receiveResult(shot.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        crop = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(new File(fixed)), crop.intent.getData());
        shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals(fixed, lastCallback(12));
        assertTrue(new File(fixed).length() > 0);

        File picture = new File(act.getCacheDir(), "win.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Event 7 copies a picture next to the fixed path under its own name, then broadcasts a
        // media scan of the copy.
        Gamejni.onEvent(7, picture.getPath());
        idle();
        File copy = new File(new File(fixed).getParent(), "win.png");
        assertEquals(picture.length(), copy.length());
        // The scan request is the last broadcast sent through the application.
        Intent scan = shadowOf(act.getApplication()).getBroadcastIntents().get(shadowOf(act.getApplication())
                .getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(copy), scan.getData());
    }

    /** The host's media scanner, which Android asks before a file:// uri goes to the camera. */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // An empty Bundle lets the call succeed; the other methods return null, 0 or true.
            return new android.os.Bundle();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void distanceBetweenTwoCoordinatesInMetres() throws Exception {
        Host.launch();
        // Coordinates arrive as strings under start_coord and end_coord; callback 21 is read
        // without idle, so the distance is answered during the call.
        Gamejni.onEvent(21, "{\"start_coord\":{\"latitude\":\"39.9042\",\"longitude\":\"116.4074\"},"
                + "\"end_coord\":{\"latitude\":\"31.2304\",\"longitude\":\"121.4737\"}}");
        double metres = Double.parseDouble(lastCallback(21));
        // The points are about 1067 km apart on a sphere; the range of 1060 to 1075 km leaves room
        // for the Earth model used.
        assertTrue(String.valueOf(metres), metres > 1060000 && metres < 1075000);
    }

    @Test
    public void networkChangesReachTheGameOnlyWhileResumed() throws Exception {
        ActivityController<AppActivity> c = Host.launch();
        // One broadcast while resumed gives one onNetworkState call; after pause another broadcast
        // adds none, so the receiver is off while paused.
        c.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(1, NativeGame.callsTo("onNetworkState(").size());
        c.pause();
        c.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(1, NativeGame.callsTo("onNetworkState(").size());
    }

    @Test
    public void launchParametersAreGivenOnce() throws Exception {
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("ddz://open?cmd=joinRoom&param=8848")));
        JSONObject start = new JSONObject(Gamejni.getValueForEvent(14));
        assertEquals("joinRoom", start.getString("cmd"));
        assertEquals("8848", start.getString("param"));
        assertNull(Gamejni.getValueForEvent(14));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void otherCallsOfTheNativeSide() throws Exception {
        AppActivity act = Host.launch().get();
        // The app's own package counts as installed; an unknown one does not.
        assertTrue(PlatformUtils.isInstalled("com.meldato.ddz.huawei"));
        assertFalse(PlatformUtils.isInstalled("com.example.none"));
        // runApp starts a VIEW intent for the given uri and returns true.
        assertTrue(PlatformUtils.runApp("weixin://"));
        idle();
        assertEquals("weixin://", nextStarted(act).getDataString());
        PlatformUtils.onVibrator();
        // onVibrator vibrates with a pattern of four entries.
        assertEquals(4, shadowOf((Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE)).getPattern().length);
        PlatformUtils.setSpeakerPhone(true);
        assertTrue(((AudioManager) act.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        assertNull(PlatformUtils.getApplicationMetaData("UMENG_CHANNEL"));
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zxhdyl/",
                PlatformUtils.getGarratecEnvironmentPath());

        assertEquals(1, DeviceInfo.getGameID());
        assertEquals(0, DeviceInfo.getSubChannelID());
        assertEquals("2016-01-01", DeviceInfo.getBuildTime());
        assertEquals("3100", DeviceInfo.getAppConfigValue("channel", "value"));
        assertEquals("3", DeviceInfo.getSdkConfigValue("huawei", "subType"));
        // A missing config key gives null rather than throwing.
        assertNull(DeviceInfo.getAppConfigValue("channel", "none"));
        assertNotNull(DeviceInfo.getAppIcon());
        // The screen width comes from the display metrics under the xhdpi qualifier set on this
        // test.
        assertEquals(act.getResources().getDisplayMetrics().widthPixels, DeviceInfo.getScreenSize().width);

        // put adds b after a, and getJsonStr keeps that insertion order; a missing key gives null,
        // not an exception.
        HandleJson json = new HandleJson("{\"a\":\"1\"}");
        json.put("b", "2");
        assertNull(new HandleJson("{}").getJsonValueByKey("b"));
        assertEquals("{\"a\":\"1\",\"b\":\"2\"}", json.getJsonStr());
    }

    @Test
    public void debuggableBuildCapturesTheLog() throws Exception {
        // The debuggable flag is set on the installed app's info before launch, so the start sees
        // it and creates the log directory on external storage.
        Host.install().getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        Host.launch();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "zxddz2016log").isDirectory());
        assertTrue(com.meldato.util.WriteLog2.getInstance().getLogPath().endsWith(".log"));
    }
}
