// Stand-in for the ad SDK's interstitial ad: loads the placement's ad from the store and shows it full screen as an InterstitialGMCreative.
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.mobad.api.listener.IInterstitialAdListener;
import com.oppo.mobad.biz.core.AdLoader;
import com.oppo.mobad.biz.ui.creative.gm.InterstitialGMCreative;
import com.oppo.mobad.biz.ui.data.AdData;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.view.interstitial.AdInteractionListener;
import com.oppo.mobad.interad.InterBaseAd;
import com.oppo.mobad.util.AdReportHelper;
import com.oppo.mobad.util.VideoHelper;

import java.util.Collections;

public final class InterstitialAd implements AdLoader.Callback, AdInteractionListener {

    private static final int AD_TYPE_INTERSTITIAL = 2;

    private static final long FETCH_TIMEOUT = 3000L;

    private final Activity activity;

    private final String posId;

    private final InterBaseAd clickHandler;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private IInterstitialAdListener listener;

    private AdData adData;

    private View shownView;

    private boolean destroyed;

    public InterstitialAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
        this.clickHandler = new InterBaseAd(activity, posId);
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    /** onAdReady or onAdFailed follow on the main thread. */
    public void loadAd() {
        if (!VideoHelper.isInitSuccess()) {
            fail("code=11000,msg=init sdk failed.");
            return;
        }
        new AdLoader().fetch(posId, VideoHelper.buildAdRequest(activity, posId, AD_TYPE_INTERSTITIAL), this,
                FETCH_TIMEOUT, true);
    }

    @Override
    public void onResult(final int code, final String msg, final AdData result, Object... objs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (code != AdLoader.CODE_SUCCESS || result == null) {
                    AdReportHelper.reportFetchResult(activity, "", posId, "2", "");
                    listener.onAdFailed("code=" + code + ",msg=" + msg);
                } else if (System.currentTimeMillis() > result.getExpireTime()) {
                    listener.onAdFailed("code=10003,msg=now time over ad expire time.");
                } else {
                    AdReportHelper.reportFetchResult(activity, result.getAdItems().get(0).getAdId(), posId, "1", "");
                    adData = result;
                    listener.onAdReady();
                }
            }
        });
    }

    /** Shows the loaded ad once; without one, onAdFailed follows. */
    public void showAd() {
        if (destroyed || shownView != null) {
            return;
        }
        if (adData == null) {
            fail("code=" + AdLoader.CODE_NO_AD + ",msg=no ad loaded.");
            return;
        }
        new InterstitialGMCreative(activity, this).bindItem(adData.getAdItems().get(0));
    }

    public void destroyAd() {
        removeView();
        destroyed = true;
    }

    @Override
    public void onAdBound(View root, AdItemData adItemData) {
        activity.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shownView = root;
        AdReportHelper.report(activity, posId, "expose", adItemData, null);
        listener.onAdShow();
    }

    @Override
    public void onAdClick(View view, int[] clickPosition, AdItemData adItemData) {
        clickHandler.reportEvent(adItemData, true, clickPosition, null);
        listener.onAdClick();
    }

    @Override
    public void onAdClose(View view, int[] clickPosition, AdItemData adItemData) {
        removeView();
        AdReportHelper.report(activity, posId, "dismiss", adItemData, Collections.singletonMap("byUser", true));
        listener.onAdClose();
    }

    private void removeView() {
        if (shownView != null && shownView.getParent() instanceof ViewGroup) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
    }

    private void fail(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(msg);
            }
        });
    }
}
