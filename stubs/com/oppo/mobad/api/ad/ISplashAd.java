// Stand-in for the ad SDK's splash ad interface.
package com.oppo.mobad.api.ad;

public interface ISplashAd {

    void destroyAd();
}
