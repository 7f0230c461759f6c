package com.oppo.mobad.biz.ui.creative.gm;

import android.view.View;

import com.oppo.mobad.biz.ui.data.AdItemData;

/**
 * Reports a click on the close button, with the last recorded touch as its position.
 */
final class CloseClickListener implements View.OnClickListener {
    final BaseGMCreative creative;
    final AdItemData itemData;

    CloseClickListener(BaseGMCreative creative, AdItemData itemData) {
        this.creative = creative;
        this.itemData = itemData;
    }

    @Override
    public final void onClick(View view) {
        // With no interaction listener set, the click reports nothing.
        if (creative.interactionListener != null) {
            // getTouchPosition gives the last recordTouch result, taken before this click because
            // a view's touch events come before its click.
            creative.interactionListener.onAdClose(view, creative.getTouchPosition(), itemData);
        }
    }
}
