/*
 * Keeps one placement from loading more often than LOAD_INTERVAL, using a static map of load times
 * that is cleared again when a fetch fails. Holds the loaded item and its file for the subclass,
 * and numbers each play with a counter shared across the process. Every report goes through
 * report(), which adds the ad type. handlePlayComplete grants the reward only when the
 * PlayIdRegistry entry for the current play id is the finishing player, and handleVideoClose
 * removes that entry.
 */
package com.oppo.mobad.interad;

import android.content.Context;
import android.os.SystemClock;

import com.oppo.mobad.api.listener.IRewardVideoAdListener;
import com.oppo.mobad.biz.core.AdLoader;
import com.oppo.mobad.biz.core.request.AdRequest;
import com.oppo.mobad.biz.ui.data.AdData;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialFileData;
import com.oppo.mobad.biz.ui.listener.AdPlayListener;
import com.oppo.mobad.download.VideoDownloader;
import com.oppo.mobad.util.AdReportHelper;
import com.oppo.mobad.util.PlayIdRegistry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the reward video ad: the load interval, the loaded item and file, the play id the video activity
 * finds it by, the video reports, and the click path of a clicked video.
 */
public abstract class BaseRewardVideoAd extends InterBaseAd implements AdPlayListener, AdLoader.Callback {

    /** Loads of one placement closer together than this are dropped. */
    private static final long LOAD_INTERVAL = 3000L;

    /** Last load time (elapsedRealtime) per placement id, shared by all instances. */
    private static final Map<String, Long> LOAD_TIMES = new ConcurrentHashMap<>();

    /**
     * Static and atomic, so play ids stay distinct across instances and threads. For example, two
     * plays of placement p give p#1 and then p#2, even from different instances.
     */
    private static final AtomicInteger PLAY_COUNT = new AtomicInteger();

    /**
     * Added to every report under the key adType.
     */
    protected final int adType;

    protected final AdLoader adFetcher = new AdLoader();

    protected final VideoDownloader downloader = new VideoDownloader();

    protected volatile boolean destroyed;

    protected int playMode;

    private final IRewardVideoAdListener listener;

    /**
     * These three fields are volatile, so a value written on one thread is seen by reads on
     * another without locking.
     */
    private volatile AdItemData adItemData;

    private volatile MaterialFileData materialFileData;

    private volatile String playId;

    /**
     * Set by recordPlayStart and read by handlePlayComplete for watchTime. If no play was started,
     * it stays 0, and watchTime then counts from boot.
     */
    private long playStartTime;

    protected BaseRewardVideoAd(int adType, Context context, String posId, IRewardVideoAdListener listener) {
        super(context, posId);
        this.adType = adType;
        this.listener = listener;
    }

    protected abstract AdRequest createAdRequest();

    IRewardVideoAdListener getListener() {
        return listener;
    }

    /**
     * A missing entry means the placement was never loaded or its last fetch failed. For example,
     * a load at 10000 ms blocks a load at 12500 ms (2500 < 3000) and allows one at 13000 ms.
     */
    protected final boolean isLoadIntervalPassed(long now) {
        Long last = LOAD_TIMES.get(posId);
        return last == null || now - last >= LOAD_INTERVAL;
    }

    protected final long getLoadInterval() {
        return LOAD_INTERVAL;
    }

    /**
     * Overwrites the previous time, so the interval always counts from the latest accepted load.
     */
    protected final void recordLoadTime(long now) {
        LOAD_TIMES.put(posId, now);
    }

    /** A failed fetch does not hold the load interval, so the load can be retried at once. */
    protected final void onFetchFinished(int code, AdData adData) {
        // A successful code with null data also clears the entry, so it counts as a failure here.
        if (code != AdLoader.CODE_SUCCESS || adData == null) {
            LOAD_TIMES.remove(posId);
        }
    }

    protected final AdItemData getAdItemData() {
        return adItemData;
    }

    protected final void setAdItemData(AdItemData adItemData) {
        this.adItemData = adItemData;
    }

    protected final MaterialFileData getMaterialFileData() {
        return materialFileData;
    }

    protected final void setMaterialFileData(MaterialFileData materialFileData) {
        this.materialFileData = materialFileData;
    }

    /** A new id for each play, kept as the current one. */
    protected final String getPlayId() {
        // Each call makes a new id and makes it the current one. Calling it more than once per
        // play moves the current id, and handleVideoClose and handlePlayComplete then act on the
        // newer id.
        playId = posId + "#" + PLAY_COUNT.incrementAndGet();
        return playId;
    }

    protected static long getVideoDuration(AdItemData adItemData) {
        // A null item counts as a duration of 0.
        return adItemData == null ? 0L : adItemData.getVideoDuration();
    }

    protected static String formatCoordinate(int[] coordinate) {
        return coordinate == null ? "null" : Arrays.toString(coordinate);
    }

    protected final void recordPlayStart(AdItemData adItemData) {
        playStartTime = SystemClock.elapsedRealtime();
    }

    /** A clicked video runs the click action of its item. */
    protected final void handleVideoClick(AdItemData adItemData, int[] coordinate, long currentPosition) {
        Map<String, String> extras = new HashMap<>();
        extras.put("vPlyPos", String.valueOf(currentPosition));
        // Always passes needDirect as true, so InterBaseAd's click task runs the item's click
        // action on a pool thread, with the play position added under vPlyPos.
        reportEvent(adItemData, true, coordinate, extras);
    }

    /** The closed video's play id is forgotten: its activity is gone. */
    protected final void handleVideoClose(AdItemData adItemData, int[] coordinate, long currentPosition) {
        // Unregisters whatever id getPlayId handed out last, not necessarily the id of the item
        // passed in.
        PlayIdRegistry.unregister(playId);
    }

    /** The reward is reported for the current play only, with how long it was watched. */
    protected final void handlePlayComplete(AdItemData adItemData, AdPlayListener player) {
        // Identity check: if the registry holds another player, or no player, for this id, no
        // reward is reported.
        if (PlayIdRegistry.get(playId) != player) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // For example, a play started at 5000 ms and completed at 35000 ms reports a watchTime of
        // 30000.
        params.put("watchTime", String.valueOf(SystemClock.elapsedRealtime() - playStartTime));
        report("reward", adItemData, params);
    }

    protected final void reportShow(AdItemData adItemData, Map<String, String> params) {
        report("videoShow", adItemData, params);
    }

    protected final void reportClick(AdItemData adItemData, boolean direct, int[] coordinate,
            Map<String, String> params) {
        // Copies the caller's map so the caller's map stays unchanged. params must be non-null,
        // because the HashMap copy constructor throws on null.
        Map<String, String> all = new HashMap<>(params);
        all.put("direct", String.valueOf(direct));
        all.put("coordinate", formatCoordinate(coordinate));
        report("videoClick", adItemData, all);
    }

    protected final void reportClose(AdItemData adItemData, boolean byPlayer, Map<String, String> params) {
        Map<String, String> all = new HashMap<>(params);
        all.put("byPlayer", String.valueOf(byPlayer));
        report("videoClose", adItemData, all);
    }

    protected final void reportPlayError(AdItemData adItemData, Map<String, String> params) {
        report("playError", adItemData, params);
    }

    protected final void reportPlayStart(AdItemData adItemData, boolean autoPlay, Map<String, String> params) {
        Map<String, String> all = new HashMap<>(params);
        all.put("autoPlay", String.valueOf(autoPlay));
        report("playStart", adItemData, all);
    }

    protected final void reportVideoProgress(AdItemData adItemData, Map<String, String> params) {
        report("progress", adItemData, params);
    }

    protected final void reportPlayComplete(AdItemData adItemData, long duration) {
        report("playComplete", adItemData, positionParams(duration));
    }

    protected final void reportFirstQuartile(AdItemData adItemData, long position) {
        report("firstQuartile", adItemData, positionParams(position));
    }

    protected final void reportMidpoint(AdItemData adItemData, long position) {
        report("midpoint", adItemData, positionParams(position));
    }

    protected final void reportThirdQuartile(AdItemData adItemData, long position) {
        report("thirdQuartile", adItemData, positionParams(position));
    }

    private static Map<String, String> positionParams(long position) {
        Map<String, String> params = new HashMap<>();
        params.put("vPlyPos", String.valueOf(position));
        return params;
    }

    /**
     * adType is written after the caller's entries, so it overrides any adType key the caller
     * passed.
     */
    private void report(String event, AdItemData adItemData, Map<String, String> params) {
        Map<String, String> all = new HashMap<>(params);
        all.put("adType", String.valueOf(adType));
        AdReportHelper.report(context, posId, event, adItemData, all);
    }
}
