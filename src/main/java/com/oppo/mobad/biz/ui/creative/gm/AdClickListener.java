package com.oppo.mobad.biz.ui.creative.gm;

import android.view.View;

import com.oppo.mobad.biz.ui.data.AdItemData;

/**
 * Reports a click on the ad, with the last recorded touch as its position.
 */
final class AdClickListener implements View.OnClickListener {
    /**
     * interactionListener is read at click time, not when this listener is built.
     */
    final BaseGMCreative creative;
    final AdItemData itemData;

    AdClickListener(BaseGMCreative creative, AdItemData itemData) {
        this.creative = creative;
        this.itemData = itemData;
    }

    @Override
    public final void onClick(View view) {
        // Without a listener the click is ignored.
        if (creative.interactionListener != null) {
            creative.interactionListener.onAdClick(view, creative.getTouchPosition(), itemData);
        }
    }
}
