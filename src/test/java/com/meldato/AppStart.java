package com.meldato;

import com.meldato.nativegame.NativeGame;
import com.meldato.platform.Gamejni;
import com.meldato.third.jni.ThirdJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: `mvn test -Dtest=AppStart`. Android (Robolectric) starts MyApplication and
 * AppActivity; this class plays the native game's part and prints what the app answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.launch();
        System.out.println("game -> ThirdJNI.onG2PEventJNI(0, \"\") = " + ThirdJNI.onG2PEventJNI(0, ""));
        int[] values = {1, 5, 6, 7, 8, 11, 12, 13, 15, 16, 17, 18};
        for (int v : values) {
            System.out.println("game -> Gamejni.getValueForEvent(" + v + ") = " + Gamejni.getValueForEvent(v));
        }
        Host.idle();
        System.out.println("calls the app made into the native game: " + NativeGame.calls);
    }
}
