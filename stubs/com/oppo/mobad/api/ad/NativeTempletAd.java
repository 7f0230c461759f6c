// Stand-in for the ad SDK's template native ad: one template view per ad item of the placement in the ad store; a
// view draws its item when rendered and reports show, click and close.
package com.oppo.mobad.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.cmn.base.utils.display.DisplayUtils;
import com.oppo.mobad.api.listener.INativeTempletAdListener;
import com.oppo.mobad.api.params.INativeTempletAdView;
import com.oppo.mobad.api.params.NativeAdError;
import com.oppo.mobad.api.params.NativeTempletAdParams;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialData;
import com.oppo.mobad.biz.ui.image.BitmapLoader;
import com.oppo.mobad.interad.InterBaseAd;
import com.oppo.mobad.util.AdReportHelper;

import java.util.ArrayList;
import java.util.List;

public final class NativeTempletAd {

    private final Context context;

    private final String posId;

    private final NativeTempletAdParams params;

    private final INativeTempletAdListener listener;

    public NativeTempletAd(Context context, String posId, NativeTempletAdParams params,
            INativeTempletAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        NativeFetch.fetch(context, posId, new NativeFetch.Answer() {
            @Override
            public void onItems(List<AdItemData> items) {
                List<INativeTempletAdView> views = new ArrayList<>();
                for (AdItemData item : items) {
                    views.add(new TempletAdView(item));
                }
                listener.onAdSuccess(views);
            }

            @Override
            public void onError(NativeAdError error) {
                listener.onAdFailed(error);
            }
        });
    }

    private final class TempletAdView implements INativeTempletAdView {

        private final AdItemData item;

        private final LinearLayout view;

        private final InterBaseAd clickHandler = new InterBaseAd(context, posId);

        private boolean destroyed = false;

        TempletAdView(AdItemData item) {
            this.item = item;
            this.view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setBackgroundColor(Color.WHITE);
            if (params != null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dip2px(context, params.widthDp),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        @Override
        public View getAdView() {
            return view;
        }

        /** Draws the item's image, title and description with a close control. */
        @Override
        public void render() {
            if (destroyed) {
                return;
            }
            if (item.getMaterials().isEmpty()) {
                listener.onRenderFailed(new NativeAdError(10400, "ad item has no material."), this);
                return;
            }
            MaterialData material = item.getMaterials().get(0);
            view.removeAllViews();
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            if (!material.getMaterialFiles().isEmpty()) {
                image.setImageBitmap(BitmapLoader.decode(material.getMaterialFiles().get(0).getPath(),
                        DisplayUtils.dip2px(context, 320), DisplayUtils.dip2px(context, 180)));
            }
            view.addView(image);
            view.addView(text(material.getTitle(), 18));
            view.addView(text(material.getDesc(), 14));
            Button close = new Button(context);
            close.setText("关闭");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!destroyed) {
                        AdReportHelper.report(context, posId, "close", item, null);
                        listener.onAdClose(TempletAdView.this);
                    }
                }
            });
            view.addView(close);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!destroyed) {
                        clickHandler.reportEvent(item, true, null, null);
                        listener.onAdClick(TempletAdView.this);
                    }
                }
            });
            listener.onRenderSuccess(this);
            AdReportHelper.report(context, posId, "expose", item, null);
            listener.onAdShow(this);
        }

        private TextView text(String text, int sizeSp) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextSize(sizeSp);
            textView.setTextColor(Color.DKGRAY);
            return textView;
        }

        @Override
        public void destroy() {
            destroyed = true;
            view.removeAllViews();
        }
    }
}
