// Stand-in part of the ad SDK: fetches the native ad items of a placement from the ad store and answers on the
// main thread, as the SDK's native and template ads do.
package com.oppo.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oppo.mobad.api.params.NativeAdError;
import com.oppo.mobad.biz.core.AdLoader;
import com.oppo.mobad.biz.ui.data.AdData;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.util.AdReportHelper;
import com.oppo.mobad.util.VideoHelper;

import java.util.List;

final class NativeFetch {

    private static final int AD_TYPE_NATIVE = 8;

    interface Answer {

        void onItems(List<AdItemData> items);

        void onError(NativeAdError error);
    }

    private NativeFetch() {
    }

    static void fetch(final Context context, final String posId, final Answer answer) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (!VideoHelper.isInitSuccess()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    answer.onError(new NativeAdError(11000, "init sdk failed."));
                }
            });
            return;
        }
        new AdLoader().fetch(posId, VideoHelper.buildAdRequest(context, posId, AD_TYPE_NATIVE), new AdLoader.Callback() {
            @Override
            public void onResult(final int code, final String msg, final AdData adData, Object... objs) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code != AdLoader.CODE_SUCCESS || adData == null) {
                            AdReportHelper.reportFetchResult(context, "", posId, "2", "");
                            answer.onError(new NativeAdError(code, msg));
                        } else if (System.currentTimeMillis() > adData.getExpireTime()) {
                            answer.onError(new NativeAdError(10003, "now time over ad expire time."));
                        } else {
                            AdReportHelper.reportFetchResult(context, "", posId, "1", "");
                            answer.onItems(adData.getAdItems());
                        }
                    }
                });
            }
        }, 3000L, true);
    }
}
