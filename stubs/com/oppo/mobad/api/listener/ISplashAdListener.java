// Stand-in for the ad SDK's splash listener.
package com.oppo.mobad.api.listener;

public interface ISplashAdListener {

    void onAdShow();

    void onAdDismissed();

    void onAdFailed(String msg);

    void onAdClick();
}
