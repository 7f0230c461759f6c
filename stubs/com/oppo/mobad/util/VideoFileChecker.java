// Stand-in for the ad SDK's video cache check: where a video URL is cached and whether that file is whole.
package com.oppo.mobad.util;

import android.content.Context;

import com.oppo.cmn.base.text.StringUtils;
import com.oppo.cmn.core.digest.Md5Util;
import com.oppo.mobad.api.MobAdManager;

import java.io.File;

public final class VideoFileChecker {

    private static final String CACHE_DIR = "oppo_video";

    private VideoFileChecker() {
    }

    /**
     * In the external cache folder of the app the SDK was set up with; null before a successful set-up or
     * without external storage.
     */
    public static String getCachePath(String url) {
        Context context = MobAdManager.getInstance().getContext();
        File base = context == null ? null : context.getExternalCacheDir();
        if (base == null || url == null) {
            return null;
        }
        return new File(new File(base, CACHE_DIR), VideoHelper.getFileKey(url) + ".mp4").getPath();
    }

    /** The cached file exists and, when an MD5 is given, its content has that MD5. */
    public static boolean isCached(String url, String md5) {
        String path = getCachePath(url);
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        return StringUtils.isEmpty(md5) || md5.equalsIgnoreCase(Md5Util.md5(new File(path)));
    }
}
