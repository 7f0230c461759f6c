package com.garvirex.game;

import static org.junit.Assert.*;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startsAndRemovesSplash() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity a = c.get();
        assertNotNull(a.mSplashLayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.mSplashLayout);
    }
}
