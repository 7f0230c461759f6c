// Stand-in for the ad SDK's click-position tracking: keeps the down and up coordinates of the last touch on the views it listens to, without consuming the touch.
package com.oppo.mobad.biz.ui.view;

import android.view.MotionEvent;
import android.view.View;

public final class TouchRecorder implements View.OnTouchListener {

    private final int[] position = new int[4];

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        record(event);
        return false;
    }

    public void record(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            position[0] = (int) event.getRawX();
            position[1] = (int) event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            position[2] = (int) event.getRawX();
            position[3] = (int) event.getRawY();
        }
    }

    /** Down x, down y, up x, up y in screen pixels; a copy. */
    public int[] getPosition() {
        return position.clone();
    }
}
