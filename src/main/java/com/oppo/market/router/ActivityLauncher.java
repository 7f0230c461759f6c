package com.oppo.market.router;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Starts the market's activities for softmarket:// links.
 */
final class ActivityLauncher {
    static final String MARKET_PKG = "com.oppo.market";

    private ActivityLauncher() {
    }

    /** Opens the link in the market itself. */
    static boolean launchPrimary(Context context, String uri) {
        if (isEmpty(uri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Only the market may handle it. Without the market installed, start() finds no activity
        // and returns false.
        intent.setPackage(MARKET_PKG);
        return start(context, intent);
    }

    /** Opens the link in whichever activity handles it. */
    static boolean launchSecondary(Context context, String uri) {
        if (isEmpty(uri)) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * Empty means null or "".
     */
    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Starts the intent in a new task; false when no activity resolves it. */
    static boolean start(Context context, Intent intent) {
        // NEW_TASK lets a non-activity context, such as the application, start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checked first, so a missing handler returns false without an exception. The catch covers
        // a handler that goes away in between.
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
