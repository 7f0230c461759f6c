/*
 * Applies a banner fetch result to its owner: unless the owner is destroyed, it reports the fetch
 * outcome, tells the listener whether the ad is ready or failed, and shows unexpired data through
 * the banner displayer. It then passes the code and data on to the owner's two result hooks.
 */
package com.oppo.mobad.interad;

import com.oppo.cmn.base.log.Logger;
import com.oppo.mobad.biz.core.AdLoader;
import com.oppo.mobad.biz.ui.data.AdData;
import com.oppo.mobad.util.AdReportHelper;

final class BannerResultTask implements Runnable {
    final BannerAdImpl owner;

    final int resultCode;

    final AdData adData;

    final String message;

    BannerResultTask(BannerAdImpl bannerAdImpl, int resultCode, AdData adData, String message) {
        owner = bannerAdImpl;
        this.resultCode = resultCode;
        this.adData = adData;
        this.message = message;
    }

    @Override
    public final void run() {
        if (!owner.destroyed) {
            // Success needs both the success code and non-null data; anything else is reported as
            // "2" with empty ids.
            if (AdLoader.CODE_SUCCESS == resultCode && adData != null) {
                AdReportHelper.reportFetchResult(owner.context, BannerAdImpl.getReportAdId(adData),
                        owner.posId, "1", BannerAdImpl.getReportExtra(adData));
                // Expiry uses wall-clock time, so a fetch already reported as "1" can still end in
                // onAdFailed with code 10003.
                if (System.currentTimeMillis() > adData.getExpireTime()) {
                    // 广告过期
                    Logger.warn("InterBannerAd", "now time over ad expire time.");
                    owner.getListener().onAdFailed("code=10003,msg=now time over ad expire time.");
                } else {
                    // 广告请求回来了，开始准备显示
                    owner.getListener().onAdReady();
                    // 显示广告
                    owner.bannerDisplayer.show(adData);
                }
            } else {
                Logger.info("InterBannerAd", "code=" + resultCode + ",msg=" + (message == null ? "" : message));
                owner.getListener().onAdFailed("code=" + resultCode + ",msg=" + (message == null ? "" : message));
                AdReportHelper.reportFetchResult(
                        owner.context,
                        "",
                        owner.posId,
                        "2", "");
            }
            // Both hooks run after either branch, so they may receive a failure code and null
            // data.
            owner.notifyResult(resultCode, adData);
            owner.onAdResult(resultCode, adData);
        }
    }
}
