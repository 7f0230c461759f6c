// Stand-in for the ad SDK's reward video ad interface.
package com.oppo.mobad.api.ad;

import com.oppo.mobad.api.params.RewardVideoAdParams;

public interface IRewardVideoAd {

    void loadAd(RewardVideoAdParams params);

    void showAd();

    void destroyAd();

    void notifyLandingPageOpen();

    void notifyLandingPageClose();
}
