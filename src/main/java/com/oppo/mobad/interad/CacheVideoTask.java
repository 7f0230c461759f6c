/*
 * Downloads one video file in the background so that a later load can play it from the cache. run
 * builds a single cache item from the file's URL and MD5 and a cache path derived from the URL. It
 * records the item in RewardVideoAdImpl.downloadingVideoMap under its file key, then hands it to
 * the ad's downloader. cacheNextVideo counts that map entry against its download limit and checks
 * it for duplicates. A null file does nothing, and any exception is logged.
 */
package com.oppo.mobad.interad;

import com.oppo.cmn.base.log.Logger;
import com.oppo.mobad.biz.ui.data.MaterialFileData;
import com.oppo.mobad.download.model.VideoCacheItem;
import com.oppo.mobad.util.VideoFileChecker;
import com.oppo.mobad.util.VideoHelper;

import java.util.HashSet;
import java.util.Set;

final class CacheVideoTask implements Runnable {
    final RewardVideoAdImpl adImpl;
    final MaterialFileData materialFileData;

    CacheVideoTask(RewardVideoAdImpl adImpl, MaterialFileData materialFileData) {
        this.adImpl = adImpl;
        this.materialFileData = materialFileData;
    }

    @Override
    public final void run() {
        try {
            if (this.materialFileData != null) {
                Set<VideoCacheItem> cacheItems = new HashSet<>();
                VideoCacheItem cacheItem = new VideoCacheItem();
                cacheItem.setUrl(this.materialFileData.getUrl());
                cacheItem.setMd5(this.materialFileData.getMd5());
                cacheItem.setSavePath(VideoFileChecker.getCachePath(this.materialFileData.getUrl()));
                cacheItems.add(cacheItem);
                String fileKey = VideoHelper.getFileKey(this.materialFileData.getUrl());
                // The entry is registered before the download starts, so the file counts as in
                // flight for the whole blocking download call.
                RewardVideoAdImpl.downloadingVideoMap.put(fileKey, cacheItem);
                try {
                    boolean result = this.adImpl.downloader.download(cacheItems);
                    Logger.debug("InterRewardVideoAd",
                            "cacheVideo materialFileData=" + this.materialFileData.toString() + ",result=" + result);
                } finally {
                    // Removed even if the download throws, so the slot is given back.
                    RewardVideoAdImpl.downloadingVideoMap.remove(fileKey);
                }
            }
        } catch (Exception e) {
            Logger.debug("InterRewardVideoAd", "", e);
        }
    }
}
