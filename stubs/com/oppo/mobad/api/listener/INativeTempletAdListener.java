// Stand-in for the ad SDK's template ad listener.
package com.oppo.mobad.api.listener;

import com.oppo.mobad.api.params.INativeTempletAdView;
import com.oppo.mobad.api.params.NativeAdError;

import java.util.List;

public interface INativeTempletAdListener {

    void onAdSuccess(List<INativeTempletAdView> adList);

    void onAdFailed(NativeAdError error);

    void onAdClick(INativeTempletAdView adView);

    void onAdShow(INativeTempletAdView adView);

    void onAdClose(INativeTempletAdView adView);

    void onRenderFailed(NativeAdError error, INativeTempletAdView adView);

    void onRenderSuccess(INativeTempletAdView adView);
}
