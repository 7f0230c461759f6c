// Stand-in for the ad SDK's ad request: app id, placement id and ad type of one fetch.
package com.oppo.mobad.biz.core.request;

public final class AdRequest {

    private final String appId;

    private final String posId;

    private final int adType;

    public AdRequest(String appId, String posId, int adType) {
        this.appId = appId;
        this.posId = posId;
        this.adType = adType;
    }

    @Override
    public String toString() {
        return "AdRequest{appId=" + appId + ",posId=" + posId + ",adType=" + adType + "}";
    }
}
