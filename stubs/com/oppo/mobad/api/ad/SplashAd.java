// Stand-in for the ad SDK's splash ad: makes the SDK's SplashAdImpl, which fetches the splash and shows it in the given activity.
package com.oppo.mobad.api.ad;

import android.app.Activity;

import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;
import com.oppo.mobad.interad.SplashAdImpl;

public final class SplashAd {

    private static final int API_VERSION = 1;

    private final ISplashAd splashAd;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        splashAd = new SplashAdImpl(API_VERSION, activity, posId, listener, params);
    }

    public void destroyAd() {
        splashAd.destroyAd();
    }
}
