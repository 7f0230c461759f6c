package com.brirator.framework.ads.internal;

import com.brirator.framework.ads.AdListener;

/**
 * What an ad agent gets for one ad: ids, the game's listener and a place for the agent's own state
 * between load, open and close.
 */
public interface IAdParamInternal {
    String getAppId();

    String getAdPlacementId();

    /**
     * The listener of the latest request for this ad, which need not be the load's.
     */
    AdListener getAdListener();

    /**
     * Kept between load, open and close of the same ad.
     */
    void setUserParam(String key, Object value);

    Object getUserParam(String key);

    boolean hasUserParam(String key);

    void removeUserParam(String key);
}
