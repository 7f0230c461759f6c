package com.oppo.mobad.interad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.instant.sdk.open.InstantJump;
import com.oppo.cmn.base.log.Logger;
import com.oppo.cmn.base.text.StringUtils;
import com.oppo.cmn.core.device.net.NetworkUtil;
import com.oppo.cmn.core.thread.ThreadPool;
import com.oppo.market.router.MarketRouter;
import com.oppo.mobad.biz.core.PkgChannelFetcher;
import com.oppo.mobad.biz.ui.data.AdData;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialData;
import com.oppo.mobad.util.AdReportHelper;
import com.oppo.mobad.util.VideoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * What every SDK ad shares: the state checks before a fetch, and the click path, which runs ClickActionTask
 * on a pool thread and opens the clicked material's target.
 */
public class InterBaseAd implements PkgChannelFetcher.Callback {

    /** checkFetchState flags: the SDK must be set up, a network must be there. */
    static final int CHECK_INIT = 1;
    /**
     * Bit flags combined with |; CHECK_INIT | CHECK_NETWORK is 3 and asks for both checks.
     */
    static final int CHECK_NETWORK = 2;

    /**
     * Each code has its text in getErrorMessage; a new code needs a case there too.
     */
    static final int CODE_INIT_FAILED = 11000;
    static final int CODE_DESTROYED = 11001;
    static final int CODE_NO_NETWORK = 11002;
    static final int CODE_TOO_OFTEN = 11003;

    private static final String TAG = "InterBaseAd";

    /** The query parameter that carries the package channel to a landing page. */
    private static final String PARAM_PKG_CHANNEL = "pkgChannel";

    protected final Context context;

    protected final String posId;

    final PkgChannelFetcher pkgFetcher = new PkgChannelFetcher();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // The click that waits for its package channel (third_cpd landing pages); set by ClickActionTask.
    volatile AdItemData pendingAdItemData;
    /**
     * Volatile because ClickActionTask sets them on a pool thread and the main thread reads them.
     */
    volatile boolean pendingNeedDirect;
    volatile int[] pendingClickPosition;
    volatile MaterialData pendingMaterial;
    volatile Map pendingExtras;

    public InterBaseAd(Context context, String posId) {
        // The application context outlives any activity; a null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
        this.posId = posId;
    }

    /** Handles a click on the ad: its action and its click report, off the main thread. */
    public final void reportEvent(AdItemData adItemData, boolean needDirect, int[] clickPosition, Map extras) {
        // Run on the pool, so the click action and its report never block the calling thread.
        ThreadPool.execute(new ClickActionTask(this, adItemData, needDirect, clickPosition, extras));
    }

    /** The package channel fetch answered; the pending landing page opens on the main thread. */
    @Override
    public final void onPkgChannelFetched(String pkgName, String pkgChannel) {
        mainHandler.post(new FetchPkgChannelTask(this, pkgName, pkgChannel));
    }

    /** 0 when the states named by the CHECK_ flags allow a fetch, else the error code. */
    protected final int checkFetchState(int checks) {
        // The init check comes first, so with both failing the init code is returned.
        if ((checks & CHECK_INIT) != 0 && !VideoHelper.isInitSuccess()) {
            return CODE_INIT_FAILED;
        }
        if ((checks & CHECK_NETWORK) != 0 && !NetworkUtil.isNetworkAvailable(context)) {
            return CODE_NO_NETWORK;
        }
        return 0;
    }

    protected final String getErrorMessage(int code) {
        switch (code) {
            case CODE_INIT_FAILED:
                return "init sdk failed.";
            case CODE_DESTROYED:
                return "ad has destroyed.";
            case CODE_NO_NETWORK:
                return "network is unavailable.";
            case CODE_TOO_OFTEN:
                return "you request ad too often.";
            default:
                return "unknown error.";
        }
    }

    /** The ad ids of the result's items, comma-separated. */
    static String getReportAdId(AdData adData) {
        // adData must not be null; with no items the result is the empty string. Ids 7 and 9 give
        // "7,9".
        StringBuilder sb = new StringBuilder();
        for (AdItemData item : adData.getAdItems()) {
            sb.append(sb.length() == 0 ? "" : ",").append(item.getAdId());
        }
        return sb.toString();
    }

    /** The ad sources of the result's items, comma-separated. */
    static String getReportExtra(AdData adData) {
        StringBuilder sb = new StringBuilder();
        for (AdItemData item : adData.getAdItems()) {
            sb.append(sb.length() == 0 ? "" : ",").append(item.getAdSource());
        }
        return sb.toString();
    }

    void openDeepLink(AdItemData adItemData, MaterialData material, boolean needDirect, int[] clickPosition,
            Map extras) {
        // A deep link opens through the same ACTION_VIEW intent as a web URL; the click is
        // reported even when the URL is empty.
        openWebUrl(material.getTargetUrl(), adItemData, needDirect, clickPosition);
        AdReportHelper.reportClick(context, posId, adItemData, material, needDirect, clickPosition, extras);
    }

    void openWebView(AdItemData adItemData, MaterialData material, boolean needDirect, int[] clickPosition,
            Map extras) {
        openWebUrl(material.getTargetUrl(), adItemData, needDirect, clickPosition);
        AdReportHelper.reportClick(context, posId, adItemData, material, needDirect, clickPosition, extras);
    }

    /** The target URL, with the package channel added as a query parameter when there is one. */
    void openLandingPage(AdItemData adItemData, MaterialData material, String channel, boolean needDirect,
            int[] clickPosition, Map extras) {
        String url = material.getTargetUrl();
        // Only when both the URL and the channel are non-empty. A URL with a query gains
        // &pkgChannel=<channel>, one without gains ?pkgChannel=<channel>; Uri.Builder encodes the
        // value.
        if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(channel)) {
            url = Uri.parse(url).buildUpon().appendQueryParameter(PARAM_PKG_CHANNEL, channel).build().toString();
        }
        openWebUrl(url, adItemData, needDirect, clickPosition);
        AdReportHelper.reportClick(context, posId, adItemData, material, needDirect, clickPosition, extras);
    }

    /** The market's detail page of the download package, with the download started. */
    void downloadApp(AdItemData adItemData, MaterialData material, boolean needDirect, int[] clickPosition,
            Map extras) {
        Map<String, Object> request = new HashMap<>();
        request.put("path", "/dt");
        request.put("pkg", material.getDownloadPkgName());
        request.put("start_download", true);
        // Whether the market opened is only logged; the click is reported either way.
        boolean opened = MarketRouter.handleUri(context, request);
        Logger.debug(TAG, "downloadApp pkg=" + material.getDownloadPkgName() + ",opened=" + opened);
        AdReportHelper.reportClick(context, posId, adItemData, material, needDirect, clickPosition, extras);
    }

    /** Asks the instant-jump service; InstantJumpCallback reports the click and falls back to the web URL. */
    void openMiniProgram(AdItemData adItemData, MaterialData material, boolean needDirect, int[] clickPosition,
            Map extras) {
        // A copy, so what the callback adds never reaches the caller's map; null extras become an
        // empty map.
        Map params = extras == null ? new HashMap() : new HashMap(extras);
        InstantJump.jump(context, material.getInstantUrl(),
                new InstantJumpCallback(this, params, material, adItemData, needDirect, clickPosition));
    }

    /** The target URL handed to the advertiser's own app (the download package) when it is installed. */
    void handleCustomAction(AdItemData adItemData, MaterialData material, boolean needDirect, int[] clickPosition,
            Map extras) {
        String url = material.getTargetUrl();
        if (!StringUtils.isEmpty(url)) {
            Intent intent = viewIntent(url);
            // Bound to the package only when it is installed; otherwise any app that handles the
            // URL may open it.
            if (isInstalled(material.getDownloadPkgName())) {
                intent.setPackage(material.getDownloadPkgName());
            }
            context.startActivity(intent);
        }
        AdReportHelper.reportClick(context, posId, adItemData, material, needDirect, clickPosition, extras);
    }

    void openWebUrl(String url, AdItemData adItemData, boolean needDirect, int[] clickPosition) {
        Logger.debug(TAG, "openWebUrl url=" + url + ",needDirect=" + needDirect);
        // An empty URL opens nothing, without an error.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        context.startActivity(viewIntent(url));
    }

    private static Intent viewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context is the application context, which cannot start an activity
        // without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private boolean isInstalled(String pkgName) {
        if (StringUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            // NameNotFoundException means the package is not installed.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
