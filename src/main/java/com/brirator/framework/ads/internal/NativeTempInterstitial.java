package com.brirator.framework.ads.internal;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.INativeTempAd;

/**
 * Hosts a template ad's own view over the dimmed game screen, with a close button, until closed or
 * destroy().
 */
public class NativeTempInterstitial {
    private final Activity mActivity;
    private final INativeTempAd mAd;
    private final NativeTempInterstitialListener mListener;
    private final View mAdView;
    private final FrameLayout mLayer;
    private boolean mShown = false;
    private boolean mDestroyed = false;

    public NativeTempInterstitial(Activity activity, INativeTempAd ad, NativeTempInterstitialListener listener) {
        mActivity = activity;
        mAd = ad;
        mListener = listener;
        mAdView = ad.getAdView();
        // dispatchTouchEvent sees every touch before the layer's children, including those the
        // template view consumes.
        mLayer = new FrameLayout(activity) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // A tap that ends on the template view is a click on the ad; the view gets it too.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && isOnAdView(event)) {
                    mAd.onClicked(mAdView);
                    mListener.onClicked();
                }
                // Always passed on, so the template view and the close button still get the event.
                return super.dispatchTouchEvent(event);
            }
        };
        mLayer.setBackgroundColor(0xB3000000);
        // Taps beside the template stay in the layer and do not reach the game.
        mLayer.setClickable(true);
        // Without a template view the layer holds only the close button, and show() fails.
        if (mAdView != null) {
            mLayer.addView(mAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mLayer.addView(NativeAdViews.button(activity, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destroyed before onClose, so the listener finds the layer detached and the ad
                // released.
                destroy();
                mListener.onClose();
            }
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    /**
     * The event's coordinates are in the layer's space. getHitRect gives the child's bounds in its
     * parent's space, which is the same space, so the two compare directly.
     */
    private boolean isOnAdView(MotionEvent event) {
        if (mAdView == null) {
            return false;
        }
        Rect rect = new Rect();
        mAdView.getHitRect(rect);
        // Coordinates are truncated, so x = 10.9 tests as 10.
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * Shows the template once and reports it seen, which lets the agent render it; the SDK reports the show.
     */
    public void show() {
        // Fails without a view, on a second show, after destroy() or on a finishing activity.
        if (mAdView == null || mShown || mDestroyed || mActivity.isFinishing()) {
            mListener.onShowFailed(new AdError(3003, "template ad can't be shown"));
            return;
        }
        mShown = true;
        NativeAdViews.content(mActivity).addView(mLayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAd.onExposured(mAdView);
    }

    /**
     * Takes the template off the screen and releases the ad.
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
