// Stand-in for the ad SDK's native ad: the placement's ad items from the ad store, handed to the app to draw; their
// exposure is reported and a click runs the SDK's click path.
package com.oppo.mobad.api.ad;

import android.content.Context;
import android.view.View;

import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.INativeAdFile;
import com.oppo.mobad.api.params.NativeAdError;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialData;
import com.oppo.mobad.interad.InterBaseAd;
import com.oppo.mobad.util.AdReportHelper;

import java.util.ArrayList;
import java.util.List;

public final class NativeAd {

    private final Context context;

    private final String posId;

    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.context = context.getApplicationContext();
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        NativeFetch.fetch(context, posId, new NativeFetch.Answer() {
            @Override
            public void onItems(List<AdItemData> items) {
                List<INativeAdData> list = new ArrayList<>();
                for (AdItemData item : items) {
                    list.add(new NativeAdData(item));
                }
                listener.onAdSuccess(list);
            }

            @Override
            public void onError(NativeAdError error) {
                listener.onAdFailed(error);
            }
        });
    }

    private final class NativeAdData implements INativeAdData {

        private final AdItemData item;

        private final MaterialData material;

        private final InterBaseAd clickHandler = new InterBaseAd(context, posId);

        NativeAdData(AdItemData item) {
            this.item = item;
            this.material = item.getMaterials().get(0);
        }

        @Override
        public int getInteractionType() {
            return material.getInteractionType();
        }

        @Override
        public String getTitle() {
            return material.getTitle();
        }

        @Override
        public String getDesc() {
            return material.getDesc();
        }

        @Override
        public List<INativeAdFile> getIconFiles() {
            return new ArrayList<INativeAdFile>(material.getIconFiles());
        }

        @Override
        public List<INativeAdFile> getImgFiles() {
            return new ArrayList<INativeAdFile>(material.getMaterialFiles());
        }

        @Override
        public void onAdShow(View adView) {
            AdReportHelper.report(context, posId, "expose", item, null);
        }

        @Override
        public void onAdClick(View adView) {
            clickHandler.reportEvent(item, true, null, null);
        }
    }
}
