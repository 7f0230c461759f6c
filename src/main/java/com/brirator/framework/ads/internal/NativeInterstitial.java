package com.brirator.framework.ads.internal;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.INativeAd;

/**
 * A native ad shown as a card over the dimmed game screen, until its close button or destroy().
 */
public class NativeInterstitial {
    private final Activity mActivity;
    private final INativeAd mAd;
    private final NativeInterstitialListener mListener;
    private final FrameLayout mLayer;
    private final LinearLayout mCard;
    private boolean mShown = false;
    private boolean mDestroyed = false;

    public NativeInterstitial(Activity activity, INativeAd ad, NativeInterstitialListener listener) {
        mActivity = activity;
        mAd = ad;
        mListener = listener;
        mLayer = new FrameLayout(activity);
        // Black at alpha 0xB3 (179 of 255, about 70%), so the game stays faintly visible behind
        // the card.
        mLayer.setBackgroundColor(0xB3000000);
        // Taps beside the card stay in the layer and do not reach the game.
        mLayer.setClickable(true);

        mCard = NativeAdViews.column(activity, ad, 0xFF212121, 0xFF616161);
        mCard.setBackgroundColor(Color.WHITE);
        mCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is reported as clicked, the same view show() reports as seen.
                mAd.onClicked(mCard);
                mListener.onClicked();
            }
        });
        mCard.addView(NativeAdViews.button(activity, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destroyed before onClose, so the listener finds the layer detached and the ad
                // released.
                destroy();
                mListener.onClose();
            }
        }));
        // A 32 dp margin on every side keeps the card off the screen edges; it is as wide as the
        // screen less 64 dp.
        int margin = NativeAdViews.dp(activity, 32);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.setMargins(margin, margin, margin, margin);
        mLayer.addView(mCard, params);
    }

    /**
     * Shows the ad once; a second show, or one after destroy or on a finishing activity, fails.
     */
    public void show() {
        // mShown makes the ad show at most once. After destroy() the layer is gone and the ad
        // released.
        if (mShown || mDestroyed || mActivity.isFinishing()) {
            mListener.onShowFailed(new AdError(3003, "interstitial can't be shown"));
            return;
        }
        mShown = true;
        // The layer fills the activity's content area, so it covers the whole game screen.
        NativeAdViews.content(mActivity).addView(mLayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reported only after the layer is attached.
        mAd.onExposured(mCard);
        mListener.onShowSuccess();
    }

    /**
     * Takes the ad off the screen and releases it.
     */
    public void destroy() {
        // A repeated destroy() does nothing, so the ad is released at most once.
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        NativeAdViews.detach(mLayer);
        mAd.destroy();
    }
}
