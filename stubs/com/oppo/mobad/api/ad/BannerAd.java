// Stand-in for the ad SDK's banner ad: drives the SDK's BannerAdImpl, made at the first load with the listener set by then.
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.oppo.mobad.api.listener.IBannerAdListener;
import com.oppo.mobad.interad.BannerAdImpl;

public final class BannerAd {

    private static final int API_VERSION = 1;

    private final Activity activity;

    private final String posId;

    private IBannerAdListener listener;

    private BannerAdImpl bannerAd;

    public BannerAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (bannerAd == null) {
            bannerAd = new BannerAdImpl(API_VERSION, activity, posId, listener);
        }
        bannerAd.loadAd();
    }

    /** The banner's view, which the banner shows in once loaded; null before loadAd. */
    public View getAdView() {
        return bannerAd == null ? null : bannerAd.getAdView();
    }

    public void destroyAd() {
        if (bannerAd != null) {
            bannerAd.destroyAd();
        }
    }
}
