/*
 * Robolectric tests of the OPPO agent driven through LySdk, with ads placed into the SDK's AdStore
 * by put. Each test grants the phone-state and storage permissions, puts an ad for a position with
 * an expiry, then loads and opens it, waiting on SDK work with settle and on timers with idle. The
 * listener logs each callback with its code and SDK message; took reads and clears that log so
 * each assertion sees only new events, and logs counts SDK log lines, such as fetches per position
 * or inits per app id.
 */
package com.brirator.plugins.ads;

import static com.brirator.framework.LySdk.*;
import static com.oppo.mobad.interad.SdkAdsTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirator.framework.LySdk;
import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.AdListener;
import com.brirator.framework.ads.internal.SplashAdActivity;
import com.garvirex.game.AppActivity;
import com.oppo.cmn.base.utils.display.DisplayUtils;
import com.oppo.mobad.activity.VideoActivity;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.biz.core.AdStore;
import com.oppo.mobad.biz.ui.data.AdData;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialData;
import com.oppo.mobad.biz.ui.data.MaterialFileData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OppoAdsAgentTest {
    // The agent and the framework's params are shared by the tests of one JVM: each test has its own app id.
    private final StringBuilder log = new StringBuilder();
    private final LySdk sdk = LySdk.getInstance();
    private AppActivity game;

    private final AdListener rec = new AdListener() {
        public void onLoadSuccess() { log.append("load,"); }
        public void onLoadFail(AdError e) { log.append("loadFail" + e.getCode() + " " + e.getSdkMsg() + ","); }
        public void onShowSuccess() { log.append("show,"); }
        public void onShowFailed(AdError e) { log.append("showFail" + e.getCode() + " " + e.getSdkMsg() + ","); }
        public void onClose() { log.append("close,"); }
        public void onClicked() { log.append("click,"); }
        public void onReward() { log.append("reward,"); }
    };

    @Before
    public void setUp() {
        // Set before the game starts, since setUpNeedsSupportedPhoneAndPermissions expects the
        // agent's init to refuse another maker.
        ShadowBuild.setManufacturer("OPPO");
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        idle(4000); // the game's splash thread ends
    }

    /**
     * Grants two of the four permissions the game asks for; the tests show these two are enough
     * for loads to succeed.
     */
    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Counts log lines under tag whose message contains part; used to count SDK inits per app id
     * and ad fetches per position.
     */
    static int logs(String tag, String part) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            n += item.msg.contains(part) ? 1 : 0;
        }
        return n;
    }

    /**
     * Down and up go through dispatchTouchEvent at one point, so the view tree's own touch
     * handling decides which child gets the tap, unlike performClick; idling then delivers posted
     * callbacks.
     */
    private static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int[] at(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return xy;
    }

    /**
     * Each assertion thus sees only the events since the previous call.
     */
    private String took() {
        String s = log.toString();
        log.setLength(0);
        return s;
    }

    /**
     * Stores one ad item for pos expiring ttl milliseconds from now; a negative ttl, as for j7x,
     * gives an ad that has already expired. The item has a 4000 ms video duration, and the file,
     * when given, becomes its material's file.
     */
    private void put(String pos, long ttl, MaterialFileData file) {
        MaterialData m = new MaterialData().setTitle("T").setClickActionType(6).setTargetUrl("http://ad.test/");
        AdStore.put(pos, new AdData(System.currentTimeMillis() + ttl,
                new AdItemData(pos).setPlayMode(2).setVideoDuration(4000).addMaterial(file == null ? m : m.addFile(file))));
    }

    /**
     * Copies a bundled image to the cache so the material has both a file URL and a local path;
     * the banner test checks that a bitmap was decoded from it.
     */
    private MaterialFileData image() throws Exception {
        File f = new File(game.getCacheDir(), "banner.png");
        Files.copy(game.getAssets().open("oppo_module_biz_ui_interstitial_gm_logo_img.png"), f.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return new MaterialFileData("file://" + f, null, f.getPath());
    }

    @Test
    public void setUpNeedsSupportedPhoneAndPermissions() {
        // At start the game asks, with request code 100, for these four permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(asked.requestedPermissions));

        // Before any grant, all four ad types from splash to video fail with 1001 and no SDK
        // message, and the SDK is never initialised for j6.
        for (int type = AD_SPLASH; type <= AD_VIDEO; type++) {
            sdk.loadAd("OPPO", type, "j6", "p" + type, rec);
        }
        assertEquals("loadFail1001 null,loadFail1001 null,loadFail1001 null,loadFail1001 null,", took());
        assertEquals(0, logs("MobAdManager", "appId=j6,"));

        // After the grant, two loads initialise the SDK only once for j6, while the new app id j6b
        // initialises it again.
        grant();
        sdk.loadAd("OPPO", AD_SPLASH, "j6", "p1", rec);
        sdk.loadAd("OPPO", AD_BANNER, "j6", "p3", rec);
        assertEquals("load,load,", took());
        assertEquals(1, logs("MobAdManager", "appId=j6,"));
        assertEquals("j6", MobAdManager.getInstance().getAppId());
        sdk.loadAd("OPPO", AD_BANNER, "j6b", "p3", rec);
        assertEquals(1, logs("MobAdManager", "appId=j6b,"));

        ShadowBuild.setManufacturer("vivo");
        assertFalse(OppoAdsAgent.getInstance().init(game));
    }

    @Test
    public void splashShownThenClosedOrRefused() throws Exception {
        grant();
        // j7 expires a minute from now, so the splash shows; after six seconds the SDK closes it,
        // the activity finishes and the SDK's view leaves the content view.
        put("j7", 60000, null);
        sdk.loadAd("OPPO", AD_SPLASH, "j7", "j7", rec);
        sdk.openAd("OPPO", AD_SPLASH, "j7", "j7", rec);
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("load,show,", took());
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount()); // the activity's black root, then the SDK's splash
        idle(6000);
        assertEquals("close,", took());
        assertTrue(splash.isFinishing());
        assertEquals(1, content.getChildCount());

        // A ttl of -1 stores an ad that has already expired, so the open fails with 3001 carrying
        // the SDK's code 10003, and the splash activity finishes.
        put("j7x", -1, null);
        sdk.openAd("OPPO", AD_SPLASH, "j7", "j7x", rec);
        splash = Robolectric.buildActivity(SplashAdActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("showFail3001 code=10003,msg=now time over ad expire time.,", took());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void interstitialShownClosedRetriedAndMissing() throws Exception {
        grant();
        ViewGroup content = game.findViewById(android.R.id.content);
        int before = content.getChildCount();
        put("j8", 60000, image());
        sdk.loadAd("OPPO", AD_INTERSTITIAL, "j8", "j8", rec);
        settle();
        sdk.openAd("OPPO", AD_INTERSTITIAL, "j8", "j8", rec);
        assertEquals("load,show,", took());
        // The opened interstitial adds one layer to the game's content view; idle(50) then lets it
        // be laid out.
        assertEquals(before + 1, content.getChildCount());
        idle(50);
        ViewGroup anchor = (ViewGroup) ((ViewGroup) ((ViewGroup) content.getChildAt(before)).getChildAt(1)).getChildAt(0);
        ViewGroup card = (ViewGroup) anchor.getChildAt(0);
        View close = anchor.getChildAt(1);
        // The card is centred on the screen, as high as its content; the close button on its top right corner.
        assertEquals(content.getWidth(), 2 * (at(card)[0] - at(content)[0]) + card.getWidth(), 1);
        assertEquals(content.getHeight(), 2 * (at(card)[1] - at(content)[1]) + card.getHeight(), 1);
        assertEquals(card.getChildAt(1).getHeight(), card.getHeight());
        // dip2px of a negative value moves the close button outward: its right edge lies 5 dp past
        // the card's and its top 4 dp above the card's.
        assertEquals(card.getRight() - DisplayUtils.dip2px(game, -5), close.getRight());
        assertEquals(card.getTop() + DisplayUtils.dip2px(game, -4), close.getTop());
        // Closing by the button and then by closeAd each give close; the ad was used up, so
        // reopening fails with 3003.
        close.performClick();
        assertEquals(before, content.getChildCount());
        sdk.closeAd("OPPO", AD_INTERSTITIAL, "j8", "j8", rec);
        sdk.openAd("OPPO", AD_INTERSTITIAL, "j8", "j8", rec);
        assertEquals("close,close,showFail3003 null,", took());

        // No ad is stored for position none: each loop finds the fetch count equal to its number
        // 2700 ms after the last answer, so no retry comes sooner, and by 3000 ms the next fetch
        // starts; after the fourth fetch fails the game gets one loadFail with code 10001.
        sdk.loadAd("OPPO", AD_INTERSTITIAL, "j8", "none", rec);
        for (int fetch = 1; fetch <= 3; fetch++) {
            settle();
            idle(2700); // views drawn meanwhile move the clock on a frame each
            assertEquals(fetch, logs("AdLoader", "posId=none,"));
            idle(300);
        }
        settle();
        assertEquals(4, logs("AdLoader", "posId=none,"));
        assertEquals("loadFail3001 code=10001,msg=no ad.,", took());
    }

    @Test
    public void bannerOnGameScreenRetriedAndClosed() throws Exception {
        grant();
        ViewGroup content = game.findViewById(android.R.id.content);
        put("j9", 60000, image());
        // Opening before the first load settles gives a second load before the show.
        sdk.loadAd("OPPO", AD_BANNER, "j9", "j9", rec);
        sdk.openAd("OPPO", AD_BANNER, "j9", "j9", rec);
        settle();
        assertEquals("load,load,show,", took());
        ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ImageView image = (ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        idle(50);
        // The banner is its image's height at the bottom; the game keeps the touches above it.
        assertEquals(DisplayUtils.dip2px(game, 57), banner.getHeight());
        assertEquals(content.getHeight(), banner.getBottom());
        // A tap at half height gives nothing; one 10 px above the bottom, inside the 57 dp banner,
        // gives click.
        tap(content, content.getWidth() / 2, content.getHeight() / 2);
        assertEquals("", took());
        tap(content, content.getWidth() / 2, content.getHeight() - 10);
        assertEquals("click,", took());
        sdk.closeAd("OPPO", AD_BANNER, "j9", "j9", rec);
        assertNull(banner.getParent());
        assertEquals(0, banner.getChildCount());
        assertEquals("close,", took());
        // an ad without material shows nothing, and its place takes no room
        AdStore.put("j9e", new AdData(System.currentTimeMillis() + 60000, new AdItemData("j9e")));
        sdk.openAd("OPPO", AD_BANNER, "j9", "j9e", rec);
        settle();
        assertEquals("load,", took());
        assertEquals(View.GONE, content.getChildAt(content.getChildCount() - 1).getVisibility());

        // Same retry pattern as the interstitial, but spaced 1000 ms: at 700 ms no new fetch has
        // come, by 1000 ms it has.
        sdk.openAd("OPPO", AD_BANNER, "j9", "none9", rec);
        for (int fetch = 1; fetch <= 3; fetch++) {
            settle();
            idle(700);
            assertEquals(fetch, logs("AdLoader", "posId=none9,"));
            idle(300);
        }
        settle();
        assertEquals(4, logs("AdLoader", "posId=none9,"));
        assertEquals("loadFail3001 code=10001,msg=no ad.,", took());
    }

    @Test
    public void rewardVideoPlayedToReward() throws Exception {
        grant();
        // The material is a remote video, and put sets its duration to 4000 ms.
        put("j10", 60000, new MaterialFileData("http://ad.test/v.mp4", null, null));
        sdk.loadAd("OPPO", AD_VIDEO, "j10", "j10", rec);
        settle();
        assertEquals("load,", took());
        sdk.openAd("OPPO", AD_VIDEO, "j10", "j10", rec);
        // The open starts VideoActivity, which the test builds from the recorded intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // After 4000 ms, the duration put gave, closing the player yields show, reward and close,
        // and finishes it.
        idle(4000);
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick(); // the close control
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("show,reward,close,", took());
        assertTrue(player.isFinishing());
    }
}
