/*
 * Drives one splash ad from request to dismissal. The constructor checks SDK init, destruction,
 * request spacing and fetch state in that order. The first failure is posted to SplashHandler for
 * the listener; if all pass, the fetch starts and the request time is recorded. The result comes
 * back through onResult, which runs SplashResultTask on the activity's UI thread. Display
 * callbacks then report show and click, and a dismissed flag lets only the first close or dismiss
 * finish the ad.
 */
package com.oppo.mobad.interad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.oppo.cmn.base.log.Logger;
import com.oppo.mobad.api.ad.ISplashAd;
import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;
import com.oppo.mobad.biz.core.request.AdRequest;
import com.oppo.mobad.biz.ui.data.AdData;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.util.VideoHelper;

public class SplashAdImpl extends BaseAdImpl implements ISplashAd {

    /**
     * This is the only message code SplashHandler acts on; its obj carries the failure text in
     * "code=...,msg=..." form.
     */
    static final int MSG_FAIL = 0;

    private static final String TAG = "InterSplashAd";

    /**
     * Set after the first dismiss or close, under the class lock, so later callbacks return early.
     */
    private boolean dismissed = false;

    /**
     * Field initializers run before the constructor body, so the failure checks below can already
     * post to this handler.
     */
    private final Handler handler = new SplashHandler(this);

    public SplashAdImpl(final int apiVersion, final Activity activity, final String posId,
            final ISplashAdListener adListener, final SplashAdParams splashAdParams) {
        super(apiVersion, activity, posId, adListener, splashAdParams);
        if (!VideoHelper.isInitSuccess()) {
            // Posting to the handler rather than calling the listener directly means the failure
            // reaches the listener from the handler's queue after the constructor returns.
            final Message msg = this.handler.obtainMessage(MSG_FAIL);
            msg.obj = "code=11000,msg=init sdk failed.";
            this.handler.sendMessage(msg);
            return;
        }
        if (this.destroyed) {
            // 已经销毁
            final Message msg = this.handler.obtainMessage(MSG_FAIL);
            msg.obj = "code=11001,msg=ad has destroyed.";
            this.handler.sendMessage(msg);
            return;
        }
        Logger.debug(TAG, "needShowPreload=" + mAdParams.showPreLoadPage);
        if (mAdParams.showPreLoadPage) {
            // Preloading happens before the rate check, so it runs even when this request is then
            // dropped.
            preloadAd();
        }
        final long nowTime = SystemClock.elapsedRealtime();
        if (!isRequestAllowed(nowTime)) {
            // 两次请求时间太近时，后面的请求丢弃掉
            final Message msg = this.handler.obtainMessage(MSG_FAIL);
            msg.obj = "code=11003,msg=you request ad too often.";
            this.handler.sendMessage(msg);
            return;
        }
        // Any nonzero result is both the reported code and the key for its message text.
        final int checkResult = checkFetchState(CHECK_INIT | CHECK_NETWORK);
        if (checkResult != 0) {
            // 状态不允许请求
            final Message msg = this.handler.obtainMessage(MSG_FAIL);
            msg.obj = "code=" + checkResult + ",msg=" + getErrorMessage(checkResult);
            this.handler.sendMessage(msg);
            return;
        }
        requestAd();
        // The time is recorded only after a request is issued, so rejected attempts do not push
        // back the next allowed request.
        recordRequestTime(nowTime);
    }

    private void reportClick(final AdItemData adItemData, final boolean isDirectClick, final int[] clickPosition) {
        reportEvent(adItemData, isDirectClick, clickPosition, null);
        reportClickPosition(adItemData, clickPosition);
        getListener().onAdClick();
    }

    private void requestAd() {
        mAdLoader.fetch(posId, createAdRequest(), this, mAdParams.fetchTimeout, true);
    }

    private void preloadAd() {
        splashDisplayer.preload();
    }

    private boolean shouldShowPreLoad() {
        Logger.debug(TAG, "needShowPreload=" + mAdParams.showPreLoadPage);
        return mAdParams.showPreLoadPage;
    }

    @Override
    protected final AdRequest createAdRequest() {
        return VideoHelper.buildAdRequest(this.context, this.posId, 3);
    }

    @Override
    public final synchronized void onResult(final int resultCode, final String message, final AdData adData,
            final Object... obj) {
        Logger.debug(TAG, "onResult adData=" + (adData == null ? "null" : adData.toString()));
        // Results that arrive after the activity is gone or finishing are dropped without calling
        // the listener.
        if (this.activityRef.get() == null || isActivityFinished(this.activityRef.get())) {
            Logger.info(TAG, "activity is finished,do nothing!!!");
            return;
        }
        // Result handling runs on the UI thread through runOnUiThread, whatever thread delivered
        // the result.
        this.activityRef.get().runOnUiThread(new SplashResultTask(this, resultCode, adData, message));
    }

    @Override
    public final void onAdShow(final View container, final AdItemData adItemData) {
        Logger.debug(TAG, "onAdShow view=" + (container == null ? "null" : container.getId()) + ",adItemData="
                + (adItemData == null ? "null" : adItemData.toString()));
        if (this.destroyed) {
            return;
        }
        this.mExposeTime = SystemClock.elapsedRealtime();
        Logger.debug(TAG, "mExposeTime=" + mExposeTime);
        final int exposeType = getExposeType(adItemData);
        reportExpose(adItemData, exposeType, null);
        startAdTimer(adItemData);
        getListener().onAdShow();
    }

    @Override
    public final void onAdClick(final View container, final int[] clickPosition, final AdItemData adItemData) {
        Logger.debug(TAG, "onAdClick view=" + (container == null ? "null" : container.getId()) + ","
                + formatClickPosition(clickPosition) + ",adItemData="
                + (adItemData == null ? "null" : adItemData.toString()));
        if (this.destroyed) {
            return;
        }
        this.mClickTime = SystemClock.elapsedRealtime();
        Logger.debug(TAG, "mClickTime=" + mClickTime);
        // The branch only chooses the direct flag; both paths report the event and the click
        // position, and notify onAdClick.
        if (isNeedDirect(adItemData)) {
            reportClick(adItemData, true, clickPosition);
        } else {
            reportClick(adItemData, false, clickPosition);
        }
    }

    @Override
    public final void onAdDismissed(final AdItemData adItemData) {
        Logger.debug(TAG, "onAdDismissed adItemData=" + (adItemData == null ? "null" : adItemData.toString()));
        if (this.destroyed) {
            return;
        }
        // The lock is on the class, so it is shared by all splash instances and makes the flag
        // check and finish one step. If both dismiss and close arrive, only the first reports and
        // notifies.
        synchronized (SplashAdImpl.class) {
            if (dismissed) {
                return;
            }
            reportDismiss(adItemData, false);
            finishAd(adItemData);
            getListener().onAdDismissed();
            dismissed = true;
        }
    }

    @Override
    public final void onAdClose(final View container, final int[] clickPosition, final AdItemData adItemData) {
        Logger.debug(TAG, "onAdClose view=" + (container == null ? "null" : container.getId()) + ","
                + formatClickPosition(clickPosition) + ",adItemData="
                + (adItemData == null ? "null" : adItemData.toString()));
        if (this.destroyed) {
            return;
        }
        synchronized (SplashAdImpl.class) {
            if (dismissed) {
                return;
            }
            // A close is reported with true and a dismiss with false; otherwise the two paths
            // match.
            reportDismiss(adItemData, true);
            finishAd(adItemData);
            getListener().onAdDismissed();
            dismissed = true;
        }
    }

    @Override
    public void destroyAd() {
        Logger.debug(TAG, "destroyAd");
        // Without a successful SDK init, destroy does nothing and destroyed stays false.
        if (!VideoHelper.isInitSuccess()) {
            return;
        }
        if (this.destroyed) {
            return;
        }
        splashDisplayer.release();
        this.destroyed = true;
    }
}
