package com.oppo.market.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The older entry points of markets from 390 on: plain market intents with extras.
 */
final class DownloadLauncher {
    static final String ACTION_DETAIL = "com.oppo.market.action.APP_DETAIL";

    private DownloadLauncher() {
    }

    static boolean openDetail(Context context, long pid, boolean startDownload, boolean gb, int intentFrom) {
        Intent intent = new Intent(ACTION_DETAIL);
        intent.putExtra("out_pid", pid);
        return startDetail(context, intent, startDownload, gb, intentFrom);
    }

    static boolean openDetail(Context context, String pkg, boolean startDownload, boolean gb, int intentFrom) {
        // Uri.encode keeps characters in pkg such as '&' from splitting the query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Uri.encode(pkg)));
        return startDetail(context, intent, startDownload, gb, intentFrom);
    }

    static boolean openSearch(Context context, String appName, String pkg, int intentFrom) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(appName)));
        intent.setPackage(ActivityLauncher.MARKET_PKG);
        intent.putExtra("out_package_name", pkg);
        intent.putExtra("out_intent_from", intentFrom);
        return ActivityLauncher.start(context, intent);
    }

    static boolean openHome(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(ActivityLauncher.MARKET_PKG);
        // getLaunchIntentForPackage gives null when the market is not installed or has no launcher
        // entry; false is returned then.
        return intent != null && ActivityLauncher.start(context, intent);
    }

    private static boolean startDetail(Context context, Intent intent, boolean startDownload, boolean gb, int intentFrom) {
        intent.setPackage(ActivityLauncher.MARKET_PKG);
        intent.putExtra("out_start_download", startDownload);
        // gb goes out as the int 1 or 0, not as a boolean extra.
        intent.putExtra("gb", gb ? 1 : 0);
        intent.putExtra("out_intent_from", intentFrom);
        return ActivityLauncher.start(context, intent);
    }
}
