// Stand-in for OPPO's screen utility: an activity's full-screen flag and orientation.
package com.oppo.cmn.base.device.screen;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.WindowManager;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** True when the activity's window carries FLAG_FULLSCREEN (set by a Fullscreen theme or by code). */
    public static boolean isFullScreen(Activity activity) {
        return activity != null
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean isPortrait(Activity activity) {
        return activity != null
                && activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
