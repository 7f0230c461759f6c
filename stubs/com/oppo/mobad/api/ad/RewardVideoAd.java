// Stand-in for the ad SDK's reward video ad: drives the SDK's RewardVideoAdImpl.
package com.oppo.mobad.api.ad;

import android.content.Context;

import com.oppo.mobad.api.listener.IRewardVideoAdListener;
import com.oppo.mobad.api.params.RewardVideoAdParams;
import com.oppo.mobad.interad.RewardVideoAdImpl;

public final class RewardVideoAd {

    private static final int AD_TYPE_REWARD_VIDEO = 5;

    private final IRewardVideoAd rewardVideoAd;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        rewardVideoAd = new RewardVideoAdImpl(AD_TYPE_REWARD_VIDEO, context, posId, listener);
    }

    public void loadAd() {
        rewardVideoAd.loadAd(new RewardVideoAdParams.Builder().build());
    }

    public void showAd() {
        rewardVideoAd.showAd();
    }

    public void destroyAd() {
        rewardVideoAd.destroyAd();
    }
}
