// Stand-in for OPPO's display utility: dip to pixel maths and the current orientation.
package com.oppo.cmn.base.utils.display;

import android.content.Context;
import android.content.res.Configuration;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Rounded to the nearest pixel, e.g. 57 dp at density 3 gives 171 px. */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
