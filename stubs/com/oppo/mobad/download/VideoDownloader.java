// Stand-in for the ad SDK's video downloader: copies each item's URL content (e.g. a file: URL) to its save path and keeps it only when its MD5 matches.
package com.oppo.mobad.download;

import android.util.Log;

import com.oppo.cmn.base.text.StringUtils;
import com.oppo.cmn.core.digest.Md5Util;
import com.oppo.mobad.download.model.VideoCacheItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Set;

public final class VideoDownloader {

    private static final String TAG = "VideoDownloader";

    /** True when every item was saved whole. */
    public boolean download(Set<VideoCacheItem> items) {
        boolean all = true;
        for (VideoCacheItem item : items) {
            all &= download(item);
        }
        return all;
    }

    private boolean download(VideoCacheItem item) {
        if (item.getSavePath() == null) {
            return false;
        }
        File target = new File(item.getSavePath());
        File part = new File(target.getPath() + ".part");
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(item.getUrl()).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.w(TAG, "download failed " + item, e);
            part.delete();
            return false;
        }
        if (!StringUtils.isEmpty(item.getMd5()) && !item.getMd5().equalsIgnoreCase(Md5Util.md5(part))) {
            Log.w(TAG, "md5 mismatch " + item);
            part.delete();
            return false;
        }
        return part.renameTo(target);
    }
}
