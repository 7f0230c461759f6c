/*
 * Loads, caches and shows reward video ads, and turns player events into reports and listener
 * callbacks. loadAd runs its checks and starts a fetch; the fetcher calls back onResult. onResult
 * chooses an item by the first item's play mode (1 for a cached file, 2 for a stream) and stores
 * it as the item and material file data. showAd later passes these to VideoActivity together with
 * a play id registered to this instance. Player callbacks send reports and post listener tasks to
 * the main thread, and most of them stop once destroyAd sets destroyed. The static
 * downloadingVideoMap, shared with CacheVideoTask, limits background downloads.
 */
package com.oppo.mobad.interad;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.oppo.cmn.core.device.audio.VolumeUtil;
import com.oppo.cmn.core.device.net.NetworkUtil;
import com.oppo.cmn.base.storage.state.StorageGate;
import com.oppo.cmn.base.log.Logger;
import com.oppo.cmn.core.text.StringUtil;
import com.oppo.cmn.core.thread.ThreadPool;
import com.oppo.mobad.activity.VideoActivity;
import com.oppo.mobad.api.ad.IRewardVideoAd;
import com.oppo.mobad.api.listener.IRewardVideoAdListener;
import com.oppo.mobad.api.params.RewardVideoAdParams;
import com.oppo.mobad.biz.core.AdLoader;
import com.oppo.mobad.biz.core.request.AdRequest;
import com.oppo.mobad.biz.ui.data.AdData;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialData;
import com.oppo.mobad.biz.ui.data.MaterialFileData;
import com.oppo.mobad.download.model.VideoCacheItem;
import com.oppo.mobad.util.AdReportHelper;
import com.oppo.mobad.util.PlayIdRegistry;
import com.oppo.mobad.util.VideoFileChecker;
import com.oppo.mobad.util.VideoHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RewardVideoAdImpl extends BaseRewardVideoAd implements IRewardVideoAd {
    /**
     * Every instance shares this map, and CacheVideoTask writes it from pool threads, which is why
     * it is a concurrent map. Keys come from VideoHelper.getFileKey on the video URL, and an entry
     * lives only while its download runs.
     */
    static Map<String, VideoCacheItem> downloadingVideoMap = new ConcurrentHashMap<>();
    private static final String TAG = "InterRewardVideoAd";
    /**
     * Caps the downloads in flight across all instances; cacheNextVideo checks it against the size
     * of downloadingVideoMap.
     */
    private static final int MAX_DOWNLOADING_VIDEOS = 2;
    private static final int PERCENT_50 = 50;
    /**
     * Listener tasks are posted here so that they run on the main thread, whatever thread the
     * fetch result or player callback arrives on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns position divided by duration as a fraction, not a percent: 3000 of 12000 ms gives
     * 0.25. A zero duration yields 0.0 instead of the Infinity or NaN that float division would
     * give.
     */
    private static float getVideoPercent(long duration, long currentPlayPosition) {
        float videoPercent;
        if (0 != duration) {
            videoPercent = ((float) currentPlayPosition) / duration;
        } else {
            videoPercent = 0.0f;
        }
        Logger.debug(TAG, "getVideoPercent=" + videoPercent);
        return videoPercent;
    }

    @Override
    protected final AdRequest createAdRequest() {
        return VideoHelper.buildAdRequest(this.context, this.posId, 5);
    }

    /**
     * Builds progress report parameters: vPrs holds the given progress label, vDrt the item's
     * duration and vPlyPos the position. With an empty progress or a null item the map comes back
     * empty. A failure while reading the duration leaves only the keys already put.
     */
    private static Map<String, String> buildProgressParams(String progress, AdItemData adItemData, long playPosition) {
        Map<String, String> hashMap = new HashMap<>();
        try {
            if (!StringUtil.isNullOrEmpty(progress) && adItemData != null) {
                hashMap.put("vPrs", progress);
                hashMap.put("vDrt", "" + getVideoDuration(adItemData));
                hashMap.put("vPlyPos", String.valueOf(playPosition));
            }
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
        }
        return hashMap;
    }

    /**
     * Uses default params when none are given and starts a fetch whose result comes back through
     * onResult. loadAd does the same steps inline after its own checks.
     */
    private void fetchAd(RewardVideoAdParams rewardVideoAdParams) {
        if (rewardVideoAdParams == null) {
            rewardVideoAdParams = new RewardVideoAdParams.Builder().build();
        }
        Logger.debug(TAG, "fetchAd rewardVideoAdParams=" + rewardVideoAdParams.toString());
        this.adFetcher.fetch(this.posId, createAdRequest(), this, rewardVideoAdParams.fetchTimeout, false);
    }

    /**
     * Hands the result to AdResultTask on the main looper, so the listener gets onAdSuccess or
     * onAdFailed on the main thread after the current call returns.
     */
    private void notifyAdLoadResult(boolean success, String message) {
        this.mainHandler.post(new AdResultTask(this, success, message));
    }

    // True only when playback has just crossed the given share of the duration.
    private boolean meetVideoPercent(long duration, long currentPosition, float percent) {
        boolean result = false;
        if (0 != duration) {
            try {
                // Compares the previous callback's position with the current one. With duration
                // 10000, a last position of 2400 and a current one of 2600 give 0.24 and 0.26, so
                // 0.25 counts as crossed. The next tick at 2800 compares 0.26 with 0.28 and gives
                // false. A zero duration always gives false.
                if (getVideoPercent(duration, this.lastPlayPosition) < percent
                        && getVideoPercent(duration, currentPosition) >= percent) {
                    result = true;
                }
            } catch (Exception e) {
                Logger.debug(TAG, "", e);
            }
        }
        Logger.debug(TAG, "meetVideoPercent percent=" + percent + ",result=" + result);
        return result;
    }

    /**
     * Reads the play mode from the first ad item only. A missing list, an empty list or a null
     * first item gives 0, which onResult treats as unsupported.
     */
    private static int getVideoPlayMode(AdData adData) {
        int playMode = 0;
        if (adData != null && adData.getAdItems() != null && adData.getAdItems().size() > 0
                && adData.getAdItems().get(0) != null) {
            playMode = adData.getAdItems().get(0).getPlayMode();
        }
        Logger.debug(TAG, "getVideoPlayMode=" + playMode);
        return playMode;
    }

    /**
     * Picks the first item whose first material file is already cached, matched by URL and MD5. As
     * a side effect it stores that file as the material file data, and onResult then stores the
     * item itself. Returns null when no item qualifies or on any exception.
     */
    private AdItemData getCachedAdItem(AdData adData) {
        try {
            List<AdItemData> adItems = adData.getAdItems();
            if (adItems == null || adItems.size() <= 0) {
                return null;
            }
            for (int i = 0; i < adItems.size(); i++) {
                AdItemData adItemData = adItems.get(i);
                MaterialFileData firstMaterialFile = getFirstMaterialFile(adItemData);
                if (firstMaterialFile != null && VideoFileChecker.isCached(firstMaterialFile.getUrl(), firstMaterialFile.getMd5())) {
                    setMaterialFileData(firstMaterialFile);
                    return adItemData;
                }
            }
            return null;
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
            return null;
        }
    }

    /**
     * Parameters for the show report, which is sent before any playback: progress and position are
     * fixed at -1, and the duration is added only when an item is given.
     */
    private static Map<String, String> buildDefaultParams(AdItemData adItemData) {
        Map<String, String> hashMap = new HashMap<>();
        try {
            hashMap.put("vPrs", "-1");
            hashMap.put("vPlyPos", "-1");
            if (adItemData != null) {
                hashMap.put("vDrt", "" + getVideoDuration(adItemData));
            }
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
        }
        return hashMap;
    }

    /**
     * Wraps the player's error code as vPlyRet for the play error report.
     */
    private static Map<String, String> buildResultParams(int errorCode) {
        Map<String, String> hashMap = new HashMap<>();
        try {
            hashMap.put("vPlyRet", String.valueOf(errorCode));
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
        }
        return hashMap;
    }

    /**
     * Starts at most one download per call, for the first item not yet cached, and only when the
     * download limit, network and free storage allow it.
     */
    private void cacheNextVideo(AdData adData) {
        Logger.debug(TAG, "cacheNextVideo");
        if (adData != null) {
            List<AdItemData> adItems = adData.getAdItems();
            if (adItems != null && adItems.size() > 0) {
                for (int i = 0; i < adItems.size(); i++) {
                    MaterialFileData firstMaterialFile = getFirstMaterialFile(adItems.get(i));
                    // Cached items are skipped. The first uncached item decides the outcome, so if
                    // it fails the conditions below, later items are not tried in this call.
                    if (firstMaterialFile != null && !VideoFileChecker.isCached(firstMaterialFile.getUrl(), firstMaterialFile.getMd5())) {
                        // This key matches the one CacheVideoTask puts into downloadingVideoMap,
                        // so a file that is already downloading is not queued twice.
                        String fileKey = VideoHelper.getFileKey(firstMaterialFile.getUrl());
                        Logger.debug(TAG, "sDownloadingVideoMap.size=" + downloadingVideoMap.size());
                        // Caching also needs a usable network and more than 1 GB of free storage.
                        if (downloadingVideoMap.size() >= MAX_DOWNLOADING_VIDEOS || downloadingVideoMap.containsKey(fileKey) || !NetworkUtil.isNetworkAvailable(this.context) || StorageGate.getAvailableBytes() <= 1073741824L) {
                            Logger.debug(TAG, "don't meet cache video conditions");
                            return;
                        } else {
                            Logger.debug(TAG, "meet cache video conditions,cache materialFileData=" + firstMaterialFile.toString());
                            // The download runs on a pool thread, and this method returns without
                            // waiting for its result.
                            ThreadPool.execute(new CacheVideoTask(this, firstMaterialFile));
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Parameters for click and close reports: the duration and the position at the event. The map
     * is empty when no item is given.
     */
    private static Map<String, String> buildPlayPositionParams(AdItemData adItemData, long playPosition) {
        Map<String, String> hashMap = new HashMap<>();
        if (adItemData != null) {
            try {
                hashMap.put("vDrt", "" + getVideoDuration(adItemData));
                hashMap.put("vPlyPos", String.valueOf(playPosition));
            } catch (Exception e) {
                Logger.debug(TAG, "", e);
            }
        }
        return hashMap;
    }

    /**
     * Stream mode needs no cached file: it takes the first non-null item and its first material's
     * first file, without checking the cache. If that item's materials or files are missing or
     * empty, the lookup throws inside the try, null is returned, and onResult reports code 10400.
     */
    private AdItemData preloadStreamVideo(AdData adData) {
        AdItemData adItemData;
        try {
            List<AdItemData> adItems = adData.getAdItems();
            if (adItems == null || adItems.size() <= 0) {
                return null;
            }
            int i = 0;
            while (true) {
                if (i >= adItems.size()) {
                    adItemData = null;
                    break;
                }
                adItemData = adItems.get(i);
                if (adItemData != null) {
                    setMaterialFileData(adItemData.getMaterials().get(0).getMaterialFiles().get(0));
                    break;
                }
                i++;
            }
            return adItemData;
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
            return null;
        }
    }

    /**
     * Walks to the first file of the first material. Returns null if the item, either list or the
     * first material is null, or if either list is empty.
     */
    private static MaterialFileData getFirstMaterialFile(AdItemData adItemData) {
        if (adItemData != null) {
            List<MaterialData> materials = adItemData.getMaterials();
            if (materials != null && materials.size() > 0) {
                MaterialData materialData = materials.get(0);
                if (materialData != null) {
                    List<MaterialFileData> materialFiles = materialData.getMaterialFiles();
                    if (materialFiles != null && materialFiles.size() > 0) {
                        return materialFiles.get(0);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Starts VideoActivity with the stored item, file, play mode and play id, following the same
     * steps as showAd but without its initialization and destroyed checks.
     */
    private void launchVideoActivity() {
        try {
            Intent intent = new Intent(this.context, VideoActivity.class);
            intent.putExtra("actionType", 1);
            intent.putExtra("adItemData", getAdItemData());
            intent.putExtra("materialFileData", getMaterialFileData());
            intent.putExtra("playMode", this.playMode);
            String playId = getPlayId();
            intent.putExtra("playId", playId);
            PlayIdRegistry.register(playId, this);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
            reportShow(getAdItemData(), buildDefaultParams(getAdItemData()));
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
        }
    }

    /**
     * Queues a download of the given file without the limit, network and storage checks that
     * cacheNextVideo applies.
     */
    private void cacheVideo(MaterialFileData materialFileData) {
        ThreadPool.execute(new CacheVideoTask(this, materialFileData));
    }

    @Override
    public final void destroyAd() {
        Logger.debug(TAG, "releaseVideo");
        if (!VideoHelper.isInitialized() || this.destroyed) {
            return;
        }
        this.destroyed = true;
    }

    @Override
    public final void notifyLandingPageOpen() {
        try {
            onLandingPageOpen();
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
        }
    }

    @Override
    public final void notifyLandingPageClose() {
        try {
            onLandingPageClose();
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
        }
    }

    @Override
    public final void loadAd(RewardVideoAdParams rewardVideoAdParams) {
        Logger.debug(TAG, "loadAd rewardVideoAdParams=" + (rewardVideoAdParams != null ? rewardVideoAdParams.toString() : "null"));
        // Does nothing, without any callback, when VideoHelper is not initialized or the ad is
        // destroyed.
        if (VideoHelper.isInitialized() && !this.destroyed) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // A call inside the load interval only logs a warning, and the listener gets no
            // callback.
            if (!isLoadIntervalPassed(elapsedRealtime)) {
                Logger.warn(TAG, "you invoke loadAd method to often!!!please invoke after " + getLoadInterval() + " millisecond!");
                return;
            }
            // A nonzero state code, checked with the network flag, goes to the listener as a
            // failure with its message, and no fetch is made.
            int errorCode = checkFetchState(CHECK_NETWORK);
            if (errorCode != 0) {
                notifyAdLoadResult(false, "code=" + errorCode + ",msg=" + getErrorMessage(errorCode));
                return;
            }
            if (rewardVideoAdParams == null) {
                rewardVideoAdParams = new RewardVideoAdParams.Builder().build();
            }
            Logger.debug(TAG, "fetchAd rewardVideoAdParams=" + rewardVideoAdParams.toString());
            this.adFetcher.fetch(this.posId, createAdRequest(), this, rewardVideoAdParams.fetchTimeout, false);
            // recordLoadTime is reached only after a fetch has been issued; calls rejected above
            // never get here.
            recordLoadTime(elapsedRealtime);
        }
    }

    @Override
    public final void onError(int errorCode) {
        Logger.debug(TAG, "code=" + errorCode);
        try {
            if (!this.destroyed) {
                reportPlayError(getAdItemData(), buildResultParams(errorCode));
                this.mainHandler.post(new ErrorCallbackTask(this, errorCode));
            }
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
        }
    }

    @Override
    public final void onLandingPageClose() {
        Logger.debug(TAG, "onLandingPageClose");
        try {
            if (!this.destroyed) {
                this.mainHandler.post(new LandingPageCloseTask(this));
            }
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
        }
    }

    @Override
    public final void onLandingPageOpen() {
        Logger.debug(TAG, "onLandingPageOpen");
        try {
            if (!this.destroyed) {
                this.mainHandler.post(new LandingPageOpenTask(this));
            }
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
        }
    }

    @Override
    public final synchronized void onResult(int code, String message, AdData adData, Object... objs) {
        Logger.debug(TAG, "onResult adData=" + (adData != null ? adData.toString() : "null") + ",objects=" + (objs == null ? "null" : objs));
        if (!this.destroyed) {
            try {
                // Any code other than success, or success without data, is a load
                // failure.
                if (AdLoader.CODE_SUCCESS != code || adData == null) {
                    Logger.warn(TAG, "code=" + code + ",msg=" + (message != null ? message : ""));
                    // Fetch failures are reported with status "2" and an empty ad id and extra.
                    // Successes below use "1" with the ad's id and extra.
                    AdReportHelper.reportFetchResult(this.context, "", this.posId, "2", "");
                    notifyAdLoadResult(false, "code=" + code + ",msg=" + (message == null ? "" : message));
                } else {
                    AdReportHelper.reportFetchResult(this.context, getReportAdId(adData), this.posId, "1", getReportExtra(adData));
                    int videoPlayMode = getVideoPlayMode(adData);
                    // The mode is stored before an item is chosen, and showAd passes it to
                    // VideoActivity as playMode.
                    this.playMode = videoPlayMode;
                    switch (videoPlayMode) {
                        // Mode 1 plays only a file that is already on disk: success needs a cached
                        // item, otherwise the result is code 10401.
                        case 1:
                            AdItemData cachedAdItem = getCachedAdItem(adData);
                            if (cachedAdItem != null) {
                                setAdItemData(cachedAdItem);
                                notifyAdLoadResult(true, "");
                            } else {
                                notifyAdLoadResult(false, "code=10401,msg=no local cached video to play.");
                            }
                            // Runs after either outcome, so an uncached video is downloaded in the
                            // background and a later load can find it in the cache.
                            cacheNextVideo(adData);
                            break;
                        // Mode 2 streams the first usable item; if there is none, the result is
                        // code 10400.
                        case 2:
                            AdItemData preloadStreamVideo = preloadStreamVideo(adData);
                            if (preloadStreamVideo != null) {
                                setAdItemData(preloadStreamVideo);
                                notifyAdLoadResult(true, "");
                                break;
                            } else {
                                notifyAdLoadResult(false, "code=10400,msg=no stream video to play.");
                                break;
                            }
                        // Mode 0, which comes from missing data, and any other value end with code
                        // 10407.
                        default:
                            notifyAdLoadResult(false, "code=10407,msg=unsupported play mode.");
                            break;
                    }
                }
                // Runs after both the failure and the success branches, but is skipped if an
                // earlier step throws into the catch.
                onFetchFinished(code, adData);
            } catch (Exception e) {
                Logger.debug(TAG, "", e);
            }
        }
    }

    @Override
    public final void onVideoClick(View view, int[] coordinate, AdItemData adItemData, MaterialFileData materialFileData, long currentPosition) {
        Logger.debug(TAG, "onVideoClick view=" + (view != null ? Integer.valueOf(view.getId()) : "null") + ",coordinate=" + formatCoordinate(coordinate) + ",adItemData=" + (adItemData != null ? adItemData.toString() : "null") + ",materialFileData=" + (materialFileData != null ? materialFileData.toString() : "null") + ",currentPosition=" + currentPosition);
        try {
            if (!this.destroyed) {
                // The click is reported with the event position first, then handleVideoClick acts
                // on it, and only then is VideoClickTask posted for the listener.
                reportClick(adItemData, true, coordinate, buildPlayPositionParams(adItemData, currentPosition));
                handleVideoClick(adItemData, coordinate, currentPosition);
                this.mainHandler.post(new VideoClickTask(this, currentPosition));
            }
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
        }
    }

    @Override
    public final void onVideoClose(View view, int[] coordinate, AdItemData adItemData, MaterialFileData materialFileData, long currentPosition) {
        Logger.debug(TAG, "onVideoClose view=" + (view != null ? Integer.valueOf(view.getId()) : "null") + ",coordinate=" + formatCoordinate(coordinate) + ",adItemData=" + (adItemData != null ? adItemData.toString() : "null") + ",materialFileData=" + (materialFileData != null ? materialFileData.toString() : "null") + ",currentPosition=" + currentPosition);
        try {
            if (!this.destroyed) {
                // Close is reported with false as the second argument, where the click report
                // passes true. Then handleVideoClose runs and VideoCloseTask is posted.
                reportClose(adItemData, false, buildPlayPositionParams(adItemData, currentPosition));
                handleVideoClose(adItemData, coordinate, currentPosition);
                this.mainHandler.post(new VideoCloseTask(this, currentPosition));
            }
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
        }
    }

    @Override
    public final void onVideoPlayComplete(View view, AdItemData adItemData, MaterialFileData materialFileData) {
        Logger.debug(TAG, "onVideoPlayComplete view=" + (view != null ? Integer.valueOf(view.getId()) : "null") + ",adItemData=" + (adItemData != null ? adItemData.toString() : "null") + ",materialFileData=" + (materialFileData != null ? materialFileData.toString() : "null"));
        try {
            if (!this.destroyed) {
                handlePlayComplete(adItemData, this);
                // On completion the 100 progress mark is reported with the full duration as the
                // position, followed by the complete report and VideoCompleteTask.
                reportVideoProgress(adItemData, buildProgressParams("100", adItemData, getVideoDuration(adItemData)));
                reportPlayComplete(adItemData, getVideoDuration(adItemData));
                this.mainHandler.post(new VideoCompleteTask(this));
            }
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
        }
    }

    @Override
    public final void onVideoPlayPause(View view, AdItemData adItemData, MaterialFileData materialFileData, long currentPosition) {
        // Only logs: pausing sends no report and no listener callback.
        Logger.debug(TAG, "onVideoPlayPause view=" + (view != null ? Integer.valueOf(view.getId()) : "null") + ",adItemData=" + (adItemData != null ? adItemData.toString() : "null") + ",materialFileData=" + (materialFileData != null ? materialFileData.toString() : "null") + ",currentPosition=" + currentPosition);
    }

    /**
     * Position from the previous progress callback, starting at 0. meetVideoPercent compares it
     * with the new position to detect a crossing.
     */
    private long lastPlayPosition = 0;

    @Override
    public final void onVideoPlayProcess(View view, AdItemData adItemData, MaterialFileData materialFileData, long currentPosition) {
        Logger.debug(TAG, "onVideoPlayProcess view=" + (view != null ? Integer.valueOf(view.getId()) : "null") + ",adItemData=" + (adItemData != null ? adItemData.toString() : "null") + ",materialFileData=" + (materialFileData != null ? materialFileData.toString() : "null") + ",currentPosition=" + currentPosition);
        try {
            if (!this.destroyed) {
                long videoDuration = getVideoDuration(adItemData);
                // The else-if chain reports at most one mark per call, namely the lowest one newly
                // crossed.
                if (meetVideoPercent(videoDuration, currentPosition, 0.25f)) {
                    reportVideoProgress(adItemData, buildProgressParams("25", adItemData, currentPosition));
                    reportFirstQuartile(adItemData, currentPosition);
                } else if (meetVideoPercent(videoDuration, currentPosition, 0.5f)) {
                    reportVideoProgress(adItemData, buildProgressParams("50", adItemData, currentPosition));
                    reportMidpoint(adItemData, currentPosition);
                } else if (meetVideoPercent(videoDuration, currentPosition, 0.75f)) {
                    reportVideoProgress(adItemData, buildProgressParams("75", adItemData, currentPosition));
                    reportThirdQuartile(adItemData, currentPosition);
                }
                // Updated after the checks so that this call compares against the previous
                // position. Updating it first would make both fractions equal, and no mark would
                // fire.
                this.lastPlayPosition = currentPosition;
            }
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
        }
    }

    @Override
    public final void onVideoPlayStart(View view, AdItemData adItemData, MaterialFileData materialFileData) {
        Logger.debug(TAG, "onVideoPlayStart view=" + (view != null ? Integer.valueOf(view.getId()) : "null") + ",adItemData=" + (adItemData != null ? adItemData.toString() : "null") + ",materialFileData=" + (materialFileData != null ? materialFileData.toString() : "null"));
        try {
            if (!this.destroyed) {
                // Start sends the play-start report and the progress 0 report, both with position
                // 0. It then records the start for the item and posts VideoStartTask.
                reportPlayStart(adItemData, true, buildProgressParams("0", adItemData, 0));
                reportVideoProgress(adItemData, buildProgressParams("0", adItemData, 0));
                recordPlayStart(adItemData);
                this.mainHandler.post(new VideoStartTask(this));
            }
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
        }
    }

    @Override
    public final void onVolumeSwitchClick(View view, int[] coordinate, AdItemData adItemData, MaterialFileData materialFileData, long currentPosition, boolean switchOn) {
        Logger.debug(TAG, "onVolumeSwitchClick view=" + (view != null ? Integer.valueOf(view.getId()) : "null") + ",coordinate=" + formatCoordinate(coordinate) + ",adItemData=" + (adItemData != null ? adItemData.toString() : "null") + ",materialFileData=" + (materialFileData != null ? materialFileData.toString() : "null") + ",currentPosition=" + currentPosition + ",switchOn=" + switchOn);
        try {
            if (!this.destroyed) {
                // Switching on restores VolumeUtil's default volume and switching off sets volume
                // 0. No report is sent and the listener is not told.
                if (switchOn) {
                    VolumeUtil.setVolume(this.context, VolumeUtil.getDefaultVolume(this.context));
                } else {
                    VolumeUtil.setVolume(this.context, 0);
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
        }
    }

    @Override
    public final synchronized void showAd() {
        Logger.debug(TAG, "showAd");
        if (VideoHelper.isInitialized() && !this.destroyed) {
            try {
                // Starts VideoActivity with the item, file and play mode stored by onResult.
                Intent intent = new Intent(this.context, VideoActivity.class);
                intent.putExtra("actionType", 1);
                intent.putExtra("adItemData", getAdItemData());
                intent.putExtra("materialFileData", getMaterialFileData());
                intent.putExtra("playMode", this.playMode);
                String playId = getPlayId();
                intent.putExtra("playId", playId);
                // Registers this instance under the same play id that the activity receives as an
                // extra, before the activity is started.
                PlayIdRegistry.register(playId, this);
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context
                // that is not an Activity, such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
                // The show is reported only after startActivity returns; if it throws, the catch
                // skips the report.
                reportShow(getAdItemData(), buildDefaultParams(getAdItemData()));
            } catch (Exception e) {
                Logger.debug(TAG, "", e);
            }
        }
    }

    /**
     * All four arguments go to the base class. The fields this class reads, such as context,
     * posId, adFetcher and destroyed, are inherited from it.
     */
    public RewardVideoAdImpl(int adType, Context context, String posId, IRewardVideoAdListener adListener) {
        super(adType, context, posId, adListener);
    }

}
