/*
 * Keeps a per-placement cache of native ad data in one static map and fills it through the OPPO
 * ads SDK. Callers run load and wait for onLoadSuccess, then take one item at a time with
 * useLoadedData, which removes it so each item is handed out once. getLoadedDataSize reports how
 * many items remain for a placement. When load finds a cached item it reports success at once and
 * makes no new request.
 */
package com.brirator.plugins.ads.oppo;

import android.content.Context;
import android.support.annotation.NonNull;

import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.NativeAdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeLoadData {
    public interface AdLoadListener {
        void onLoadSuccess();

        void onLoadFail(NativeAdError error);
    }

    /**
     * Keyed by placement id. A list is created the first time data arrives for a placement. It
     * stays in the map after being drained, so an emptied placement counts as 0 items.
     */
    public static Map<String, List<INativeAdData>> m_loadDatas = new HashMap<>();

    public static void load(@NonNull Context context, @NonNull final String posId, @NonNull final AdLoadListener adLoadListener) {
        synchronized (m_loadDatas) {
            List<INativeAdData> nativeAdDataList = m_loadDatas.get(posId);
            // A list that useLoadedData has emptied fails this check, so a new request is made.
            if (nativeAdDataList != null && nativeAdDataList.size() >= 1) {
                // 已经加载过，直接使用
                adLoadListener.onLoadSuccess();
                return;
            }

            NativeAd nativeAd = new NativeAd(context, posId, new INativeAdListener() {
                @Override
                public void onAdSuccess(List list) {
                    // A null list reports neither success nor failure. Null entries are skipped,
                    // and success is still reported even if no entry was stored.
                    if (list != null) {
                        for (Object o : list) {
                            INativeAdData data = (INativeAdData)o;
                            if (data != null) {
                                List<INativeAdData> nativeAdDataList = m_loadDatas.get(posId);
                                if (nativeAdDataList == null) {
                                    nativeAdDataList = new ArrayList<>();
                                }
                                nativeAdDataList.add(data);
                                m_loadDatas.put(posId, nativeAdDataList);
                            }
                        }

                        adLoadListener.onLoadSuccess();
                    }
                }

                @Override
                public void onAdFailed(NativeAdError nativeAdError) {
                    // onAdFailed and onAdError both become onLoadFail. The data passed to
                    // onAdError is dropped.
                    adLoadListener.onLoadFail(nativeAdError);
                }

                @Override
                public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                    adLoadListener.onLoadFail(nativeAdError);
                }
            });
            nativeAd.loadAd();
        }
    }

    /**
     * An unknown placement returns 0.
     */
    public static int getLoadedDataSize(@NonNull final String posId) {
        List<INativeAdData> nativeAdDataList = m_loadDatas.get(posId);
        if (nativeAdDataList != null) {
            return nativeAdDataList.size();
        }

        return 0;
    }

    /**
     * Takes from the front of the list. For example, [A, B] returns A and leaves [B]. Returns null
     * when nothing is cached.
     */
    public static INativeAdData useLoadedData(@NonNull final String posId) {
        synchronized (m_loadDatas) {
            INativeAdData data = null;
            List<INativeAdData> nativeAdDataList = m_loadDatas.get(posId);
            if (nativeAdDataList != null && !nativeAdDataList.isEmpty()) {
                // 已经加载过，直接使用
                data = nativeAdDataList.get(0);
                nativeAdDataList.remove(0);
            }

            return data;
        }
    }
}
