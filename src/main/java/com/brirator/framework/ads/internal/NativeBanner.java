package com.brirator.framework.ads.internal;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.INativeAd;

/**
 * A native ad as a banner strip: image, title and description, and a close button. The agent puts
 * it on the screen (BaseAdAgent.showAdView) before show().
 */
public class NativeBanner extends LinearLayout {
    /**
     * The banner's own click handler reports this same ad, so the ad and the listener hear every
     * tap outside the close button.
     */
    private final INativeAd mAd;
    private final NativeBannerListener mListener;
    private boolean mShown = false;
    private boolean mDestroyed = false;

    public NativeBanner(Activity activity, INativeAd ad, NativeBannerListener listener) {
        super(activity);
        mAd = ad;
        mListener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setMinimumWidth(NativeAdViews.dp(activity, 320));
        int padding = NativeAdViews.dp(activity, 4);
        setPadding(padding, padding, padding, padding);

        addView(NativeAdViews.image(activity, ad.getImgUrl()),
                new LayoutParams(NativeAdViews.dp(activity, 96), NativeAdViews.dp(activity, 54)));
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(VERTICAL);
        texts.addView(NativeAdViews.text(activity, ad.getTitle(), 16, 0xFF212121, true));
        texts.addView(NativeAdViews.text(activity, ad.getDesc(), 12, 0xFF616161, false));
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(NativeAdViews.button(activity, "关闭", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destroyed before onClose, so the listener finds the banner already detached and
                // the ad released.
                destroy();
                mListener.onClose();
            }
        }));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner itself is reported as the clicked view; it is the view that show()
                // reports as seen.
                mAd.onClicked(NativeBanner.this);
                mListener.onClicked();
            }
        });
    }

    /**
     * Reports the banner seen; it fails when the banner is not on the screen or was shown before.
     */
    public void show() {
        // getParent() is null until the agent adds the banner. A show after destroy() also fails,
        // as does a second show.
        if (mShown || mDestroyed || getParent() == null) {
            mListener.onShowFailed(new AdError(3003, "banner can't be shown"));
            return;
        }
        // Set before reporting, so the exposure is reported at most once per banner.
        mShown = true;
        mAd.onExposured(this);
        mListener.onShowSuccess();
    }

    /**
     * Takes the banner off the screen and releases the ad.
     */
    public void destroy() {
        // A second destroy() does nothing, so mAd.destroy() runs at most once.
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        NativeAdViews.detach(this);
        mAd.destroy();
    }
}
