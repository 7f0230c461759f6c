/*
 * Serves interstitials from the SDK's template native ads, where the SDK supplies a ready-made
 * view instead of text and image fields. loadInterstitial sets up the SDK through OppoAdsAgent and
 * loads a NativeTempletAd. It wraps the first returned template view in an INativeTempAd and
 * stores a NativeTempInterstitial on the param under the interstitialAd key. openInterstitial
 * shows that stored renderer; closeInterstitial and the SDK's own close callback both destroy and
 * clear it. Show and click events reach the request's listener from both the renderer and the SDK
 * listener.
 */
package com.brirator.plugins.ads;

import android.app.Activity;
import android.view.View;

import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.BaseAdAgent;
import com.brirator.framework.ads.INativeTempAd;
import com.brirator.framework.ads.internal.IAdParamInternal;
import com.brirator.framework.ads.internal.IAdSourceParamInternal;
import com.brirator.framework.ads.internal.NativeTempInterstitial;
import com.brirator.framework.ads.internal.NativeTempInterstitialListener;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.ad.NativeTempletAd;
import com.oppo.mobad.api.listener.INativeTempletAdListener;
import com.oppo.mobad.api.params.INativeTempletAdView;
import com.oppo.mobad.api.params.NativeAdError;

import java.util.List;

/**
 * Singleton agent; the only static state is the instance, and per-request state lives on each
 * IAdParamInternal.
 */
public class OppoNativeTempAdsAgent extends BaseAdAgent {

    public static final  String TAG = "OppoAdsAgent";

    public static final String AGENTNAME = "OppoNativeTemp";

    // 使用单例
    private static OppoNativeTempAdsAgent mInstance;

    /**
     * Lazily creates the instance on the first call and returns the same object on every later
     * call.
     */
    public static OppoNativeTempAdsAgent getInstance() {
        if (mInstance == null) {
            mInstance = new OppoNativeTempAdsAgent();
        }
        return mInstance;
    }

    /**
     * Reports false without onInitFinish on an unsupported device; otherwise it signals completion
     * and returns true.
     */
    @Override
    public boolean init(Activity activity) {
        boolean support = MobAdManager.getInstance().isSupportedMobile();
        if (!support) {
            return false;
        }
        onInitFinish();
        return true;
    }

    @Override
    protected void loadAdSource(Activity activity, IAdSourceParamInternal sourceParamInternal) {
        // Only initializes the SDK and discards the result; loadInterstitial repeats the call and
        // reports 1001 if it fails.
        initSdk(activity ,sourceParamInternal.getAppId());
    }

    protected boolean initSdk(Activity activity ,String appId){
        return OppoAdsAgent.getInstance().initSdk(activity, appId);
    }

    @Override
    protected void loadInterstitial(final Activity activity, final IAdParamInternal adParamInternal) {
        boolean isSuccess = initSdk(activity ,adParamInternal.getAppId());
        if (!isSuccess) {
            adParamInternal.getAdListener().onLoadFail(new AdError(1001));
            return;
        }

        // This one listener receives both the load outcome and the later show, click, close and
        // render events for the loaded ad.
        NativeTempletAd nativeTempletAd = new NativeTempletAd(activity, adParamInternal.getAdPlacementId(), null, new INativeTempletAdListener() {
            @Override
            public void onAdSuccess(List<INativeTempletAdView> adList) {
                // Only the first template view is used. A null or empty list fails with "no native
                // temp", and a null first entry fails with "native temp adview is null", both with
                // code 3000.
                if (adList != null && adList.size() > 0) {
                    INativeTempletAdView nativeTempletAdView = adList.get(0);
                    if (nativeTempletAdView != null) {
                        final INativeTempletAdView ad = nativeTempletAdView;

                        INativeTempAd nativeTempAd = new INativeTempAd() {
                            @Override
                            public View getAdView() {
                                return ad.getAdView();
                            }

                            @Override
                            public void onExposured(View adView) {
                                // Rendering is started only when the framework reports exposure.
                                // Its outcome comes back through onRenderSuccess or
                                // onRenderFailed.
                                ad.render();
                            }

                            // Clicks are not handled here; the SDK reports them through onAdClick
                            // in the listener below.
                            @Override
                            public void onClicked(View adView) {

                            }

                            @Override
                            public void destroy() {
                                // Releases the SDK template view when the framework destroys this
                                // adapter.
                                ad.destroy();
                            }
                        };

                        NativeTempInterstitial interstitialAd = new NativeTempInterstitial(activity, nativeTempAd, new NativeTempInterstitialListener() {
                            @Override
                            public void onShowSuccess() {
                                adParamInternal.getAdListener().onShowSuccess();
                            }

                            @Override
                            public void onShowFailed(AdError adError) {
                                adParamInternal.getAdListener().onShowFailed(adError);
                            }

                            @Override
                            public void onClose() {
                                adParamInternal.getAdListener().onClose();
                            }

                            @Override
                            public void onClicked() {
                                adParamInternal.getAdListener().onClicked();
                            }
                        });

                        // The renderer is stored before success is reported, so an immediate open
                        // from the callback finds it.
                        adParamInternal.setUserParam("interstitialAd", interstitialAd);
                        adParamInternal.getAdListener().onLoadSuccess();
                    } else {
                        adParamInternal.getAdListener().onLoadFail(new AdError(3000, "native temp adview is null"));
                    }
                } else {
                    adParamInternal.getAdListener().onLoadFail(new AdError(3000, "no native temp"));
                }
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                // SDK load failure maps to 3000 with the SDK code and message attached.
                AdError adError = new AdError(3000);
                adError.setSdkCode(nativeAdError.getCode());
                adError.setSdkMsg(nativeAdError.getMsg());
                adParamInternal.getAdListener().onLoadFail(adError);
            }

            @Override
            public void onAdClick(INativeTempletAdView nativeTempletAdView) {
                adParamInternal.getAdListener().onClicked();
            }

            @Override
            public void onAdShow(INativeTempletAdView nativeTempletAdView) {
                // SDK-side show and click events are forwarded to the same listener as the
                // renderer's callbacks.
                adParamInternal.getAdListener().onShowSuccess();
            }

            @Override
            public void onAdClose(INativeTempletAdView nativeTempletAdView) {
                // An SDK-initiated close destroys and clears the stored renderer before notifying,
                // the same order as closeInterstitial.
                removeInterstitial(adParamInternal);
                adParamInternal.getAdListener().onClose();
            }

            @Override
            public void onRenderFailed(NativeAdError nativeAdError, INativeTempletAdView nativeTempletAdView) {
                // A render failure, which can only follow exposure, is reported as a show failure
                // (3000) rather than a load failure.
                AdError adError = new AdError(3000);
                adError.setSdkCode(nativeAdError.getCode());
                adError.setSdkMsg(nativeAdError.getMsg());
                adParamInternal.getAdListener().onShowFailed(adError);
            }

            @Override
            public void onRenderSuccess(INativeTempletAdView nativeTempletAdView) {

            }
        });
        nativeTempletAd.loadAd();
    }

    @Override
    protected void openInterstitial(Activity activity, IAdParamInternal adParamInternal) {
        try {
            // A missing renderer or any throwable clears the key and reports show failure 3003
            // with "no ad" or the exception text.
            NativeTempInterstitial interstitialAd = (NativeTempInterstitial) adParamInternal.getUserParam("interstitialAd");
            if (interstitialAd != null) {
                interstitialAd.show();
            } else {
                removeInterstitial(adParamInternal);
                adParamInternal.getAdListener().onShowFailed(new AdError(3003, "no ad"));
            }
        } catch (Throwable e) {
            removeInterstitial(adParamInternal);
            adParamInternal.getAdListener().onShowFailed(new AdError(3003, e.toString()));
        }

    }

    @Override
    protected void closeInterstitial(Activity activity, IAdParamInternal adParamInternal) {
        removeInterstitial(adParamInternal);
        adParamInternal.getAdListener().onClose();
    }

    /**
     * Destroy errors are only printed, so the interstitialAd key is removed on every path.
     */
    private void removeInterstitial(IAdParamInternal adParamInternal) {
        try {
            NativeTempInterstitial interstitialAd = (NativeTempInterstitial) adParamInternal.getUserParam("interstitialAd");
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        adParamInternal.removeUserParam("interstitialAd");
    }

    @Override
    public String getAdAgentName() {
        return AGENTNAME;
    }

}
