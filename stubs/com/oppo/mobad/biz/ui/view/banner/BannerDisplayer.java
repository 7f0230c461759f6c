// Stand-in for the ad SDK's banner displayer: a container view in which the banner ad is shown through BannerImageCreative; reports through an AdDisplayListener.
package com.oppo.mobad.biz.ui.view.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.oppo.mobad.biz.ui.creative.banner.BannerImageCreative;
import com.oppo.mobad.biz.ui.data.AdData;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.listener.AdDisplayListener;
import com.oppo.mobad.biz.ui.view.interstitial.AdInteractionListener;

public final class BannerDisplayer implements AdInteractionListener {

    private final Context context;

    private final AdDisplayListener listener;

    private final FrameLayout container;

    private BannerImageCreative creative;

    private AdItemData shownItem;

    public BannerDisplayer(Context context, AdDisplayListener listener) {
        this.context = context;
        this.listener = listener;
        this.container = new FrameLayout(context);
    }

    /** The container the banner appears in; it exists before any ad is shown. */
    public View getAdView() {
        return container;
    }

    /** Replaces any shown banner with the ad's first item. */
    public void show(AdData adData) {
        release();
        creative = new BannerImageCreative(context, new AdCreativeContext(this));
        creative.bindData(adData);
    }

    /** Takes the shown banner away; its item is reported dismissed. */
    public void release() {
        if (creative != null) {
            creative.destroy();
            creative = null;
        }
        container.removeAllViews();
        if (shownItem != null) {
            AdItemData item = shownItem;
            shownItem = null;
            listener.onAdDismissed(item);
        }
    }

    @Override
    public void onAdBound(View root, AdItemData adItemData) {
        container.addView(root, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        shownItem = adItemData;
        listener.onAdShow(container, adItemData);
    }

    @Override
    public void onAdClick(View view, int[] clickPosition, AdItemData adItemData) {
        listener.onAdClick(view, clickPosition, adItemData);
    }

    @Override
    public void onAdClose(View view, int[] clickPosition, AdItemData adItemData) {
        listener.onAdClose(view, clickPosition, adItemData);
    }
}
