/*
 * Reads the game's settings from the manifest meta-data, and package facts, through a context kept
 * in a static field. init must run before any other method, because each one reads sContext.
 * Nothing is cached: each call asks PackageManager again.
 */
package com.brirator.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game's settings (the manifest's meta-data) and the package's own facts.
 */
public final class SysConfig {

    private static Context sContext;

    private SysConfig() {
    }

    public static void init(Context context) {
        // The application context is kept when there is one, since it lives as long as the
        // process; otherwise the given context is used.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static ApplicationInfo getApplicationInfo() {
        try {
            // GET_META_DATA is needed for metaData to be filled in; without it getProperty would
            // find nothing.
            return sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the context's own ApplicationInfo is used; its metaData
            // may be null, which getProperty allows for.
            return sContext.getApplicationInfo();
        }
    }

    /**
     * The setting's value as text, or null when it is not set.
     */
    public static String getProperty(String key) {
        Bundle metaData = getApplicationInfo().metaData;
        Object value = metaData != null ? metaData.get(key) : null;
        // Values of any type become text, e.g. a boolean true becomes "true" and an integer 3
        // becomes "3".
        return value != null ? String.valueOf(value) : null;
    }

    public static String getChannelId() {
        return getProperty("ly_channel");
    }

    public static boolean isDevelopmentDevice() {
        // An unset key gives null, and parseBoolean(null) is false; only "true" in any letter case
        // counts.
        return Boolean.parseBoolean(getProperty("ly_development_device"));
    }

    public static boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getTargetSdkVersion() {
        return getApplicationInfo().targetSdkVersion;
    }

    public static String getAppName() {
        return String.valueOf(sContext.getPackageManager().getApplicationLabel(getApplicationInfo()));
    }

    public static String getVersionName() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
