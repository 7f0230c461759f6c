package com.brirator.framework;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.brirator.framework.ads.AdListener;
import com.brirator.framework.ads.AdManager;
import com.brirator.framework.ads.NativeAdParam;
import com.brirator.framework.base.BaseAgent;
import com.brirator.framework.crash.BaseCrashAgent;

/**
 * The framework's face to the game: the current activity, and the entry points through which the
 * game's requests reach the plugins.
 */
public final class LySdk {
    private static final String TAG = "LySdk";
    /**
     * Created eagerly when the class loads; getInstance never returns null.
     */
    private static final LySdk sInstance = new LySdk();

    /** Ad types for loadAd / openAd / closeAd. */
    public static final int AD_SPLASH = 1;
    public static final int AD_INTERSTITIAL = 2;
    public static final int AD_BANNER = 3;
    public static final int AD_VIDEO = 4;

    /**
     * Set by LyActivityLoader on onCreate and onResume, and cleared when that activity is
     * destroyed. It may be null.
     */
    private Activity mActivity;
    private Runnable mOpenExitGame;
    private JumpMarketHandleInterface mJumpMarket;

    public interface JumpMarketCallback {
        void onJumpReturn();
    }

    public interface JumpMarketHandleInterface {
        boolean checkJumpMarket(int jumpMarketType);

        boolean executeJumpMarket(Activity activity, JumpMarketCallback callback, int type, String appkey, boolean rate);
    }

    private LySdk() {
    }

    public static LySdk getInstance() {
        return sInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Package-private, so only the framework sets the current activity.
     */
    void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setOpenExitGame(Runnable openExitGame) {
        mOpenExitGame = openExitGame;
    }

    /**
     * The game asks to exit: a plugin's exit flow when one is set, else the activity finishes.
     */
    public void exitGame() {
        LyThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A plugin's exit flow takes over entirely and decides itself whether the activity
                // finishes.
                if (mOpenExitGame != null) {
                    mOpenExitGame.run();
                } else if (mActivity != null) {
                    // The exit is logged as confirmed before the activity finishes. With no
                    // activity, nothing happens.
                    onConfirmExitGame(true);
                    mActivity.finish();
                }
            }
        });
    }

    public void onConfirmExitGame(boolean exit) {
        Log.i(TAG, "exit game confirmed: " + exit);
    }

    public void setJumpMarket(JumpMarketHandleInterface jumpMarket) {
        mJumpMarket = jumpMarket;
    }

    /**
     * False when no handler is set.
     */
    public boolean checkJumpMarket(int jumpMarketType) {
        return mJumpMarket != null && mJumpMarket.checkJumpMarket(jumpMarketType);
    }

    public boolean jumpMarket(int jumpMarketType, String appkey, boolean rate, JumpMarketCallback callback) {
        // The current activity is passed as it is and may be null.
        return mJumpMarket != null && mJumpMarket.executeJumpMarket(mActivity, callback, jumpMarketType, appkey, rate);
    }

    public boolean checkAppInstalled(String packageName) {
        try {
            // The current activity must be set. Only NameNotFoundException means not installed.
            mActivity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setUserSceneTag(int tag) {
        // Only crash agents get the tag; other plugins are skipped.
        for (BaseAgent plugin : LyActivityLoader.getPlugins(mActivity)) {
            if (plugin instanceof BaseCrashAgent) {
                ((BaseCrashAgent) plugin).setUserSceneTag(tag);
            }
        }
    }

    public void reportException(int category, String name, String reason, String stacktrace) {
        // Only crash agents receive the report.
        for (BaseAgent plugin : LyActivityLoader.getPlugins(mActivity)) {
            if (plugin instanceof BaseCrashAgent) {
                ((BaseCrashAgent) plugin).reportException(category, name, reason, stacktrace);
            }
        }
    }

    /**
     * The game asks the ad agent named agentName (its getAdAgentName) to load, open or close an ad
     * of a type (AD_*) for an app id and placement; the listener hears the ad's events. Interstitial
     * and banner ads are closed by the game, splash and video ads end by themselves.
     */
    public void loadAd(String agentName, int adType, String appId, String placementId, AdListener listener) {
        AdManager.load(agentName, adType, appId, placementId, listener);
    }

    public void openAd(String agentName, int adType, String appId, String placementId, AdListener listener) {
        AdManager.open(agentName, adType, appId, placementId, listener);
    }

    public void closeAd(String agentName, int adType, String appId, String placementId, AdListener listener) {
        AdManager.close(agentName, adType, appId, placementId, listener);
    }

    /**
     * The game asks the ad agent for count raw native ads; they come to the param's listener.
     */
    public void loadNativeAdData(String agentName, NativeAdParam param, int count) {
        AdManager.loadNativeAdData(agentName, param, count);
    }
}
