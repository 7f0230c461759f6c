/*
 * Robolectric tests of the OPPONative and OppoNativeTemp agents and of raw native data, with ads
 * placed in AdStore as lists of items per position. Answers come off the main thread, so await
 * sleeps and runs the main looper until the events string ends as expected; request maps 0, 1 and
 * 2 to load, open and close for the shared app id. onLoad lets the game act from inside its own
 * load-success callback, which openedOnLoad uses to open an interstitial as soon as it loads.
 */
package com.brirator.plugins.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brirator.framework.LySdk;
import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.AdListener;
import com.brirator.framework.ads.INativeAd;
import com.brirator.framework.ads.NativeAdParam;
import com.brirator.plugins.ads.oppo.NativeLoadData;
import com.garvirex.game.AppActivity;
import com.oppo.mobad.biz.core.AdStore;
import com.oppo.mobad.biz.ui.data.AdData;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OppoNativeAdsAgentTest {
    private static final String APP = "native-app";
    private final StringBuilder events = new StringBuilder();
    private Activity game;
    private ViewGroup content;
    /**
     * One-shot hook called from onLoadSuccess; openedOnLoad clears it on its first run so later
     * loads open nothing.
     */
    private Runnable onLoad;

    private final AdListener listener = new AdListener() {
        public void onLoadSuccess() {
            events.append("load,");
            if (onLoad != null) {
                onLoad.run();
            }
        }
        public void onLoadFail(AdError e) { events.append("loadFail").append(e.getCode()).append(','); }
        public void onShowSuccess() { events.append("show,"); }
        public void onShowFailed(AdError e) { events.append("showFail").append(e.getCode()).append(','); }
        public void onClose() { events.append("close,"); }
        public void onClicked() { events.append("click,"); }
        public void onReward() { events.append("reward,"); }
    };

    @Before
    public void startGame() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        content = game.findViewById(android.R.id.content);
    }

    /**
     * One item per title, ids ad0 upward, each with interaction type 2, valid for ten minutes;
     * with no titles the data has no items, which the splash test uses to make a fetch find
     * nothing.
     */
    private static AdData ads(String... titles) {
        AdItemData[] items = new AdItemData[titles.length];
        for (int i = 0; i < titles.length; i++) {
            items[i] = new AdItemData("ad" + i).addMaterial(new MaterialData().setTitle(titles[i]).setDesc("desc")
                    .setInteractionType(2));
        }
        return new AdData(System.currentTimeMillis() + 600000, items);
    }

    /** Runs the main looper until the ad store's answer (from a pool thread) has come. */
    private String await(String expected) throws InterruptedException {
        // At most 100 rounds of 10 ms, about a second; the string is returned whether or not it
        // matched, so callers assert on all of it.
        for (int i = 0; i < 100 && !events.toString().endsWith(expected); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.toString();
    }

    /**
     * Every request uses the app id APP; any action other than 0 or 1 closes.
     */
    private void request(int action, String agent, int type, String posId) {
        if (action == 0) {
            LySdk.getInstance().loadAd(agent, type, APP, posId, listener);
        } else if (action == 1) {
            LySdk.getInstance().openAd(agent, type, APP, posId, listener);
        } else {
            LySdk.getInstance().closeAd(agent, type, APP, posId, listener);
        }
    }

    /** Loads an interstitial that the game opens from its own load-success callback. */
    private String openedOnLoad(final String agent, final String posId) throws InterruptedException {
        events.setLength(0);
        // Events are cleared first, so a working open from the callback yields exactly load then
        // show.
        onLoad = () -> {
            onLoad = null;
            request(1, agent, LySdk.AD_INTERSTITIAL, posId);
        };
        request(0, agent, LySdk.AD_INTERSTITIAL, posId);
        return await("show,");
    }

    @Test
    public void nativeSplashInterstitialAndBanner() throws Exception {
        AdStore.put("n-splash", ads("first", "second"));
        // Load then open on two stored items shows the first and keeps the second cached, with one
        // exposure report.
        request(0, "OPPONative", LySdk.AD_SPLASH, "n-splash");
        request(1, "OPPONative", LySdk.AD_SPLASH, "n-splash");
        assertEquals("load,load,show,", await("show,"));
        assertEquals(1, NativeLoadData.getLoadedDataSize("n-splash"));
        assertEquals(1, OppoAdsAgentTest.logs("AdReport", "expose "));
        // The splash is the content view's last child; clicking it reports click.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertEquals("load,load,show,click,", events.toString());
        // the second item comes from the cache, then the cache is empty and a new fetch answers
        AdStore.put("n-splash", ads());
        request(1, "OPPONative", LySdk.AD_SPLASH, "n-splash");
        assertEquals(0, NativeLoadData.getLoadedDataSize("n-splash"));
        request(1, "OPPONative", LySdk.AD_SPLASH, "n-splash");
        // The open served from the cache reports load and show; the next finds no items and fails
        // with 3000.
        assertTrue(await("loadFail3000,").endsWith("load,show,loadFail3000,"));

        events.setLength(0);
        AdStore.put("n-inter", ads("inter"));
        request(0, "OPPONative", LySdk.AD_INTERSTITIAL, "n-inter");
        assertEquals("load,", await("load,"));
        int children = content.getChildCount();
        request(1, "OPPONative", LySdk.AD_INTERSTITIAL, "n-inter");
        assertEquals(children + 1, content.getChildCount());
        request(2, "OPPONative", LySdk.AD_INTERSTITIAL, "n-inter");
        assertEquals(children, content.getChildCount());
        // n-none was never stored, and OPPONative reports that as 3001, unlike the 3000 for stored
        // data with no items.
        request(0, "OPPONative", LySdk.AD_INTERSTITIAL, "n-none");
        assertEquals("load,show,close,loadFail3001,", await("loadFail3001,"));
        // Opening from the load callback works too.
        assertEquals("load,show,", openedOnLoad("OPPONative", "n-inter"));

        events.setLength(0);
        AdStore.put("n-banner", ads("banner"));
        request(0, "OPPONative", LySdk.AD_BANNER, "n-banner");
        await("load,");
        request(1, "OPPONative", LySdk.AD_BANNER, "n-banner");
        // The native banner is a LinearLayout added last; after close, an open without a new load
        // fails with 3003.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof LinearLayout);
        request(2, "OPPONative", LySdk.AD_BANNER, "n-banner");
        assertNull(banner.getParent());
        request(1, "OPPONative", LySdk.AD_BANNER, "n-banner");
        assertEquals("load,show,close,showFail3003,", events.toString());
    }

    @Test
    public void rawNativeDataReachesTheGame() throws Exception {
        AdStore.put("n-raw", ads("one", "two", "three"));
        final StringBuilder items = new StringBuilder();
        NativeAdParam param = new NativeAdParam(APP, "n-raw", new NativeAdParam.Listener() {
            // Each of the three items reaches onAdLoaded in order; interaction type 2 makes isApp
            // true, and each has a logo URL.
            public void onAdLoaded(INativeAd ad) {
                items.append(ad.getTitle()).append(ad.isApp()).append(ad.getLogoUrl() != null).append(',');
            }

            public void onLoadFail(AdError error) {
                items.append("fail,");
            }
        });
        LySdk.getInstance().loadNativeAdData("OPPONative", param, 3);
        // Polls like await, but on the item text.
        for (int i = 0; i < 100 && items.length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("onetruetrue,twotruetrue,threetruetrue,", items.toString());
    }

    @Test
    public void templateInterstitialRendersOnExposureAndClosesFromTheSdk() throws Exception {
        AdStore.put("n-temp", ads("template"));
        request(0, "OppoNativeTemp", LySdk.AD_INTERSTITIAL, "n-temp");
        assertEquals("load,", await("load,"));
        int children = content.getChildCount();
        // The open reports show at once, without waiting on the looper.
        request(1, "OppoNativeTemp", LySdk.AD_INTERSTITIAL, "n-temp");
        assertEquals("load,show,", events.toString());
        ViewGroup layer = (ViewGroup) content.getChildAt(children);
        ViewGroup template = (ViewGroup) layer.getChildAt(0);
        // The template holds four views; its fourth, a Button, closes the ad, removing the layer
        // and emptying the template.
        assertEquals(4, template.getChildCount());
        ((Button) template.getChildAt(3)).performClick();
        assertEquals(children, content.getChildCount());
        assertEquals(0, template.getChildCount());
        // The close from the button shows up in the awaited string; for the missing n-none this
        // agent reports 3000 rather than OPPONative's 3001.
        request(0, "OppoNativeTemp", LySdk.AD_INTERSTITIAL, "n-none");
        String heard = await("loadFail3000,");
        assertTrue(heard, heard.startsWith("load,show,") && heard.endsWith(",close,loadFail3000,"));
        assertEquals("load,show,", openedOnLoad("OppoNativeTemp", "n-temp"));
    }
}
