/*
 * Tests the splash screen that AppActivity lays over the game view, whose timing runs on a
 * background thread that reads the Robolectric clock. advance() moves the main-looper clock and
 * sleeps on either side of that step so the thread can see the new time and post its work. The
 * tests check that the splash leaves once, about two seconds in when asked and about three seconds
 * in when mRemoveSplash is false. They also check that paused time does not count and that
 * destroying the activity ends the thread.
 */
package com.garvirex.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.brirator.plugins.market.OppoMarketAgent;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** Advances the clock the splash thread reads, and gives that thread time to see it. */
    static void advance(long ms) throws InterruptedException {
        // The sleeps before and after moving the clock give the splash thread time to run, and the
        // final idle then runs anything it posted to the main looper.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts removal messages under the LyActivityLoader tag, so a second removal would show up as
     * 2.
     */
    private static int splashRemovedLogs() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LyActivityLoader")) {
            n += item.msg.equals("splash screen removed") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startShowsGameUnderSplashThenRemovesSplashOnce() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 of the content view holds the game surface and child 1 is the splash, so the
        // splash is drawn on top of the game.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertSame(activity.mSplashLayout, content.getChildAt(1));
        // the settings' plugins were created and initialised
        assertTrue(OppoMarketAgent.isSdkInited());
        assertEquals("bugly-app-id", CrashReport.getAppID());

        // At 1900 ms the splash is still there; 200 ms more makes 2100 ms, by which time it is
        // gone and only the game container is left.
        advance(1900);
        assertNotNull(activity.mSplashLayout);
        advance(200);
        assertNull(activity.mSplashLayout);
        assertEquals(1, content.getChildCount());
        // Another 2000 ms carries the clock to 4100 ms, past the 3000 ms timeout, to show the
        // splash is not removed a second time.
        advance(2000);
        assertEquals(1, splashRemovedLogs());

        // Back is consumed (true) but does not finish the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pausedTimeIsNotCounted() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // 1500 ms run before the pause, and the 5000 ms while paused do not count. 400 ms after
        // resuming makes 1900 ms, so the splash stays, and 200 ms more crosses 2000 ms.
        advance(1500);
        controller.pause();
        advance(5000);
        assertNotNull(controller.get().mSplashLayout);
        controller.resume();
        advance(400);
        assertNotNull(controller.get().mSplashLayout);
        advance(200);
        assertNull(controller.get().mSplashLayout);
    }

    @Test
    public void splashThreadEndsWhenDestroyedFirst() throws Exception {
        // Threads alive before setup are recorded so the splash thread can be picked out as a new
        // thread whose stack mentions an AppActivity inner class, polled up to 100 times 10 ms
        // apart.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        Thread splash = null;
        for (int i = 0; i < 100 && splash == null; i++) {
            Thread.sleep(10);
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (!running.contains(t.getKey()) && Arrays.toString(t.getValue()).contains("AppActivity$")) {
                    splash = t.getKey();
                }
            }
        }
        // Destroying the activity before the splash is done must let the thread end; join waits
        // for up to one second.
        controller.pause().stop().destroy();
        splash.join(1000);
        assertFalse(splash.isAlive());
    }

    @Test
    public void unaskedSplashGoesAfterTimeout() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // With mRemoveSplash false the splash waits for its timeout instead: it is still there at
        // 2900 ms and gone by 3100 ms.
        ReflectionHelpers.setField(activity, "mRemoveSplash", false);
        advance(2900);
        assertNotNull(activity.mSplashLayout);
        advance(200);
        assertNull(activity.mSplashLayout);
    }
}
