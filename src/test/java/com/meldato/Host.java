package com.meldato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return c;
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
