// Stand-in for the ad SDK's fetch result: the ad items of one placement and when they expire.
package com.oppo.mobad.biz.ui.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AdData {

    private final List<AdItemData> adItems;

    private final long expireTime;

    /** expireTime is wall-clock milliseconds (System.currentTimeMillis()). */
    public AdData(long expireTime, AdItemData... adItems) {
        this.expireTime = expireTime;
        this.adItems = new ArrayList<>(Arrays.asList(adItems));
    }

    public List<AdItemData> getAdItems() {
        return adItems;
    }

    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public String toString() {
        return "AdData{expireTime=" + expireTime + ",adItems=" + adItems + "}";
    }
}
