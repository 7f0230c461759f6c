package com.brirator.framework.ads;

/**
 * Hands the raw native items an agent loaded to the game.
 */
public final class NativeAdFactory {

    private NativeAdFactory() {
    }

    /**
     * Gives one item to the listener of the request it was loaded for.
     */
    public static void createNativeAdData(NativeAdParam nativeAdParam, INativeAd nativeAd) {
        // One call per item; the listener receives items one at a time.
        nativeAdParam.getListener().onAdLoaded(nativeAd);
    }
}
