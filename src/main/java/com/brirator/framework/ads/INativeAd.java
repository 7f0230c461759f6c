package com.brirator.framework.ads;

import android.view.View;

/**
 * One native ad item: its texts and image addresses, and the calls that tell the ad source it was
 * seen, clicked or is no longer used.
 */
public interface INativeAd {
    boolean isApp();

    boolean isAppInstalled();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    String getLogoUrl();

    /**
     * Tell the ad source the view was shown or clicked. Call destroy once the item is no longer
     * used.
     */
    void onExposured(View adView);

    void onClicked(View adView);

    void destroy();
}
