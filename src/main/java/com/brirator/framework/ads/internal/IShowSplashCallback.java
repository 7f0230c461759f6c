package com.brirator.framework.ads.internal;

/**
 * Given the splash activity once it is created, to put the splash ad in it.
 */
public interface IShowSplashCallback {
    /**
     * Called after the splash activity is created; the splash ad goes into it.
     */
    void show(SplashAdActivity splashAdActivity);
}
