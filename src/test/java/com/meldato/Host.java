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
        return lastParam("onEventCallBack(" + event + ",");
    }

    /** The text after the code of the last recorded call that starts with prefix, or null. */
    public static String lastParam(String prefix) {
        List<String> calls = NativeGame.callsTo(prefix);
        if (calls.isEmpty()) {
            return null;
        }
        String last = calls.get(calls.size() - 1);
        return last.substring(last.indexOf(',') + 1, last.length() - 1);
    }

    /** Reads a private field of the app or of a stand-in, as a debugger would. */
    public static Object field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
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
        ((List<Object>) field(ThirdManager.class, null, "mThirdDelegates")).clear();
        NativeGame.calls.clear();
    }
}
