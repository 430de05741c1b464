package com.meldato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.meldato.ddz.AppActivity;
import com.meldato.nativegame.NativeGame;
import com.meldato.third.ThirdManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Plays the host's part: installs the app (grants the permissions its manifest asks for, as
 * Android does below SDK 23), mounts the external storage and starts AppActivity the way the
 * launcher does.
 */
public class Host {

    public static ActivityController<AppActivity> launch() throws Exception {
        return launch(null);
    }

    /** Launches with the given intent, as a link that opens the app does. */
    public static ActivityController<AppActivity> launch(Intent intent) throws Exception {
        Application app = install();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class, intent).setup();
        idle();
        return c;
    }

    /** Mounts the external storage, then starts the app's process (MyApplication). */
    public static Application install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return RuntimeEnvironment.getApplication();
    }

    /** The last parameter the app passed to Gamejni.onEventCallBack for this event, or null. */
    public static String lastCallback(int event) {
        List<String> calls = NativeGame.callsTo("onEventCallBack(" + event + ",");
        if (calls.isEmpty()) {
            return null;
        }
        String last = calls.get(calls.size() - 1);
        return last.substring(last.indexOf(',') + 1, last.length() - 1);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A process starts once; Robolectric starts MyApplication again for every test in the same
     * class loader, so what the last start registered is dropped before the next one.
     */
    @SuppressWarnings("unchecked")
    public static void endProcess() throws Exception {
        Field f = ThirdManager.class.getDeclaredField("mThirdDelegates");
        f.setAccessible(true);
        ((List<Object>) f.get(null)).clear();
        NativeGame.calls.clear();
    }
}
