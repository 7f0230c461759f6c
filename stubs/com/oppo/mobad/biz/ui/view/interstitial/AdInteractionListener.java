// Stand-in for the ad SDK's creative listener: a creative's views are bound to an item, clicked or closed.
package com.oppo.mobad.biz.ui.view.interstitial;

import android.view.View;

import com.oppo.mobad.biz.ui.data.AdItemData;

public interface AdInteractionListener {

    /** root holds the creative, bound to adItemData and ready to show. */
    void onAdBound(View root, AdItemData adItemData);

    void onAdClick(View view, int[] clickPosition, AdItemData adItemData);

    void onAdClose(View view, int[] clickPosition, AdItemData adItemData);
}
