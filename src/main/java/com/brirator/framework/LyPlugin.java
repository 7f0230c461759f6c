package com.brirator.framework;

import android.content.ContentResolver;
import android.content.res.Resources;

/**
 * The resources and content resolver of a loaded plugin package. This build ships its plugins in
 * the app itself and loads no package, so both are null and the activity uses the platform's.
 */
public final class LyPlugin {

    /**
     * Nothing here assigns these fields, so both getters always return null.
     */
    private static Resources sResources;
    private static ContentResolver sContentResolver;

    private LyPlugin() {
    }

    public static Resources getResources() {
        return sResources;
    }

    public static ContentResolver getContentResolver() {
        return sContentResolver;
    }
}
