/*
 * Adapts the MobAdManager ad SDK and its splash, interstitial, banner and reward-video classes to
 * the framework's BaseAdAgent, turning each SDK listener callback into a call on the framework ad
 * listener held by an IAdParamInternal. Every load path goes through initSdk, which initializes
 * the SDK once per app id and only after phone-state and storage permissions are granted; when it
 * refuses, the load reports AdError 1001. Live SDK ad objects and banner views are kept as user
 * params on the IAdParamInternal, so a load must come before the matching open on the same param
 * object, and the remove helpers destroy and clear them. Interstitial and banner failures are
 * retried on LyThread's handler, counted in two fields of the agent.
 */
package com.brirator.plugins.ads;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.brirator.framework.LyThread;
import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.BaseAdAgent;
import com.brirator.framework.ads.internal.IAdParamInternal;
import com.brirator.framework.ads.internal.IAdSourceParamInternal;
import com.brirator.framework.ads.internal.IShowSplashCallback;
import com.brirator.framework.ads.internal.SplashAdActivity;
import com.brirator.framework.utils.SysConfig;
import com.oppo.mobad.api.InitParams;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.ad.BannerAd;
import com.oppo.mobad.api.ad.InterstitialAd;
import com.oppo.mobad.api.ad.RewardVideoAd;
import com.oppo.mobad.api.ad.SplashAd;
import com.oppo.mobad.api.listener.IBannerAdListener;
import com.oppo.mobad.api.listener.IInterstitialAdListener;
import com.oppo.mobad.api.listener.IRewardVideoAdListener;
import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves all placements, so mCurrentInitedSdkAppid and the two fail counters carry
 * state from one placement to the next.
 */
public class OppoAdsAgent extends BaseAdAgent {

    public static final String TAG = "OppoAdsAgent";
    public static final String AGENTNAME = "OPPO";

    /**
     * App id passed to the last successful MobAdManager init, null until then; initSdk compares
     * against it to skip repeated initialization.
     */
    private String mCurrentInitedSdkAppid;
    private static OppoAdsAgent mInstance;

    /**
     * Lazily creates the instance on the first call and returns that same object afterwards.
     */
    public static OppoAdsAgent getInstance() {
        if (mInstance == null) {
            mInstance = new OppoAdsAgent();
        }
        return mInstance;
    }

    @Override
    public boolean init(Activity activity) {
        // When the SDK reports the device as unsupported, this returns false without requesting
        // permissions or calling onInitFinish.
        if (!MobAdManager.getInstance().isSupportedMobile()) {
            return false;
        }
        // Android's requestPermissions is asynchronous, so onInitFinish runs before the user
        // answers; loads made before the grant fail initSdk's permission check and report 1001.
        checkAndRequestPermission(activity);
        onInitFinish();
        return true;
    }

    /**
     * Request code passed to ActivityCompat.requestPermissions; it comes back in the activity's
     * permission-result callback.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;

    private void checkAndRequestPermission(final Activity activity) {
        List<String> lackedPermission = checkPermission(activity);
        requestPermission(activity, lackedPermission);
    }

    /**
     * Lists which of four permissions (phone state, external storage write, calendar write, fine
     * location) are not yet granted. Below API 23, or when the app targets below 23, permissions
     * are granted at install, so the list stays empty and nothing is requested.
     */
    private List<String> checkPermission(final Activity activity) {
        List<String> lackedPermission = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SysConfig.getTargetSdkVersion() >= 23) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.WRITE_CALENDAR);
            }

            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
        return lackedPermission;
    }

    /**
     * Same check as checkPermission but limited to phone state and external storage; initSdk needs
     * an empty result here, so calendar and location may stay denied without blocking ads.
     */
    private List<String> hasNecessaryPermission(Activity activity)
    {
        List<String> lackedPermission = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SysConfig.getTargetSdkVersion() >= 23) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        return lackedPermission;
    }

    private void requestPermission(Activity activity, List<String> lackedPermission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SysConfig.getTargetSdkVersion() >= 23) {
            // An empty list skips the request, so once everything is granted no dialog appears.
            if (lackedPermission.size() > 0) {
                String[] permissions = new String[lackedPermission.size()];
                lackedPermission.toArray(permissions);
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS_CODE);
            }
        }
    }


    @Override
    protected void loadAdSource(Activity activity, IAdSourceParamInternal adSourceParam) {
        // Only initializes the SDK for this source's app id; the boolean result is not used here,
        // and each later load calls initSdk again anyway.
        initSdk(activity, adSourceParam.getAppId());
    }

    protected boolean initSdk(Activity activity, String appid){
        // Example: after a successful init with app id "A", a later call with "A" returns true
        // here without touching the SDK, while a call with "B" falls through and reinitializes
        // with "B".
        if (!TextUtils.isEmpty(mCurrentInitedSdkAppid) && appid.equals(mCurrentInitedSdkAppid)) {
            return true;
        }
        // An empty app id or missing permissions return false without recording the id, so the
        // next load tries again once permissions are granted.
        if (!TextUtils.isEmpty(appid) && !appid.equals(mCurrentInitedSdkAppid) && hasNecessaryPermission(activity).isEmpty()) {
            InitParams initParams = new InitParams.Builder()
                    .setDebug(SysConfig.isDebug())
                    .build();
            MobAdManager.getInstance().init(activity, appid, initParams);
            // Recorded only after init returns, so an exception from MobAdManager.init leaves the
            // previous id in place.
            mCurrentInitedSdkAppid = appid;
            return true;
        }
        return false;
    }

    @Override
    protected void loadSplash(Activity activity, IAdParamInternal adParamInternal) {
        // Splash loading only makes sure the SDK is ready and reports success at once; the
        // SplashAd itself is built later in openSplash.
        if (!initSdk(activity, adParamInternal.getAppId())) {
            adParamInternal.getAdListener().onLoadFail(new AdError(1001));
            return;
        }

        adParamInternal.getAdListener().onLoadSuccess();
    }


    @Override
    protected void openSplash(final Activity activity, final IAdParamInternal adParamInternal) {
        // showSplash supplies the SplashAdActivity hosting the ad; the SDK ad is built inside it
        // with a 3000 ms fetch timeout and the app name and version name as title and description.
        IShowSplashCallback callback = new IShowSplashCallback() {
            @Override
            public void show(SplashAdActivity splashAdActivity) {
                SplashAdParams splashAdParams = new SplashAdParams.Builder()
                        .setFetchTimeout(3000L)
                        .setTitle(SysConfig.getAppName())
                        .setDesc(SysConfig.getVersionName())
                        .build();
                SplashListener splashListener = new SplashListener(adParamInternal, splashAdActivity);
                // No loadAd call follows, unlike the other formats; the listener has to exist
                // before SplashAd is constructed, so it receives the ad afterwards through
                // bindSplashAd, which close() needs to destroy it.
                SplashAd splashAd = new SplashAd(splashAdActivity, adParamInternal.getAdPlacementId(), splashListener, splashAdParams);
                splashListener.bindSplashAd(splashAd);
            }
        };
        showSplash(activity, adParamInternal, callback);
    }
    /**
     * Forwards splash callbacks to the framework listener and to the hosting SplashAdActivity,
     * which is held weakly so this listener does not keep the activity reachable.
     */
    class SplashListener implements ISplashAdListener {
        WeakReference<SplashAdActivity> weakSplashAdActivity;
        SplashAd splashAd;
        IAdParamInternal adParamInternal;

        public SplashListener(IAdParamInternal adParamInternal, SplashAdActivity splashAdActivity) {
            this.adParamInternal = adParamInternal;
            weakSplashAdActivity = new WeakReference<SplashAdActivity>(splashAdActivity);
        }

        public void bindSplashAd(SplashAd splashAd) {
            this.splashAd = splashAd;
        }

        /**
         * Closes the host activity if it is still alive, then destroys the ad; any exception from
         * destroyAd, including one from a null splashAd when a callback arrives before
         * bindSplashAd, is caught and printed.
         */
        void close() {
            if (weakSplashAdActivity.get() != null) {
                weakSplashAdActivity.get().close();
            }

            try {
                splashAd.destroyAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdShow() {
            Log.d("ISplashAdListener", "SplashAd onAdPresent");
            // The framework listener is told first, then the host activity, which is skipped if it
            // has already been collected.
            adParamInternal.getAdListener().onShowSuccess();
            if (weakSplashAdActivity.get() != null) {
                weakSplashAdActivity.get().onShowSuccess();
            }
        }

        @Override
        public void onAdDismissed() {
            Log.d("ISplashAdListener", "SplashAd onAdDismissed");
            // Dismissal and failure both end in close(), so either way the host activity is closed
            // and the ad destroyed; clicks leave both open.
            adParamInternal.getAdListener().onClose();
            close();
        }

        @Override
        public void onAdFailed(String s) {
            Log.d("ISplashAdListener", "SplashAd onAdFailed, msg: " + s);
            // A splash failure is reported as a show failure (AdError 3001 with the SDK message),
            // not as a load failure, because loadSplash has already reported success.
            AdError adError = new AdError(3001);
            adError.setSdkMsg(s);
            adParamInternal.getAdListener().onShowFailed(adError);
            close();
        }

        @Override
        public void onAdClick() {
            Log.d("ISplashAdListener", "SplashAd onADClicked");
            adParamInternal.getAdListener().onClicked();
        }
    }


    /**
     * Failure counter for the interstitial retry logic below; banners use their own counter.
     */
    private int mInterstitialFailCount = 0;
    @Override
    protected void loadInterstitial(final Activity activity, final IAdParamInternal adParamInternal) {
        if (!initSdk(activity, adParamInternal.getAppId())) {
            adParamInternal.getAdListener().onLoadFail(new AdError(1001));
            return;
        }

        try {
            // Held weakly so a pending retry does not keep the activity alive; a collected
            // activity ends the retries with a load failure.
            final WeakReference<Activity> mWeakActivity = new WeakReference<>(activity);

            final InterstitialAd interstitialAd = new InterstitialAd(activity, adParamInternal.getAdPlacementId());
            // Stored under "interstitialAd" before loading so openInterstitial and
            // removeInterstitial can find this instance.
            adParamInternal.setUserParam("interstitialAd", interstitialAd);


            interstitialAd.setAdListener(new IInterstitialAdListener() {
                @Override
                public void onAdReady() {
                    Log.i(TAG, "InterstitialAd onAdReady");
                    mInterstitialFailCount = 0;
                    // Load success tells the framework that openInterstitial can now show the
                    // stored instance.
                    adParamInternal.getAdListener().onLoadSuccess();
                }

                @Override
                public void onAdShow() {
                    Log.i(TAG, "InterstitialAd onAdShow");
                    adParamInternal.getAdListener().onShowSuccess();
                }

                @Override
                public void onAdClose() {
                    Log.i(TAG, "InterstitialAd onAdClose");
                    // The shown ad is destroyed and its user param cleared before onClose, so
                    // showing again needs a fresh loadInterstitial.
                    removeInterstitial(adParamInternal);
                    adParamInternal.getAdListener().onClose();
                }

                @Override
                public void onAdFailed(final String msg) {
                    Log.i(TAG, "InterstitialAd onAdFailed: " + msg);

                    // retry a few times before reporting the failure, unless the ad is already being opened
                    mInterstitialFailCount++;
                    // mInterstitialFailCount is one field shared by every interstitial placement,
                    // and onAdReady or a reported failure resets it to 0. Failures 1 to 3 retry;
                    // the 4th is reported as AdError 3001. Once openInterstitial has set "isOpen",
                    // any failure is reported at once with no retry.
                    if (mInterstitialFailCount > 3 || adParamInternal.hasUserParam("isOpen")) {
                        mInterstitialFailCount = 0;
                        AdError adError = new AdError(3001);
                        adError.setSdkMsg(msg);
                        adParamInternal.getAdListener().onLoadFail(adError);
                        return;
                    }

                    // Destroys the failed ad first; the retry after 3000 ms calls loadInterstitial
                    // again, which reruns initSdk and stores a new instance under the same key.
                    removeInterstitial(adParamInternal);
                    LyThread.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mWeakActivity.get() == null) {
                                AdError adError = new AdError(3001);
                                adError.setSdkMsg(msg);
                                adParamInternal.getAdListener().onLoadFail(adError);
                                return;
                            }
                            loadInterstitial(mWeakActivity.get(), adParamInternal);
                        }
                    }, 3000);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "InterstitialAd onAdClick");
                    adParamInternal.getAdListener().onClicked();
                }
            });

            // Results arrive through the listener above; only a synchronous throw reaches the
            // catch below.
            interstitialAd.loadAd();
        } catch (Throwable e) {
            // A throw from construction or loadAd clears any stored ad and reports 3001 without
            // retrying.
            removeInterstitial(adParamInternal);
            adParamInternal.getAdListener().onLoadFail(new AdError(3001));
        }
    }


    @Override
    protected void openInterstitial(Activity activity, IAdParamInternal adParamInternal) {
        try {
            // Set before the stored ad is looked up, so the "no ad" path also leaves this flag on
            // the param.
            adParamInternal.setUserParam("isOpen", true);

            InterstitialAd interstitialAd = (InterstitialAd)adParamInternal.getUserParam("interstitialAd");

            if (interstitialAd != null) {
                // showAd is called whether or not onAdReady has fired; only the presence of the
                // stored instance is checked.
                interstitialAd.showAd();
                return;
            }

            // No stored ad, because it was never loaded or was removed after a close or failure,
            // becomes show failure 3003 with message "no ad".
            removeInterstitial(adParamInternal);
            adParamInternal.getAdListener().onShowFailed(new AdError(3003, "no ad"));
        } catch (Throwable e) {
            removeInterstitial(adParamInternal);
            adParamInternal.getAdListener().onShowFailed(new AdError(3003, e.toString()));
        }
    }

    @Override
    protected void closeInterstitial(Activity activity, IAdParamInternal adParamInternal) {
        // Destroys and forgets the stored ad, then reports onClose directly from here.
        removeInterstitial(adParamInternal);
        adParamInternal.getAdListener().onClose();
    }


    /**
     * Destroys the stored interstitial if present; errors from destroyAd are printed and the key
     * is removed regardless, leaving the param ready for a new load.
     */
    private void removeInterstitial(final IAdParamInternal adParamInternal) {
        try {
            InterstitialAd interstitialAd = (InterstitialAd)adParamInternal.getUserParam("interstitialAd");
            if (interstitialAd != null) {
                interstitialAd.destroyAd();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        adParamInternal.removeUserParam("interstitialAd");
    }


    /**
     * Consecutive banner failure count, reset on onAdReady or when a failure is reported; separate
     * from the interstitial counter.
     */
    private int mBannerFailCount = 0;
    @Override
    protected void loadBanner(Activity activity, IAdParamInternal adParamInternal) {
        // Banner loading only prepares the SDK; a new BannerAd is created and fetched each time
        // openBanner runs.
        if (!initSdk(activity, adParamInternal.getAppId())) {
            adParamInternal.getAdListener().onLoadFail(new AdError(1001));
            return;
        }
        adParamInternal.getAdListener().onLoadSuccess();
    }

    @Override
    protected void openBanner(Activity activity, final IAdParamInternal adParamInternal) {
        try {
            final WeakReference<Activity> mWeakActivity = new WeakReference<>(activity);
            // The weak activity reference lets a delayed retry stop with a load failure once the
            // activity is gone.
            BannerAd bannerAd = new BannerAd(activity, adParamInternal.getAdPlacementId());
            bannerAd.setAdListener(new IBannerAdListener() {
                @Override
                public void onAdReady() {
                    Log.i(TAG, "BannerAd onAdReady");
                    mBannerFailCount = 0;
                    adParamInternal.getAdListener().onLoadSuccess();
                }

                @Override
                public void onAdShow() {
                    Log.i(TAG, "BannerAd onAdShow");
                    // resetGameFocus runs before the framework is told of the show.
                    resetGameFocus();
                    adParamInternal.getAdListener().onShowSuccess();
                }

                @Override
                public void onAdClose() {
                    Log.i(TAG, "BannerAd onAdClose");
                    removeBanner(adParamInternal);
                    adParamInternal.getAdListener().onClose();
                }

                @Override
                public void onAdFailed(final String msg) {
                    Log.i(TAG, "BannerAd onAdFailed: " + msg);

                    // retry a few times before reporting the failure
                    mBannerFailCount++;
                    // Example: failures 1, 2 and 3 each remove the banner and reopen it after 1000
                    // ms; the 4th resets the count to 0 and reports onLoadFail with AdError 3001.
                    // A param carrying "isOpen" skips retrying.
                    if (mBannerFailCount > 3 || adParamInternal.hasUserParam("isOpen")) {
                        mBannerFailCount = 0;
                        AdError adError = new AdError(3001);
                        adError.setSdkMsg(msg);
                        adParamInternal.getAdListener().onLoadFail(adError);
                        return;
                    }

                    removeBanner(adParamInternal);
                    LyThread.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mWeakActivity.get() == null) {
                                AdError adError = new AdError(3001);
                                adError.setSdkMsg(msg);
                                adParamInternal.getAdListener().onLoadFail(adError);
                                return;
                            }
                            // The retry goes through openBanner, not loadBanner, so SDK init is
                            // not rechecked and a new banner view is created and added.
                            openBanner(mWeakActivity.get(), adParamInternal);
                        }
                    }, 1000);
                }

                @Override
                public void onAdClick() {
                    adParamInternal.getAdListener().onClicked();
                }
            });

            // The view is taken and added right after loadAd without waiting for onAdReady.
            bannerAd.loadAd();

            View bannerView = bannerAd.getAdView();
            // Both the view and the ad are stored so removeBanner can detach the one and destroy
            // the other.
            adParamInternal.setUserParam("bannerAdView", bannerView);
            adParamInternal.setUserParam("bannerAd", bannerAd);

            showAdView(adParamInternal, bannerView);
        } catch (Throwable e) {
            removeBanner(adParamInternal);
            // A throw while building or adding the banner is show failure 3003 carrying the
            // exception text; no retry follows.
            adParamInternal.getAdListener().onShowFailed(new AdError(3003, e.toString()));
        }
    }


    @Override
    protected void closeBanner(Activity activity, IAdParamInternal adParamInternal) {
        removeBanner(adParamInternal);
        adParamInternal.getAdListener().onClose();
    }

    /**
     * Detaches the view before destroying the ad; a throw from either step is printed and both
     * keys are still cleared.
     */
    private void removeBanner(final IAdParamInternal adParamInternal) {
        try {
            View bannerView = (View) adParamInternal.getUserParam("bannerAdView");
            if (bannerView != null) {
                removeAdView(adParamInternal, bannerView);
            }

            BannerAd bannerAd = (BannerAd) adParamInternal.getUserParam("bannerAd");
            if (bannerAd != null) {
                bannerAd.destroyAd();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        adParamInternal.removeUserParam("bannerAdView");
        adParamInternal.removeUserParam("bannerAd");
    }


    @Override
    protected void loadVideo(Activity activity, final IAdParamInternal adParamInternal) {

        if (!initSdk(activity, adParamInternal.getAppId())) {
            adParamInternal.getAdListener().onLoadFail(new AdError(1001));
            return;
        }

        try {
            // Reward video has no retry: a failed load is reported once as 3001 with the SDK
            // message.
            RewardVideoAd rewardVideoAd = new RewardVideoAd(activity, adParamInternal.getAdPlacementId(), new IRewardVideoAdListener() {
                @Override
                public void onAdSuccess() {
                    Log.i(TAG, "RewardVideoAd onAdSuccess");
                    adParamInternal.getAdListener().onLoadSuccess();
                }

                @Override
                public void onAdFailed(String msg) {
                    Log.i(TAG, "RewardVideoAd onAdFailed: " + msg);
                    AdError adError = new AdError(3001);
                    adError.setSdkMsg(msg);
                    adParamInternal.getAdListener().onLoadFail(adError);
                }

                @Override
                public void onAdClick(long currentPosition) {
                    Log.i(TAG, "RewardVideoAd onAdClick: currentPosition = " + currentPosition);
                    adParamInternal.getAdListener().onClicked();
                }

                @Override
                public void onVideoPlayStart() {
                    Log.i(TAG, "RewardVideoAd onVideoPlayStart");
                    adParamInternal.getAdListener().onShowSuccess();
                }

                @Override
                public void onVideoPlayComplete() {
                    Log.i(TAG, "RewardVideoAd onVideoPlayComplete");
                    // Only a completed playback grants the reward; closing early reaches onClose
                    // without onReward.
                    adParamInternal.getAdListener().onReward();
                }

                @Override
                public void onVideoPlayError(String msg) {
                    Log.i(TAG, "RewardVideoAd onVideoPlayError: " + msg);
                    adParamInternal.getAdListener().onShowFailed(new AdError(3003, msg));
                }

                @Override
                public void onVideoPlayClose(long currentPosition) {
                    Log.i(TAG, "RewardVideoAd onVideoPlayClose: currentPosition = " + currentPosition);
                    // onClose is reported both here and from onLandingPageClose, so the framework
                    // listener may get it more than once for one ad.
                    adParamInternal.getAdListener().onClose();
                }

                @Override
                public void onLandingPageOpen() {
                    // Opening the landing page is only logged; nothing is forwarded.
                    Log.i(TAG, "RewardVideoAd onLandingPageOpen");
                }

                @Override
                public void onLandingPageClose() {
                    Log.i(TAG, "RewardVideoAd onLandingPageClose");
                    adParamInternal.getAdListener().onClose();
                }
            });

            // Stored before loadAd so openVideo can show it once onLoadSuccess has been reported,
            // and removeVideo can destroy it.
            adParamInternal.setUserParam("rewardVideoAd", rewardVideoAd);

            rewardVideoAd.loadAd();
        } catch (Throwable e) {
            removeVideo(adParamInternal);
            adParamInternal.getAdListener().onLoadFail(new AdError(3001, e.toString()));
        }
    }

    @Override
    protected void openVideo(Activity activity, IAdParamInternal adParamInternal) {
        try {
            RewardVideoAd rewardVideoAd = (RewardVideoAd)adParamInternal.getUserParam("rewardVideoAd");

            if (rewardVideoAd != null) {
                // Only the presence of a stored instance is checked; showing does not remove it,
                // so the object stays under "rewardVideoAd" until removeVideo runs.
                rewardVideoAd.showAd();
                return;
            }

            removeVideo(adParamInternal);
            adParamInternal.getAdListener().onShowFailed(new AdError(3003, "no ad"));
        } catch (Throwable e) {
            removeVideo(adParamInternal);
            adParamInternal.getAdListener().onShowFailed(new AdError(3003, e.toString()));
        }
    }

    /**
     * Destroys the stored reward video if present and clears its key in every case, even when
     * destroyAd throws.
     */
    protected void removeVideo(IAdParamInternal adParamInternal) {
        try {
            RewardVideoAd rewardVideoAd = (RewardVideoAd)adParamInternal.getUserParam("rewardVideoAd");
            if (rewardVideoAd != null) {
                rewardVideoAd.destroyAd();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        adParamInternal.removeUserParam("rewardVideoAd");
    }

    @Override
    public String getAdAgentName() {
        return AGENTNAME;
    }
}
