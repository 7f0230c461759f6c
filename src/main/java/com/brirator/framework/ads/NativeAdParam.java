package com.brirator.framework.ads;

import com.brirator.framework.ads.internal.IAdSourceParamInternal;

/**
 * The game's request for raw native ads of one ad id; the items come to its listener.
 */
public class NativeAdParam implements IAdSourceParamInternal {

    public interface Listener {
        void onAdLoaded(INativeAd nativeAd);

        void onLoadFail(AdError error);
    }

    /**
     * All fixed at creation.
     */
    private final String mAppId;
    private final String mAdId;
    private final Listener mListener;

    public NativeAdParam(String appId, String adId, Listener listener) {
        mAppId = appId;
        mAdId = adId;
        mListener = listener;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    public String getAdId() {
        return mAdId;
    }

    /**
     * Package-private, so agents outside this package pass items through NativeAdFactory, not
     * straight to the listener.
     */
    Listener getListener() {
        return mListener;
    }
}
