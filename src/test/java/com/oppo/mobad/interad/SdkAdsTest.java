/*
 * Runs the ad SDK's splash, interstitial, banner and reward-video ads against ads placed directly
 * into AdStore for a position. Each test builds AdData with an expiry relative to now, then loads
 * the ad. settle() waits for the SDK's pool threads while running the main looper. The test then
 * reads the listener calls that rec() recorded and the activities started through the shadow
 * application. next() renders a started intent as its data plus target package, which is how
 * clicks are checked. Failures are recognised by the code strings in the recorded listener
 * arguments.
 */
package com.oppo.mobad.interad;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.cmn.core.digest.Md5Util;
import com.oppo.mobad.activity.VideoActivity;
import com.oppo.mobad.api.InitParams;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.ad.BannerAd;
import com.oppo.mobad.api.ad.InterstitialAd;
import com.oppo.mobad.api.ad.RewardVideoAd;
import com.oppo.mobad.api.ad.SplashAd;
import com.oppo.mobad.api.listener.IBannerAdListener;
import com.oppo.mobad.api.listener.IInterstitialAdListener;
import com.oppo.mobad.api.listener.IRewardVideoAdListener;
import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;
import com.oppo.mobad.biz.core.AdStore;
import com.oppo.mobad.biz.ui.data.AdData;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialData;
import com.oppo.mobad.biz.ui.data.MaterialFileData;
import com.oppo.mobad.util.VideoFileChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkAdsTest {
    /**
     * Target URL of every test material; clicks that open a page are expected to start an intent
     * with this as its data.
     */
    private static final String URL = "http://ad.test/land";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener calls in order, each as method name plus arguments; splash() and reward() clear it
     * before loading.
     */
    private final List<String> ev = new ArrayList<>();

    @Before
    public void setUp() {
        // Every test starts from an initialised manager; the splash test later re-initialises with
        // an empty app id to reach its last error.
        MobAdManager.getInstance().init(app, "app", new InitParams.Builder().build());
    }

    /** A listener of type c that writes each call, with its arguments, to ev. */
    @SuppressWarnings("unchecked")
    private <T> T rec(Class<T> c) {
        // A dynamic proxy implements the listener interface, and each method returns null, which
        // suits listener methods that return void.
        return (T) Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c}, (p, m, a) -> {
            ev.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
            return null;
        });
    }

    /** Lets pool threads answer and runs what they post to the main looper. */
    /** Lets the SDK's pool threads finish their tasks (5 s at most), running what they post to the main looper. */
    public static void settle() throws Exception {
        // Polls every 10 ms for up to 500 rounds. It returns only after at least 20 rounds, and
        // only when the pool was idle both before and after a sleep and a looper idle, so work
        // posted in between is caught.
        for (int i = 0; i < 500; i++) {
            boolean busy = poolBusy();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (i >= 19 && !busy && !poolBusy()) {
                return;
            }
        }
    }

    /**
     * A pool thread, recognised by its name prefix, counts as busy unless its stack shows it
     * waiting in ThreadPoolExecutor.getTask for the next task.
     */
    private static boolean poolBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().startsWith("oppo-pool-")
                    && !Arrays.toString(thread.getValue()).contains("ThreadPoolExecutor.getTask")) {
                return true;
            }
        }
        return false;
    }

    private MaterialFileData image() throws Exception {
        // Copies a bundled asset image into the cache so the material has a real file with both a
        // file URL and a local path.
        File f = new File(app.getCacheDir(), "ad.png");
        Files.copy(app.getAssets().open("oppo_module_biz_ui_interstitial_gm_logo_img.png"), f.toPath(),
                REPLACE_EXISTING);
        return new MaterialFileData("file://" + f, null, f.getPath());
    }

    /**
     * ttl is added to the current time, so a negative ttl gives an ad that has already expired.
     */
    private static AdData ad(long ttl, AdItemData... items) {
        return new AdData(System.currentTimeMillis() + ttl, items);
    }

    /**
     * The click action type under test is also part of the item id, for example a6 for type 6; the
     * download package and channel feed the click tests.
     */
    private static AdItemData item(int click, MaterialFileData file) {
        MaterialData m = new MaterialData().setTitle("T").setClickActionType(click).setActionType(3)
                .setTargetUrl(URL).setDownloadPkgName("com.adv").setPkgChannel("ch");
        return new AdItemData("a" + click).addMaterial(file == null ? m : m.addFile(file));
    }

    /**
     * The splash checks depend on the window's full-screen flag, so the flag is set or cleared
     * explicitly.
     */
    private Activity activity(boolean fullScreen) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        if (fullScreen) {
            a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return a;
    }

    /**
     * Constructing the SplashAd starts loading by itself, and no show call is made.
     */
    private String splash(Activity a, String pos) throws Exception {
        ev.clear();
        new SplashAd(a, pos, rec(ISplashAdListener.class), new SplashAdParams.Builder().build());
        settle();
        return ev.toString();
    }

    private String next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getData() + (i.getPackage() == null ? "" : " @" + i.getPackage());
    }

    @Test
    public void splashShownOnceOrRefused() throws Exception {
        Activity a = activity(true);
        // A full-screen portrait activity with an unexpired ad shows the splash, reporting only
        // onAdShow.
        AdStore.put("s1", ad(60000, item(6, image())));
        assertEquals("[onAdShow]", splash(a, "s1"));
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // Child 0 of the splash root is the creative, and clicking it opens the URL.
        root.getChildAt(0).performClick();
        settle();
        assertEquals(URL, next());
        // Six seconds on the main clock let the splash end by itself, adding onAdDismissed after
        // the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[onAdShow, onAdClick, onAdDismissed]", ev.toString());
        // Clicking child 1 after dismissal must add nothing, so the count stays at 3.
        root.getChildAt(1).performClick();
        assertEquals(3, ev.size());

        AdStore.put("s2", ad(-1, item(6, image())));
        // Refusals carry these codes: expired ad 10003, window not full screen 10206, landscape
        // 10205, an unknown position 10001 and then 11003 on the second request, and uninitialised
        // manager 11000.
        assertTrue(splash(a, "s2").contains("code=10003"));
        AdStore.put("s3", ad(60000, item(6, image())));
        AdStore.put("s4", ad(60000, item(6, image())));
        assertTrue(splash(activity(false), "s3").contains("code=10206"));
        // The qualifiers switch to landscape for this one call and back to portrait after it.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(splash(activity(true), "s4").contains("code=10205"));
        RuntimeEnvironment.setQualifiers("+port");
        assertTrue(splash(a, "nothing").contains("code=10001"));
        assertTrue(splash(a, "nothing").contains("code=11003"));
        // Re-initialises with an empty app id and null params for the last refusal.
        MobAdManager.getInstance().init(app, "", null);
        assertTrue(splash(a, "s5").contains("code=11000"));
    }

    @Test
    public void interstitialShownAndClosed() throws Exception {
        Activity a = activity(true);
        ViewGroup content = a.findViewById(android.R.id.content);
        AdStore.put("i1", ad(60000, item(6, image())));
        InterstitialAd ad = new InterstitialAd(a, "i1");
        ad.setAdListener(rec(IInterstitialAdListener.class));
        ad.loadAd();
        settle();
        // showAd adds exactly one view to the content frame, which is found again through id 1.
        ad.showAd();
        assertEquals(1, content.getChildCount());
        ViewGroup anchor = a.findViewById(1);
        // The anchor's first child holds a column: child 0 is clicked as the creative, and child 3
        // holds the button label.
        ViewGroup column = (ViewGroup) ((ViewGroup) anchor.getChildAt(0)).getChildAt(1);
        assertEquals("立即下载", ((TextView) column.getChildAt(3)).getText().toString());
        column.getChildAt(0).performClick();
        settle();
        assertEquals(URL, next());
        // The anchor's last child closes the ad and takes its whole view out of content.
        anchor.getChildAt(anchor.getChildCount() - 1).performClick();
        assertEquals(0, content.getChildCount());
        assertEquals("[onAdReady, onAdShow, onAdClick, onAdClose]", ev.toString());

        // close type 2: the close button sits centred below the creative, outside the anchor
        AdStore.put("i2", ad(60000, new AdItemData("c").addMaterial(new MaterialData().setCloseType(2).addFile(image()))));
        // This material has close type 2 and sets no click type.
        InterstitialAd centred = new InterstitialAd(a, "i2");
        centred.setAdListener(rec(IInterstitialAdListener.class));
        centred.loadAd();
        settle();
        centred.showAd();
        // The card is the anchor's parent, and the close button is the clickable child laid out
        // below id 1.
        ViewGroup card = (ViewGroup) a.findViewById(1).getParent();
        View close = null;
        for (int i = 0; i < card.getChildCount(); i++) {
            View v = card.getChildAt(i);
            if (v.hasOnClickListeners() && ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules()[RelativeLayout.BELOW] == 1) {
                close = v;
            }
        }
        close.performClick();
        assertEquals(0, content.getChildCount());

        ev.clear();
        // An unknown position fails loading with code 10001.
        InterstitialAd none = new InterstitialAd(a, "nothing");
        none.setAdListener(rec(IInterstitialAdListener.class));
        none.loadAd();
        settle();
        assertTrue(ev.toString().contains("code=10001"));
    }

    @Test
    public void bannerBoundOrExpired() throws Exception {
        Activity a = activity(true);
        // Click type 1 opens the target URL directly, as clickActions also shows.
        AdStore.put("b1", ad(60000, item(1, image())));
        BannerAd banner = new BannerAd(a, "b1");
        banner.setAdListener(rec(IBannerAdListener.class));
        banner.loadAd();
        settle();
        ViewGroup view = (ViewGroup) banner.getAdView();
        ViewGroup creative = (ViewGroup) view.getChildAt(0);
        // The material's image must have been decoded into the banner's ImageView.
        assertNotNull(((BitmapDrawable) ((ImageView) creative.getChildAt(0)).getDrawable()).getBitmap());
        // Child 2 of the creative is the view clicked to open the URL.
        creative.getChildAt(2).performClick();
        settle();
        assertEquals(URL, next());
        assertEquals("[onAdReady, onAdShow, onAdClick]", ev.toString());
        // destroyAd removes every child from the banner's view.
        banner.destroyAd();
        assertEquals(0, view.getChildCount());

        ev.clear();
        // An expired banner reports 10003 and sets its view to GONE.
        AdStore.put("b2", ad(-1, item(1, image())));
        BannerAd expired = new BannerAd(a, "b2");
        expired.setAdListener(rec(IBannerAdListener.class));
        expired.loadAd();
        settle();
        assertTrue(ev.toString().contains("code=10003"));
        assertEquals(View.GONE, expired.getAdView().getVisibility());
    }

    /**
     * Writes a small file whose content is its name, so each video has a distinct MD5. When cached
     * is set, a copy goes to the path VideoFileChecker gives for its URL.
     */
    private MaterialFileData video(String name, boolean cached) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes());
        }
        MaterialFileData file = new MaterialFileData("file://" + f, Md5Util.md5(f), null);
        if (cached) {
            File c = new File(VideoFileChecker.getCachePath(file.getUrl()));
            c.getParentFile().mkdirs();
            Files.copy(f.toPath(), c.toPath(), REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * Builds one item per file with the same play mode and a 4000 ms duration, stores them at pos
     * and loads them with ev cleared; settle waits for the caching to finish.
     */
    private RewardVideoAd reward(String pos, int mode, MaterialFileData... files) throws Exception {
        AdItemData[] items = new AdItemData[files.length];
        for (int i = 0; i < files.length; i++) {
            items[i] = item(6, files[i]).setPlayMode(mode).setVideoDuration(4000);
        }
        AdStore.put(pos, ad(60000, items));
        ev.clear();
        RewardVideoAd ad = new RewardVideoAd(app, pos, rec(IRewardVideoAdListener.class));
        ad.loadAd();
        settle();
        return ad;
    }

    @Test
    public void rewardVideoModesAndPlay() throws Exception {
        // Video caching is done with external storage shadowed as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MaterialFileData next = video("v2.mp4", false);
        // Mode 1 with its first video cached succeeds, and loading also caches the second video,
        // next.
        RewardVideoAd ad = reward("r1", 1, video("v1.mp4", true), next);
        assertEquals("[onAdSuccess]", ev.toString());
        assertTrue(VideoFileChecker.isCached(next.getUrl(), next.getMd5()));

        // showAd starts VideoActivity, which is then built by hand from the captured intent.
        ad.showAd();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity player = c.get();
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        settle();
        assertEquals(URL, next());
        // A pause and resume come before the clock moves, and four seconds then reach the 4000 ms
        // duration.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        String reports = ShadowLog.getLogsForTag("AdReport").toString();
        // Each quartile point, completion and the reward must be logged under AdReport by the end
        // of playback.
        for (String e : new String[]{"firstQuartile", "midpoint", "thirdQuartile", "playComplete", "reward"}) {
            assertTrue(e, reports.contains("msg='" + e + " "));
        }
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Child 2 toggles the sound: the first press sets music volume to 0 and the second sets it
        // to half the maximum.
        root.getChildAt(2).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        root.getChildAt(2).performClick();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Child 1 closes the player, which reports onVideoPlayClose at 4000 ms and finishes the
        // activity.
        root.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onAdSuccess, onVideoPlayStart, onAdClick[0], onLandingPageOpen, onLandingPageClose, "
                + "onVideoPlayComplete, onVideoPlayClose[4000]]", ev.toString());
        assertTrue(player.isFinishing());

        // Mode 2 succeeds with an uncached file, but after destroyAd, showAd starts nothing.
        RewardVideoAd stream = reward("r2", 2, video("v3.mp4", false));
        assertEquals("[onAdSuccess]", ev.toString());
        stream.destroyAd();
        stream.showAd();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Mode 3 fails with 10407, and mode 1 with an uncached video fails with 10401.
        reward("r3", 3, video("v4.mp4", false));
        assertTrue(ev.toString().contains("code=10407"));
        reward("r4", 1, video("v5.mp4", false));
        assertTrue(ev.toString().contains("code=10401"));
    }

    /**
     * Reports a click on the item through a fresh InterBaseAd and returns what that click started,
     * as rendered by next().
     */
    private String click(AdItemData item) throws Exception {
        new InterBaseAd(app, "c").reportEvent(item, true, new int[]{1, 2, 3, 4}, null);
        settle();
        return next();
    }

    @Test
    public void clickActions() throws Exception {
        // Type 1 opens the URL. Type 2 appends the material's pkgChannel, or, when the source is
        // third_cpd, the channel stored in AdStore for the package.
        assertEquals(URL, click(item(1, null)));
        assertEquals(URL + "?pkgChannel=ch", click(item(2, null)));
        AdStore.putPkgChannel("com.adv", "fetched");
        assertEquals(URL + "?pkgChannel=fetched", click(item(2, null).setAdSource("third_cpd")));

        // A market at version 4600 with a softmarket handler lets type 3 start a detail link to
        // the market, with start_download=true encoded in its params.
        PackageInfo market = new PackageInfo();
        market.packageName = "com.oppo.market";
        market.versionCode = 4600;
        shadowOf(app.getPackageManager()).installPackage(market);
        ComponentName main = new ComponentName("com.oppo.market", "Main");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("softmarket");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, links);
        String detail = click(item(3, null));
        assertTrue(detail, detail.startsWith("softmarket://market_appdetail?") && detail.endsWith("@com.oppo.market"));
        assertTrue(detail, detail.contains("com.adv") && detail.contains("start_download%3Dtrue"));

        // Type 4 opens the URL and logs jumpRet=-1. Type 5 opens the URL plainly until the
        // advertised package is installed, then in that package. Type 6 opens the URL.
        assertEquals(URL, click(item(4, null)));
        assertTrue(ShadowLog.getLogsForTag("AdReport").toString().contains("jumpRet=-1"));
        assertEquals(URL, click(item(5, null)));
        PackageInfo adv = new PackageInfo();
        adv.packageName = "com.adv";
        shadowOf(app.getPackageManager()).installPackage(adv);
        assertEquals(URL + " @com.adv", click(item(5, null)));
        assertEquals(URL, click(item(6, null)));
    }
}
