// Stand-in for the ad SDK's rounded image view: an ImageView clipped to a rectangle with rounded corners.
package com.oppo.mobad.biz.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

import com.oppo.cmn.base.utils.display.DisplayUtils;

public class RoundedImageView extends ImageView {

    private final float radiusPx;

    private final Path clip = new Path();

    /** radius is in dp. */
    public RoundedImageView(Context context, float radius) {
        super(context);
        radiusPx = DisplayUtils.dip2px(context, radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radiusPx, radiusPx, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
