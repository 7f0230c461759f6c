package com.brirator.framework.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirator.framework.LySdk;
import com.brirator.framework.base.BaseAgent;
import com.brirator.framework.ads.internal.IAdParamInternal;
import com.brirator.framework.ads.internal.IAdSourceParamInternal;
import com.brirator.framework.ads.internal.IShowSplashCallback;
import com.brirator.framework.ads.internal.SplashAdActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * An ad plugin. AdManager calls its hooks on the main thread with the game's activity; a hook the
 * agent does not override tells the listener that the agent has no such ad.
 */
public abstract class BaseAdAgent extends BaseAgent {
    private static final String TAG = "BaseAdAgent";

    /**
     * The name the game asks for this agent by.
     */
    public abstract String getAdAgentName();

    @Override
    public String getName() {
        // The plugin name is the ad agent name, used in the loader's logs.
        return getAdAgentName();
    }

    /**
     * Sets up the ad source for an app id; called once per app id before the agent's first ad.
     */
    protected abstract void loadAdSource(Activity activity, IAdSourceParamInternal adSourceParam);

    /**
     * Defaults report NOT_SUPPORTED: load hooks via onLoadFail, open and close hooks via
     * onShowFailed. An override must report its own outcome.
     */
    protected void loadSplash(Activity activity, IAdParamInternal adParam) {
        adParam.getAdListener().onLoadFail(notSupported("loadSplash"));
    }

    protected void openSplash(Activity activity, IAdParamInternal adParam) {
        adParam.getAdListener().onShowFailed(notSupported("openSplash"));
    }

    protected void loadInterstitial(Activity activity, IAdParamInternal adParam) {
        adParam.getAdListener().onLoadFail(notSupported("loadInterstitial"));
    }

    protected void openInterstitial(Activity activity, IAdParamInternal adParam) {
        adParam.getAdListener().onShowFailed(notSupported("openInterstitial"));
    }

    protected void closeInterstitial(Activity activity, IAdParamInternal adParam) {
        adParam.getAdListener().onShowFailed(notSupported("closeInterstitial"));
    }

    protected void loadBanner(Activity activity, IAdParamInternal adParam) {
        adParam.getAdListener().onLoadFail(notSupported("loadBanner"));
    }

    protected void openBanner(Activity activity, IAdParamInternal adParam) {
        adParam.getAdListener().onShowFailed(notSupported("openBanner"));
    }

    protected void closeBanner(Activity activity, IAdParamInternal adParam) {
        adParam.getAdListener().onShowFailed(notSupported("closeBanner"));
    }

    protected void loadVideo(Activity activity, IAdParamInternal adParam) {
        adParam.getAdListener().onLoadFail(notSupported("loadVideo"));
    }

    protected void openVideo(Activity activity, IAdParamInternal adParam) {
        adParam.getAdListener().onShowFailed(notSupported("openVideo"));
    }

    protected void loadNativeAdData(Activity activity, NativeAdParam nativeAdParam, int count) {
        nativeAdParam.getListener().onLoadFail(notSupported("loadNativeAdData"));
    }

    /**
     * Package-private, so AdManager builds the same error for type and action pairs that have no
     * hook.
     */
    AdError notSupported(String what) {
        return new AdError(AdError.NOT_SUPPORTED, getAdAgentName() + " has no " + what);
    }

    /**
     * Opens a SplashAdActivity and gives it to the callback once it is created.
     */
    protected void showSplash(Activity activity, IAdParamInternal adParam, IShowSplashCallback callback) {
        Log.i(TAG, getAdAgentName() + " opens the splash activity for " + adParam.getAdPlacementId());
        // adParam serves only the log line. The ad is placed through the callback.
        SplashAdActivity.start(activity, callback);
    }

    /**
     * Puts an ad view (a banner) at the bottom centre of the game's screen, over the game surface.
     */
    protected void showAdView(IAdParamInternal adParam, View view) {
        // The game's activity must be set when this runs.
        ViewGroup content = LySdk.getInstance().getActivity().findViewById(android.R.id.content);
        // Added last, so it draws over the views already in the content, the game surface among
        // them. Its size wraps the ad view.
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        Log.i(TAG, getAdAgentName() + " ad view of " + adParam.getAdPlacementId() + " shown");
    }

    /**
     * Takes an ad view off the screen; nothing happens when it is not on it.
     */
    protected void removeAdView(IAdParamInternal adParam, View view) {
        // Removes the view from whatever parent it has, not only the content view.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
            Log.i(TAG, getAdAgentName() + " ad view of " + adParam.getAdPlacementId() + " removed");
        }
    }

    /**
     * Gives the input focus back to the game surface.
     */
    protected void resetGameFocus() {
        // Null when no game surface exists; then the focus is left as it is.
        Cocos2dxGLSurfaceView surface = Cocos2dxGLSurfaceView.getInstance();
        if (surface != null) {
            surface.requestFocus();
        }
    }
}
