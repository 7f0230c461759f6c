/*
 * Fans each ad event out to the splash and banner listeners it was given and skips a null one, so
 * one object can serve as the listener for either ad type. An event that exists on only one
 * listener type goes only to that listener.
 */
package com.oppo.mobad.interad;

import com.oppo.mobad.api.listener.IBannerAdListener;
import com.oppo.mobad.api.listener.ISplashAdListener;

/**
 * SplashAdImpl and BannerAdImpl share BaseAdImpl's getListener() but are heard through different listener
 * types; this hands each event to the listener given, when that listener's type has the event.
 */
final class AdListenerBridge implements ISplashAdListener, IBannerAdListener {
    /**
     * BaseAdImpl's constructors fill at most one of these two fields and pass null for the other.
     */
    private final ISplashAdListener splashListener;
    private final IBannerAdListener bannerListener;

    AdListenerBridge(ISplashAdListener splashListener, IBannerAdListener bannerListener) {
        this.splashListener = splashListener;
        this.bannerListener = bannerListener;
    }

    @Override
    public void onAdShow() {
        if (splashListener != null) {
            splashListener.onAdShow();
        }
        if (bannerListener != null) {
            bannerListener.onAdShow();
        }
    }

    @Override
    public void onAdFailed(String msg) {
        if (splashListener != null) {
            splashListener.onAdFailed(msg);
        }
        if (bannerListener != null) {
            bannerListener.onAdFailed(msg);
        }
    }

    @Override
    public void onAdClick() {
        if (splashListener != null) {
            splashListener.onAdClick();
        }
        if (bannerListener != null) {
            bannerListener.onAdClick();
        }
    }

    /**
     * Banner listeners have no dismiss event, so a banner ad's dismissal reaches no one here.
     */
    @Override
    public void onAdDismissed() {
        if (splashListener != null) {
            splashListener.onAdDismissed();
        }
    }

    @Override
    public void onAdReady() {
        if (bannerListener != null) {
            bannerListener.onAdReady();
        }
    }

    /**
     * Splash listeners have no close event, so only the banner's listener hears a close.
     */
    @Override
    public void onAdClose() {
        if (bannerListener != null) {
            bannerListener.onAdClose();
        }
    }
}
