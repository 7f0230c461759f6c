// Stand-in for the ad SDK's native ad data: what the app draws itself, and where it reports exposure and clicks.
package com.oppo.mobad.api.params;

import android.view.View;

import java.util.List;

public interface INativeAdData {

    /** 2 is an app download. */
    int getInteractionType();

    String getTitle();

    String getDesc();

    List<INativeAdFile> getIconFiles();

    List<INativeAdFile> getImgFiles();

    void onAdShow(View adView);

    void onAdClick(View adView);
}
