// Stand-in for the ad server: an in-memory store where a caller (a test, a try) puts ad data per placement id and package channels per package; fetches read from it.
package com.oppo.mobad.biz.core;

import com.oppo.mobad.biz.ui.data.AdData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdStore {

    private static final Map<String, AdData> ADS = new ConcurrentHashMap<>();

    private static final Map<String, String> PKG_CHANNELS = new ConcurrentHashMap<>();

    private AdStore() {
    }

    /** The ad answered for posId from now on; null takes it away. */
    public static void put(String posId, AdData adData) {
        if (adData == null) {
            ADS.remove(posId);
        } else {
            ADS.put(posId, adData);
        }
    }

    public static AdData get(String posId) {
        return posId == null ? null : ADS.get(posId);
    }

    /** The channel answered for a download package (third_cpd landing pages); null takes it away. */
    public static void putPkgChannel(String pkgName, String channel) {
        if (channel == null) {
            PKG_CHANNELS.remove(pkgName);
        } else {
            PKG_CHANNELS.put(pkgName, channel);
        }
    }

    public static String getPkgChannel(String pkgName) {
        return pkgName == null ? null : PKG_CHANNELS.get(pkgName);
    }
}
