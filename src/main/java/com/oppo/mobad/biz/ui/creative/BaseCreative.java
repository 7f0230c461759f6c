package com.oppo.mobad.biz.ui.creative;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.view.TouchRecorder;

/**
 * Base of the full-screen creatives: the context, the logo view, and the last touch on the creative, which
 * the click listeners report as the click position.
 */
public abstract class BaseCreative {
    protected final Context context;
    protected ImageView logoView;
    /**
     * Holds the last touch that a subclass passed to recordTouch.
     */
    private final TouchRecorder touchRecorder = new TouchRecorder();

    public BaseCreative(Context context) {
        this.context = context;
    }

    protected abstract Bitmap getLogoBitmap(AdItemData itemData);

    public abstract View getRootLayout();

    /** Builds the views; called once, from the subclass's base constructor. */
    public abstract void initViews();

    public abstract void onPause();

    /**
     * Subclasses pass touches on clickable views here, before the click listener reads the
     * position.
     */
    public final void recordTouch(MotionEvent event) {
        touchRecorder.record(event);
    }

    /** Down x, down y, up x, up y (screen pixels) of the last touch on a clickable view. */
    public final int[] getTouchPosition() {
        return touchRecorder.getPosition();
    }
}
