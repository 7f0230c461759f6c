/*
 * Robolectric tests of how LySdk routes ad requests to a stub agent added to the game activity's
 * plugin list. Rec answers every listener and native-ad callback by appending a comma-ended token
 * to the static log, so each test checks the whole callback sequence as one string. Agent keeps a
 * loaded interstitial as a user param on the request param, shows splashes through
 * SplashAdActivity and shows banners over the game. setUp clears the log and registers the agent;
 * tearDown unregisters it.
 */
package com.brirator.framework.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirator.framework.LyActivityLoader;
import com.brirator.framework.LySdk;
import com.brirator.framework.ads.internal.*;
import com.garvirex.game.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Static so the nested Rec can write to it; it outlives each test, so setUp empties it first.
     */
    static final StringBuilder log = new StringBuilder();

    // Game listener, native listeners and native ad in one, writing what happens to log.
    static class Rec implements AdListener, NativeAdParam.Listener, NativeInterstitialListener, NativeSplashListener, INativeAd {
        public void onLoadSuccess() { log.append("load,"); }
        public void onLoadFail(AdError e) { log.append("loadFail" + e.getCode() + ","); }
        public void onShowSuccess() { log.append("show,"); }
        public void onShowFailed(AdError e) { log.append("showFail" + e.getCode() + ","); }
        public void onClose() { log.append("close,"); }
        public void onClicked() { log.append("click,"); }
        public void onReward() { }
        public void onAdLoaded(INativeAd ad) { }
        public boolean isApp() { return false; }
        public boolean isAppInstalled() { return false; }
        public String getTitle() { return "Title"; }
        public String getDesc() { return "Desc"; }
        public String getIconUrl() { return null; }
        public String getImgUrl() { return ""; }
        public String getLogoUrl() { return null; }
        public void onExposured(View v) { log.append("exposed,"); }
        public void onClicked(View v) { log.append("adClick,"); }
        public void destroy() { log.append("destroyed,"); }
    }

    /**
     * Has no video, splash-close or native hook, so missingHooksAndAgentsFail expects those
     * requests on agent T to fail with 1002.
     */
    static class Agent extends BaseAdAgent {
        SplashAdActivity splash;
        View banner;

        public String getAdAgentName() { return "T"; }

        protected void loadAdSource(Activity a, IAdSourceParamInternal p) { log.append("source" + p.getAppId() + ","); }

        /**
         * The user param ad marks the param as loaded; openInterstitial reports show only when
         * that mark is on the param it gets, and 3003 otherwise.
         */
        protected void loadInterstitial(Activity a, IAdParamInternal p) {
            p.setUserParam("ad", a);
            p.getAdListener().onLoadSuccess();
        }

        protected void openInterstitial(Activity a, IAdParamInternal p) {
            if (p.hasUserParam("ad")) p.getAdListener().onShowSuccess();
            else p.getAdListener().onShowFailed(new AdError(3003));
        }

        protected void openSplash(Activity a, IAdParamInternal p) { showSplash(a, p, s -> splash = s); }

        /**
         * A new view for each open is kept so closeBanner removes that same view.
         */
        protected void openBanner(Activity a, IAdParamInternal p) { showAdView(p, banner = new View(a)); }

        protected void closeBanner(Activity a, IAdParamInternal p) { removeAdView(p, banner); }
    }

    Agent agent = new Agent();
    AppActivity game;
    LySdk sdk = LySdk.getInstance();
    Rec rec = new Rec();

    @Before
    public void setUp() {
        log.setLength(0);
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        LyActivityLoader.getPlugins(game).add(agent);
    }

    @After
    public void tearDown() {
        LyActivityLoader.getPlugins(game).remove(agent);
        idle(4000); // the game's splash thread ends
    }

    /**
     * Moves the main looper clock on by ms, running the tasks due in that span.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void missingHooksAndAgentsFail() {
        // Expected: one source for app u, 1002 for each request Agent has no hook for, and 1000
        // for agent X, which is not registered and gets no source.
        sdk.loadAd("T", LySdk.AD_VIDEO, "u", "v", rec);
        sdk.openAd("T", LySdk.AD_VIDEO, "u", "v", rec);
        sdk.closeAd("T", LySdk.AD_SPLASH, "u", "s", rec);
        sdk.loadNativeAdData("T", new NativeAdParam("u", "n", rec), 3);
        sdk.loadAd("X", LySdk.AD_BANNER, "u", "b", rec);
        assertEquals("sourceu,loadFail1002,showFail1002,showFail1002,loadFail1002,loadFail1000,", log.toString());
    }

    @Test
    public void oneParamServesLoadThenOpen() throws Exception {
        sdk.loadAd("T", LySdk.AD_INTERSTITIAL, "p", "i1", rec);
        sdk.loadAd("T", LySdk.AD_INTERSTITIAL, "q", "i1", rec);
        Thread t = new Thread(() -> sdk.openAd("T", LySdk.AD_INTERSTITIAL, "p", "i1", rec));
        t.start();
        t.join();
        assertEquals("sourcep,load,sourceq,load,", log.toString());
        shadowOf(Looper.getMainLooper()).idle(); // the request reaches the agent on the main thread
        // Position i2 gives a param that was never loaded, so Agent finds no mark and reports
        // 3003.
        sdk.openAd("T", LySdk.AD_INTERSTITIAL, "p", "i2", rec);
        assertEquals("sourcep,load,sourceq,load,show,showFail3003,", log.toString());
    }

    @Test
    public void splashActivityAndBannerView() {
        sdk.openAd("T", LySdk.AD_SPLASH, "s", "s", rec);
        SplashAdActivity s = Robolectric.buildActivity(SplashAdActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        assertSame(s, agent.splash);
        s.onShowSuccess();
        // Once shown, a back press leaves the splash open; only close finishes it.
        s.onBackPressed();
        assertFalse(s.isFinishing());
        s.close();
        assertTrue(s.isFinishing());

        sdk.openAd("T", LySdk.AD_BANNER, "s", "b", rec);
        ViewGroup content = game.findViewById(android.R.id.content);
        // The banner is added as the content view's last child, at bottom centre.
        assertEquals(content.getChildCount() - 1, content.indexOfChild(agent.banner));
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) agent.banner.getLayoutParams()).gravity);
        sdk.closeAd("T", LySdk.AD_BANNER, "s", "b", rec);
        assertNull(agent.banner.getParent());
    }

    @Test
    public void nativeViewsReportToAdAndListener() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // Expected: each show gives exposed then show; the click reaches the ad, then the
        // listener; the button found by its label text destroys the ad and closes; the splash does
        // the same by itself within six seconds.
        new NativeInterstitial(game, rec, rec).show();
        ((View) find(content, "Title").getParent()).performClick();
        find(content, "关闭").performClick();
        assertNull(find(content, "Title"));
        new NativeSplash(game, rec, rec).show(game);
        assertNotNull(find(content, "Title"));
        idle(6000);
        assertNull(find(content, "Title"));
        assertEquals("exposed,show,adClick,click,destroyed,close,exposed,show,destroyed,close,", log.toString());
    }

    /**
     * First view under root that matches text, or null when none does.
     */
    static View find(ViewGroup root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
}
