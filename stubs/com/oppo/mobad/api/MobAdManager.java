// Stand-in for the ad SDK's manager: which phones are supported, and the SDK's set-up for an app id.
package com.oppo.mobad.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public final class MobAdManager {

    private static final String TAG = "MobAdManager";

    private static final String[] SUPPORTED_MAKES = {"oppo", "realme", "oneplus"};

    private static final MobAdManager INSTANCE = new MobAdManager();

    private volatile boolean initialized;

    private volatile String appId;

    private volatile Context appContext;

    private MobAdManager() {
    }

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    /** OPPO-family phones, read from the maker or the brand. */
    public boolean isSupportedMobile() {
        String make = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        for (String supported : SUPPORTED_MAKES) {
            if (make.contains(supported)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the SDK up for appId; a later call sets it up for its own id. Without a context or an app id the
     * set-up fails: the SDK counts as initialised but not successfully.
     */
    public synchronized void init(Context context, String appId, InitParams params) {
        boolean ok = context != null && appId != null && !appId.isEmpty();
        this.appContext = ok ? context.getApplicationContext() : null;
        this.appId = ok ? appId : null;
        this.initialized = true;
        Log.i(TAG, "init appId=" + appId + ",debug=" + (params != null && params.debug) + ",success=" + ok);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isInitSuccess() {
        return appId != null;
    }

    /** The app id of the last successful set-up, else null. */
    public String getAppId() {
        return appId;
    }

    /** The application context of the last successful set-up, else null. */
    public Context getContext() {
        return appContext;
    }
}
