/*
 * Shows an ad as a dark full-screen layer over the given activity's content, with the ad's column
 * in the centre and a Skip button in the top right corner. show adds the layer, reports the
 * exposure and success, then posts a close on the handler from LyThread for SHOW_MILLIS later.
 * Skip and the timer both lead to close, and the mClosed flag lets only the first one act, so
 * detaching, releasing the ad and onClose happen once.
 */
package com.brirator.framework.ads.internal;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirator.framework.LyThread;
import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.INativeAd;

/**
 * A native ad shown as a splash over the whole game screen; it closes on its Skip button or by
 * itself after SHOW_MILLIS.
 */
public class NativeSplash {
    /**
     * Milliseconds from a successful show to the automatic close: 5000 is five seconds unless Skip
     * comes first.
     */
    private static final long SHOW_MILLIS = 5000;

    private final INativeAd mAd;
    private final NativeSplashListener mListener;
    private final FrameLayout mLayer;
    private final Handler mHandler = LyThread.getHandler();
    /**
     * This one Runnable instance is both posted in show and removed in close, which is what lets
     * removeCallbacks find and cancel it.
     */
    private final Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };
    private boolean mClosed = false;

    public NativeSplash(Activity activity, INativeAd ad, NativeSplashListener listener) {
        mAd = ad;
        mListener = listener;
        mLayer = new FrameLayout(activity);
        mLayer.setBackgroundColor(0xFF101820);
        mLayer.addView(NativeAdViews.column(activity, ad, Color.WHITE, Color.LTGRAY), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLayer.addView(NativeAdViews.button(activity, "Skip", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        // Taps that reach the layer itself are reported as ad clicks, with the layer as the
        // clicked view.
        mLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAd.onClicked(mLayer);
                mListener.onClicked();
            }
        });
    }

    public void show(Activity activity) {
        // A finishing activity gets no layer and no timer; the listener hears only onShowFailed.
        if (activity.isFinishing()) {
            mListener.onShowFailed(new AdError(3003, "activity is finishing"));
            return;
        }
        NativeAdViews.content(activity).addView(mLayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAd.onExposured(mLayer);
        mListener.onShowSuccess();
        // The timer starts only after the layer is attached and success is reported.
        mHandler.postDelayed(mCloseRunnable, SHOW_MILLIS);
    }

    private void close() {
        if (mClosed) {
            return;
        }
        // The flag is set before teardown, so a second call from Skip or the timer returns at
        // once.
        mClosed = true;
        // When Skip comes first this cancels the pending timeout; when the timeout itself runs,
        // there is nothing left to remove.
        mHandler.removeCallbacks(mCloseRunnable);
        NativeAdViews.detach(mLayer);
        mAd.destroy();
        mListener.onClose();
    }
}
