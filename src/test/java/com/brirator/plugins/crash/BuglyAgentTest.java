/*
 * Checks, inside a Robolectric-started AppActivity, that the crash agent takes its app ID and
 * channel from the app's settings and passes calls made on the LySdk singleton on to the
 * crash-report library. Scene tags are read back from CrashReport directly. Exception reports run
 * with InnerApi and BuglyLog statically mocked so the test can see where each category goes.
 * Category 4 reaches the U3d post, 5 and 6 reach the Cocos2dx post with their category kept, and 9
 * is only logged as an error.
 */
package com.brirator.plugins.crash;

import static org.junit.Assert.*;

import android.app.Activity;

import com.brirator.framework.LySdk;
import com.garvirex.game.AppActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.inner.InnerApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuglyAgentTest {

    @Test
    public void setUpSceneTagAndCategories() {
        // The crash agent is set up by the started activity, so CrashReport holds the app ID and
        // channel asserted next only after setup().
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals("bugly-app-id", CrashReport.getAppID());
        assertEquals("oppo", CrashReport.getAppChannel());

        LySdk.getInstance().setUserSceneTag(7);
        assertEquals(7, CrashReport.getUserSceneTagId(activity));

        try (MockedStatic<InnerApi> api = Mockito.mockStatic(InnerApi.class);
             MockedStatic<BuglyLog> log = Mockito.mockStatic(BuglyLog.class)) {
            LySdk.getInstance().reportException(4, "U3dError", "reason", "stack");
            LySdk.getInstance().reportException(5, "CocosError", "reason5", "stack");
            LySdk.getInstance().reportException(6, "LuaError", "reason6", "stack");
            LySdk.getInstance().reportException(9, "Unknown", "reason9", "stack");
            api.verify(() -> InnerApi.postU3dCrashAsync("U3dError", "reason", "stack"));
            api.verify(() -> InnerApi.postCocos2dxCrashAsync(5, "CocosError", "reason5", "stack"));
            api.verify(() -> InnerApi.postCocos2dxCrashAsync(6, "LuaError", "reason6", "stack"));
            // Category 9 must reach no post method, and verifyNoMoreInteractions fails if that
            // report touched InnerApi in any way.
            api.verifyNoMoreInteractions();
            log.verify(() -> BuglyLog.e("BuglyAgent", "The category of exception posted is unknown: 9"));
        }
    }
}
