package com.brirator.framework.ads.internal;

/**
 * The ad source an agent sets up before its first ad: the app id.
 */
public interface IAdSourceParamInternal {
    /**
     * Together with the agent name, this keys the once-only source setup.
     */
    String getAppId();
}
