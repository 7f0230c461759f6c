package com.brirator.framework.ads.internal;

import com.brirator.framework.ads.AdError;

/**
 * What the agent hears from a NativeBanner.
 */
public interface NativeBannerListener {
    void onShowSuccess();

    void onShowFailed(AdError adError);

    /**
     * Heard after the banner is detached and its ad released.
     */
    void onClose();

    void onClicked();
}
