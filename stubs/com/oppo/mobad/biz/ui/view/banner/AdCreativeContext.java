// Stand-in for the ad SDK's creative context: what a banner creative reports to.
package com.oppo.mobad.biz.ui.view.banner;

import com.oppo.mobad.biz.ui.view.interstitial.AdInteractionListener;

public final class AdCreativeContext {

    private final AdInteractionListener interactionListener;

    public AdCreativeContext(AdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public AdInteractionListener getInteractionListener() {
        return interactionListener;
    }
}
