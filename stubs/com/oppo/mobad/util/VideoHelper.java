// Stand-in for the ad SDK's video helper: the SDK's set-up state, ad requests and cache file keys.
package com.oppo.mobad.util;

import android.content.Context;

import com.oppo.cmn.core.digest.Md5Util;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.biz.core.request.AdRequest;

public final class VideoHelper {

    private VideoHelper() {
    }

    /** MobAdManager.init has been called. */
    public static boolean isInitialized() {
        return MobAdManager.getInstance().isInitialized();
    }

    /** MobAdManager.init has set the SDK up for an app id. */
    public static boolean isInitSuccess() {
        return MobAdManager.getInstance().isInitSuccess();
    }

    public static AdRequest buildAdRequest(Context context, String posId, int adType) {
        return new AdRequest(MobAdManager.getInstance().getAppId(), posId, adType);
    }

    /** MD5 of the URL: the same URL always maps to the same cache file. */
    public static String getFileKey(String url) {
        return Md5Util.md5(url);
    }
}
