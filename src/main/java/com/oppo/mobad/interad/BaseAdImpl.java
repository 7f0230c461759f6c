package com.oppo.mobad.interad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.oppo.cmn.base.text.StringUtils;
import com.oppo.mobad.api.listener.IBannerAdListener;
import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;
import com.oppo.mobad.biz.core.AdLoader;
import com.oppo.mobad.biz.core.request.AdRequest;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialData;
import com.oppo.mobad.biz.ui.listener.AdDisplayListener;
import com.oppo.mobad.biz.ui.view.splash.SplashDisplayer;
import com.oppo.mobad.util.AdReportHelper;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the activity-bound ads (splash, banner): the request rate limit, the fetch, the splash displayer,
 * and the reports and timers of a shown ad.
 */
public abstract class BaseAdImpl extends InterBaseAd implements AdLoader.Callback, AdDisplayListener {

    /** Requests for one placement closer together than this are refused (11003). */
    private static final long MIN_REQUEST_INTERVAL = 3000L;

    /** A shown ad's exposure is reported valid once it has been on screen this long. */
    private static final long VALID_EXPOSE_TIME = 1000L;

    /** Last request time (elapsedRealtime) per placement id, shared by all instances. */
    private static final Map<String, Long> REQUEST_TIMES = new ConcurrentHashMap<>();

    protected final int apiVersion;

    protected final WeakReference<Activity> activityRef;

    /**
     * Volatile so a destroy is seen by callbacks running on other threads.
     */
    protected volatile boolean destroyed;

    protected final SplashAdParams mAdParams;

    protected final AdLoader mAdLoader = new AdLoader();

    /**
     * Made for banners as well, since this constructor serves both ad kinds.
     */
    protected final SplashDisplayer splashDisplayer;

    protected long mExposeTime;

    protected long mClickTime;

    private final AdListenerBridge listener;

    private final Handler timerHandler = new Handler(Looper.getMainLooper());

    private Runnable validExposeTimer;

    protected BaseAdImpl(int apiVersion, Activity activity, String posId, ISplashAdListener adListener,
            SplashAdParams params) {
        this(apiVersion, activity, posId, new AdListenerBridge(adListener, null), params);
    }

    protected BaseAdImpl(int apiVersion, Activity activity, String posId, IBannerAdListener adListener) {
        this(apiVersion, activity, posId, new AdListenerBridge(null, adListener), null);
    }

    private BaseAdImpl(int apiVersion, Activity activity, String posId, AdListenerBridge listener,
            SplashAdParams params) {
        super(activity, posId);
        this.apiVersion = apiVersion;
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
        // Null params become the defaults, so mAdParams is never null; a banner fetches with the
        // default fetchTimeout.
        this.mAdParams = params != null ? params : new SplashAdParams.Builder().build();
        this.splashDisplayer = new SplashDisplayer(activity, this, mAdParams);
        // An ad made for a missing or finishing activity can never show.
        this.destroyed = activity == null || isActivityFinished(activity);
    }

    protected abstract AdRequest createAdRequest();

    AdListenerBridge getListener() {
        return listener;
    }

    protected final boolean isRequestAllowed(long now) {
        // Keyed by placement, so two instances of one placement share the limit. Last 10000 ms: at
        // 12999 ms the request is refused (2999 < 3000); at 13000 ms it is allowed.
        Long last = REQUEST_TIMES.get(posId);
        // elapsedRealtime counts on through sleep and is not moved by clock changes, so the
        // interval holds then too.
        return last == null || now - last >= MIN_REQUEST_INTERVAL;
    }

    protected final void recordRequestTime(long now) {
        REQUEST_TIMES.put(posId, now);
    }

    /** A failed fetch does not count against the rate limit, so it can be retried at once. */
    protected final void clearRequestTime() {
        REQUEST_TIMES.remove(posId);
    }

    protected static boolean isActivityFinished(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    /** A click is direct when the item's first material names a click action. */
    protected final boolean isNeedDirect(AdItemData adItemData) {
        if (adItemData == null) {
            return false;
        }
        List<MaterialData> materials = adItemData.getMaterials();
        // Only the first material counts; a null first material or an empty list gives false.
        return !materials.isEmpty() && materials.get(0) != null && materials.get(0).getClickActionType() != 0;
    }

    /** 1 for OPPO's own ads, 2 for ads of another source. */
    protected final int getExposeType(AdItemData adItemData) {
        return adItemData == null || StringUtils.isEmpty(adItemData.getAdSource()) ? 1 : 2;
    }

    protected final void reportExpose(AdItemData adItemData, int exposeType, Map extras) {
        Map<String, Object> params = new HashMap<>();
        // Extras go in first, so exposeType and apiVersion win over keys of the same name.
        if (extras != null) {
            params.putAll(extras);
        }
        params.put("exposeType", exposeType);
        params.put("apiVersion", apiVersion);
        AdReportHelper.report(context, posId, "expose", adItemData, params);
    }

    protected final void reportClickPosition(AdItemData adItemData, int[] clickPosition) {
        Map<String, Object> params = new HashMap<>();
        params.put("clickPos", Arrays.toString(clickPosition));
        // Milliseconds from show to click; with no show yet, mExposeTime is 0 and the delay is the
        // whole time since boot.
        params.put("clickDelay", mClickTime - mExposeTime);
        AdReportHelper.report(context, posId, "clickPosition", adItemData, params);
    }

    protected final void reportDismiss(AdItemData adItemData, boolean byUser) {
        Map<String, Object> params = new HashMap<>();
        params.put("byUser", byUser);
        AdReportHelper.report(context, posId, "dismiss", adItemData, params);
    }

    /** Reports the exposure valid once the ad has stayed on screen VALID_EXPOSE_TIME. */
    protected final void startAdTimer(final AdItemData adItemData) {
        // Only the latest timer is held, so finishAd can cancel that one alone.
        validExposeTimer = new Runnable() {
            @Override
            public void run() {
                // Cleared on firing, so a later finishAd has nothing to remove.
                validExposeTimer = null;
                // Checked when the timer fires, so a destroy within the first second stops the
                // report.
                if (!destroyed) {
                    AdReportHelper.report(context, posId, "validExpose", adItemData, null);
                }
            }
        };
        timerHandler.postDelayed(validExposeTimer, VALID_EXPOSE_TIME);
    }

    /** Ends a shown ad: stops its timer and reports how long it was shown. */
    protected final void finishAd(AdItemData adItemData) {
        if (validExposeTimer != null) {
            timerHandler.removeCallbacks(validExposeTimer);
            validExposeTimer = null;
        }
        Map<String, Object> params = new HashMap<>();
        // Shown at 5000 ms and finished at 12500 ms, showTime is 7500; with no show, mExposeTime
        // is 0 and this is the time since boot.
        params.put("showTime", SystemClock.elapsedRealtime() - mExposeTime);
        AdReportHelper.report(context, posId, "finish", adItemData, params);
    }

    protected static String formatClickPosition(int[] clickPosition) {
        return "clickPosition=" + Arrays.toString(clickPosition);
    }
}
