// Stand-in for the ad SDK's reward video listener.
package com.oppo.mobad.api.listener;

public interface IRewardVideoAdListener {

    void onAdSuccess();

    void onAdFailed(String msg);

    void onAdClick(long currentPosition);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String msg);

    void onVideoPlayClose(long currentPosition);

    void onLandingPageOpen();

    void onLandingPageClose();
}
