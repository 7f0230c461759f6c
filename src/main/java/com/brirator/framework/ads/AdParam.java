package com.brirator.framework.ads;

import com.brirator.framework.ads.internal.IAdParamInternal;
import com.brirator.framework.ads.internal.IAdSourceParamInternal;

import java.util.HashMap;
import java.util.Map;

/**
 * The param of one ad (agent, type, app id, placement). AdManager keeps one per ad, so that what an
 * agent stores in the user params on load is there on open and close.
 */
final class AdParam implements IAdParamInternal, IAdSourceParamInternal {
    /**
     * Ids are fixed per param. Only the listener changes between requests.
     */
    private final String mAppId;
    private final String mPlacementId;
    /**
     * AdManager keeps the param for good, so a value stays across load, open and close until the
     * agent removes it.
     */
    private final Map<String, Object> mUserParams = new HashMap<>();
    private AdListener mListener;

    AdParam(String appId, String placementId) {
        mAppId = appId;
        mPlacementId = placementId;
    }

    /**
     * Package-private: only AdManager switches the listener.
     */
    void setAdListener(AdListener listener) {
        mListener = listener;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public String getAdPlacementId() {
        return mPlacementId;
    }

    @Override
    public AdListener getAdListener() {
        return mListener;
    }

    @Override
    public void setUserParam(String key, Object value) {
        mUserParams.put(key, value);
    }

    @Override
    public Object getUserParam(String key) {
        return mUserParams.get(key);
    }

    @Override
    public boolean hasUserParam(String key) {
        // Tells a key stored with null apart from an absent key.
        return mUserParams.containsKey(key);
    }

    @Override
    public void removeUserParam(String key) {
        mUserParams.remove(key);
    }
}
