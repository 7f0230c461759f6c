package com.brirator.framework.ads.internal;

import com.brirator.framework.ads.AdError;

/**
 * What the agent hears from a NativeTempInterstitial.
 */
public interface NativeTempInterstitialListener {
    void onShowSuccess();

    void onShowFailed(AdError adError);

    void onClose();

    /**
     * Heard on each tap that ends on the template view.
     */
    void onClicked();
}
