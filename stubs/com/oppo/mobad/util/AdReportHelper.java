// Stand-in for the ad SDK's report sender: every report is written to the log under the tag "AdReport", one line per report, starting with the event name.
package com.oppo.mobad.util;

import android.content.Context;
import android.util.Log;

import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialData;

import java.util.Arrays;
import java.util.Map;

public final class AdReportHelper {

    public static final String TAG = "AdReport";

    private AdReportHelper() {
    }

    /** result "1" is a fetched ad, "2" a failed fetch. */
    public static void reportFetchResult(Context context, String adIds, String posId, String result, String extra) {
        Log.i(TAG, "fetch pkg=" + context.getPackageName() + ",posId=" + posId + ",adIds=" + adIds + ",result="
                + result + ",extra=" + extra);
    }

    public static void reportClick(Context context, String posId, AdItemData adItemData, MaterialData material,
            boolean needDirect, int[] clickPosition, Map extras) {
        Log.i(TAG, "click pkg=" + context.getPackageName() + ",posId=" + posId + ",adId="
                + (adItemData == null ? null : adItemData.getAdId()) + ",action="
                + (material == null ? null : material.getClickActionType()) + ",direct=" + needDirect + ",pos="
                + Arrays.toString(clickPosition) + ",extras=" + extras);
    }

    /** Any other event of a shown ad: expose, dismiss, video progress and so on. */
    public static void report(Context context, String posId, String event, AdItemData adItemData, Map params) {
        Log.i(TAG, event + " pkg=" + context.getPackageName() + ",posId=" + posId + ",adId="
                + (adItemData == null ? null : adItemData.getAdId()) + ",params=" + params);
    }
}
