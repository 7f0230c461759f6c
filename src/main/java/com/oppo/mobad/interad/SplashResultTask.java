/*
 * Applies a splash fetch result on the UI thread. A live, unexpired ad is shown through the splash
 * displayer only when the activity is full screen and in portrait, and every other outcome ends in
 * one onAdFailed call with its own code. Unlike the banner result path, a destroyed owner still
 * produces a failure callback instead of silence.
 */
package com.oppo.mobad.interad;

import com.oppo.cmn.base.device.screen.ScreenUtils;
import com.oppo.cmn.base.log.Logger;
import com.oppo.mobad.biz.core.AdLoader;
import com.oppo.mobad.biz.ui.data.AdData;
import com.oppo.mobad.util.AdReportHelper;

final class SplashResultTask implements Runnable {
    final SplashAdImpl owner;

    final int resultCode;

    final AdData adData;

    final String message;

    SplashResultTask(SplashAdImpl splashAdImpl, int resultCode, AdData adData, String message) {
        owner = splashAdImpl;
        this.resultCode = resultCode;
        this.adData = adData;
        this.message = message;
    }

    @Override
    public final void run() {
        if (!owner.destroyed) {
            // Success counts only with non-null data; anything else is reported as a
            // failed fetch ("2").
            if (AdLoader.CODE_SUCCESS == resultCode && adData != null) {
                AdReportHelper.reportFetchResult(owner.context, SplashAdImpl.getReportAdId(adData), owner.posId,
                        "1", SplashAdImpl.getReportExtra(adData));
                // An expired ad was already reported as a successful fetch just above; only the
                // listener sees it as failed, with code 10003.
                if (System.currentTimeMillis() > adData.getExpireTime()) {
                    // 广告过期
                    Logger.warn("InterSplashAd", "now time over ad expire time.");
                    owner.getListener().onAdFailed("code=10003,msg=now time over ad expire time.");
                } else if (ScreenUtils.isFullScreen(owner.activityRef.get())) {
                    if (ScreenUtils.isPortrait(owner.activityRef.get())) {
                        // 显示广告
                        owner.splashDisplayer.show(adData);
                    } else {
                        // 不允许横屏模式显示启屏
                        Logger.warn("InterSplashAd", "splash ads can not be displayed in landscape mode.");
                        owner.getListener().onAdFailed(
                                "code=10205,msg=splash ads can not be displayed in landscape mode.");
                    }
                } else {
                    // 全屏模式才允许显示启屏
                    Logger.warn("InterSplashAd", "splash ads must be displayed in full screen mode.");
                    owner.getListener().onAdFailed(
                            "code=10206,msg=splash ads must be displayed in full screen mode.");
                }
            } else {
                // 广告请求失败
                AdReportHelper.reportFetchResult(
                        owner.context,
                        "",
                        owner.posId,
                        "2", "");
                // The loader's code is passed through unchanged, and a null message becomes an
                // empty msg part, e.g. code 5 gives "code=5,msg=".
                Logger.info("InterSplashAd", "code=" + resultCode + ",msg=" + (message == null ? "" : message));
                owner.getListener().onAdFailed("code=" + resultCode + ",msg=" + (message == null ? "" : message));
            }
        } else {
            // 已销毁，不显示
            owner.getListener().onAdFailed("code=11001,msg=ad has destroyed.");
        }
    }
}
