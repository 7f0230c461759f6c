package com.oppo.mobad.interad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.cmn.base.log.Logger;
import com.oppo.mobad.api.listener.IBannerAdListener;
import com.oppo.mobad.biz.core.AdLoader;
import com.oppo.mobad.biz.core.request.AdRequest;
import com.oppo.mobad.biz.ui.data.AdData;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.view.banner.BannerDisplayer;
import com.oppo.mobad.util.VideoHelper;

/**
 * Banner ad: the same checks as the splash before a fetch, then BannerResultTask shows the result in the
 * banner displayer, whose view is the banner's place on screen.
 */
public class BannerAdImpl extends BaseAdImpl {

    private static final String TAG = "InterBannerAd";

    private static final int AD_TYPE_BANNER = 1;

    final BannerDisplayer bannerDisplayer;

    /**
     * On the main looper, so a refused request is reported on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BannerAdImpl(int apiVersion, Activity activity, String posId, IBannerAdListener adListener) {
        super(apiVersion, activity, posId, adListener);
        bannerDisplayer = new BannerDisplayer(activity, this);
    }

    public View getAdView() {
        return bannerDisplayer.getAdView();
    }

    /** A refused request is reported through onAdFailed on a later pass of the main loop. */
    public void loadAd() {
        long now = SystemClock.elapsedRealtime();
        int code;
        // The order fixes which code is reported when several apply: init, then destroyed, then
        // too often, then network.
        if (!VideoHelper.isInitSuccess()) {
            code = CODE_INIT_FAILED;
        } else if (destroyed) {
            code = CODE_DESTROYED;
        } else if (!isRequestAllowed(now)) {
            code = CODE_TOO_OFTEN;
        } else {
            code = checkFetchState(CHECK_INIT | CHECK_NETWORK);
        }
        if (code != 0) {
            final String msg = "code=" + code + ",msg=" + getErrorMessage(code);
            // Posted rather than called, so the caller hears the failure only after loadAd has
            // returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getListener().onAdFailed(msg);
                }
            });
            return;
        }
        // Recorded only for a request that is sent, so a refused one does not restart the
        // interval. Sent at 10000 ms, the next is allowed from 13000 ms.
        mAdLoader.fetch(posId, createAdRequest(), this, mAdParams.fetchTimeout, true);
        recordRequestTime(now);
    }

    @Override
    protected final AdRequest createAdRequest() {
        return VideoHelper.buildAdRequest(context, posId, AD_TYPE_BANNER);
    }

    @Override
    public final void onResult(int resultCode, String message, AdData adData, Object... obj) {
        Activity activity = activityRef.get();
        // The activity is held weakly; if it is gone or finishing, the result is dropped and no
        // listener is told.
        if (activity == null || isActivityFinished(activity)) {
            Logger.info(TAG, "activity is finished,do nothing!!!");
            return;
        }
        // BannerResultTask works on views, so it runs on the UI thread.
        activity.runOnUiThread(new BannerResultTask(this, resultCode, adData, message));
    }

    /** A failed fetch is not counted by the rate limit, so the banner can be asked again at once. */
    void notifyResult(int resultCode, AdData adData) {
        if (resultCode != AdLoader.CODE_SUCCESS || adData == null) {
            clearRequestTime();
        }
    }

    /** The banner's place is shown only while it holds a banner, so a failed one takes no room. */
    void onAdResult(int resultCode, AdData adData) {
        View adView = bannerDisplayer.getAdView();
        // The displayer's view must be a ViewGroup, or this cast throws.
        boolean holdsBanner = ((ViewGroup) adView).getChildCount() > 0;
        Logger.debug(TAG, "onAdResult code=" + resultCode + ",holdsBanner=" + holdsBanner);
        adView.setVisibility(holdsBanner ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onAdShow(View container, AdItemData adItemData) {
        // After destroyAd a show is neither reported nor passed on.
        if (destroyed) {
            return;
        }
        mExposeTime = SystemClock.elapsedRealtime();
        reportExpose(adItemData, getExposeType(adItemData), null);
        startAdTimer(adItemData);
        getListener().onAdShow();
    }

    @Override
    public final void onAdClick(View container, int[] clickPosition, AdItemData adItemData) {
        Logger.debug(TAG, "onAdClick " + formatClickPosition(clickPosition));
        if (destroyed) {
            return;
        }
        mClickTime = SystemClock.elapsedRealtime();
        reportEvent(adItemData, isNeedDirect(adItemData), clickPosition, null);
        reportClickPosition(adItemData, clickPosition);
        getListener().onAdClick();
    }

    /** The banner's view was taken away (by destroyAd or by a newer banner). */
    @Override
    public final void onAdDismissed(AdItemData adItemData) {
        // Not skipped when destroyed, so a dismissal caused by destroyAd is still reported, as not
        // by the user.
        reportDismiss(adItemData, false);
        finishAd(adItemData);
    }

    @Override
    public final void onAdClose(View container, int[] clickPosition, AdItemData adItemData) {
        if (destroyed) {
            return;
        }
        // The timer stops in finishAd before the listener hears the close.
        reportDismiss(adItemData, true);
        finishAd(adItemData);
        getListener().onAdClose();
    }

    public void destroyAd() {
        // A second call does nothing; the displayer is released only once.
        if (destroyed) {
            return;
        }
        bannerDisplayer.release();
        destroyed = true;
    }
}
