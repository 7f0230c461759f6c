package com.oppo.mobad.biz.ui.creative.gm;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records touches on the ad's clickable views as the creative's click position; the touch is not consumed, so the click
 * listener still fires.
 */
final class AdTouchListener implements View.OnTouchListener {
    final BaseGMCreative creative;

    AdTouchListener(BaseGMCreative creative) {
        this.creative = creative;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Called for every event of the gesture; the click fires after ACTION_UP, so that event is
        // the last one recorded.
        creative.recordTouch(event);
        return false;
    }
}
