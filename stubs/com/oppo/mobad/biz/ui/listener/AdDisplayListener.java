// Stand-in for the ad SDK's display listener: what the splash and banner displayers report about a shown ad.
package com.oppo.mobad.biz.ui.listener;

import android.view.View;

import com.oppo.mobad.biz.ui.data.AdItemData;

public interface AdDisplayListener {

    void onAdShow(View container, AdItemData adItemData);

    void onAdClick(View container, int[] clickPosition, AdItemData adItemData);

    /** The ad's showing time ran out, or its view went away. */
    void onAdDismissed(AdItemData adItemData);

    /** The user closed (skipped) the ad. */
    void onAdClose(View container, int[] clickPosition, AdItemData adItemData);
}
