package com.oppo.market.router;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed market versions and the router paths each market tier accepts.
 */
final class MarketVersions {
    static final String[] supported390 = {"/dt", "/search", "/home"};
    static final String[] supported4550 = {"/dt", "/search", "/home", "/predown", "/web"};
    /**
     * 4600 accepts the same paths as 4550.
     */
    static final String[] supported4600 = {"/dt", "/search", "/home", "/predown", "/web"};

    private MarketVersions() {
    }

    /** True when pkg is installed with a versionCode of at least version. */
    static boolean isVersionAtLeast(Context context, String pkg, int version) {
        try {
            // A package that is not installed counts as too old.
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode >= version;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
