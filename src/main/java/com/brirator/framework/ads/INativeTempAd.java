package com.brirator.framework.ads;

import android.view.View;

/**
 * A template native ad: the ad source draws the view, the framework only hosts it.
 */
public interface INativeTempAd {
    /**
     * The ad source builds this view; the host only adds it.
     */
    View getAdView();

    void onExposured(View adView);

    void onClicked(View adView);

    void destroy();
}
