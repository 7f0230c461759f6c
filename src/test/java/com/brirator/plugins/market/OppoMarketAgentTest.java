/*
 * Drives the market agent through the LySdk singleton inside a started AppActivity, with
 * Robolectric shadows standing in for the package manager, dialogs, toasts and the process. One
 * test confirms the exit dialog: its positive button, once the main looper runs, finishes the
 * activity, kills the process and logs the choice. Another blanks the app secret in the package
 * metadata and expects init to refuse. The third adds a market app step by step. Every jump fails
 * with a toast while no market is present. Once it is present, jumps start a details link for a
 * result, and only the matching request code calls the return callback.
 */
package com.brirator.plugins.market;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;

import com.brirator.framework.LySdk;
import com.garvirex.game.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class OppoMarketAgentTest {
    /**
     * Expected toast text for every jump type while no market is installed; it is compared
     * verbatim with the latest toast.
     */
    private static final String NO_MARKET = "您的手机没有安装OPPO应用商店";

    @Test
    public void exitAsksGameCenterAndEndsTheGameOnConfirm() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        LySdk.getInstance().exitGame();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so any work the click queued has run before the finish, the kill
        // and the log are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Index 0 means this must be the first message logged under the LySdk tag in this test.
        assertEquals("exit game confirmed: true", ShadowLog.getLogsForTag("LySdk").get(0).msg);
    }

    @Test
    public void emptyAppSecretRefusesInit() throws Exception {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Edits the metadata of the package info the shadow manager hands out, so an agent reading
        // Oppo_appSecret afterwards gets an empty value.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("Oppo_appSecret", "");
        // A fresh OppoMarketAgent is built so that its init runs against the altered metadata.
        assertFalse(new OppoMarketAgent().init(activity));
    }

    @Test
    public void jumpToMarketAndBack() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        LySdk sdk = LySdk.getInstance();
        // A one-element array lets the anonymous callback count its calls, since it can only
        // capture effectively final locals.
        final int[] returns = {0};
        LySdk.JumpMarketCallback callback = new LySdk.JumpMarketCallback() {
            @Override
            public void onJumpReturn() {
                returns[0]++;
            }
        };

        // market missing: no check passes, every jump type fails with a toast
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, starting an activity that nothing resolves throws, which stands
        // for the missing market; check types 0 to 2 all report false.
        assertFalse(sdk.checkJumpMarket(0) || sdk.checkJumpMarket(1) || sdk.checkJumpMarket(2));
        // Each jump type from 1 to 4 is tried, and the toast is reset first so each assertion sees
        // only that type's toast.
        for (int type = 1; type <= 4; type++) {
            ShadowToast.reset();
            assertFalse(sdk.jumpMarket(type, "com.example.key", false, callback));
            assertEquals(NO_MARKET, ShadowToast.getTextOfLatestToast());
        }

        PackageInfo market = new PackageInfo();
        market.packageName = "com.oppo.market";
        shadowOf(activity.getPackageManager()).installPackage(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Once this activity resolves a VIEW intent with the market scheme and default category,
        // checks 0 to 2 pass, so these are the conditions the agent resolves against.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.oppo.market", "Detail"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.oppo.market", "Detail"), filter);
        assertTrue(sdk.checkJumpMarket(0) && sdk.checkJumpMarket(1) && sdk.checkJumpMarket(2));
        // Check type 3 stays false even with the market installed.
        assertFalse(sdk.checkJumpMarket(3));

        ShadowToast.reset();
        // Type 5 fails without any toast, unlike the missing-market failures above.
        assertFalse(sdk.jumpMarket(5, "com.example.key", false, callback));
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult started = null;
        // started keeps the last jump's launch, so its request code is the one used by the result
        // checks below.
        for (int type = 1; type <= 4; type++) {
            assertTrue(sdk.jumpMarket(type, "com.example.key", false, callback));
            started = shadow.getNextStartedActivityForResult();
            assertEquals("market://details?id=com.example.key", started.intent.getDataString());
            assertEquals("com.oppo.market", started.intent.getPackage());
            // in the game's own task, so the result comes when the player is back
            assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // only the jump's own request code brings the callback, once
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult",
                ClassParameter.from(int.class, started.requestCode + 1),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        // A result carrying a different request code must not call the callback.
        assertEquals(0, returns[0]);
        // receiveResult sends the result back under the request code the jump used, which calls
        // the callback.
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // Delivering the same result again must not call the callback a second time, so the count
        // stays at one.
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, returns[0]);
    }
}
