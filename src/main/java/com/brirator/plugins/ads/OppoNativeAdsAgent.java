/*
 * Adapts native ads from the com.oppo.mobad SDK to the framework's BaseAdAgent contract for
 * splash, interstitial, banner and raw native-data requests. Splash, interstitial and banner
 * requests fetch data through NativeLoadData. Each wraps the loaded INativeAdData in an INativeAd
 * adapter and hands that adapter to a framework renderer (NativeSplash, NativeInterstitial or
 * NativeBanner), whose callbacks are forwarded to the request's ad listener. SDK setup goes
 * through the OppoAdsAgent singleton. Between load and open, interstitial and banner renderers are
 * kept on the IAdParamInternal under fixed user-param keys, and the remove helpers destroy and
 * clear them.
 */
package com.brirator.plugins.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.BaseAdAgent;
import com.brirator.framework.ads.INativeAd;
import com.brirator.framework.ads.NativeAdFactory;
import com.brirator.framework.ads.NativeAdParam;
import com.brirator.framework.ads.internal.IAdParamInternal;
import com.brirator.framework.ads.internal.IAdSourceParamInternal;
import com.brirator.framework.ads.internal.NativeBanner;
import com.brirator.framework.ads.internal.NativeBannerListener;
import com.brirator.framework.ads.internal.NativeInterstitial;
import com.brirator.framework.ads.internal.NativeInterstitialListener;
import com.brirator.framework.ads.internal.NativeSplash;
import com.brirator.framework.ads.internal.NativeSplashListener;
import com.brirator.plugins.ads.oppo.NativeLoadData;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.INativeAdFile;
import com.oppo.mobad.api.params.NativeAdError;

import java.util.List;

/**
 * Singleton agent; the only static state is the instance itself, and everything per request lives
 * on the IAdParamInternal passed into each method.
 */
public class OppoNativeAdsAgent extends BaseAdAgent {

    public static final  String TAG = "OppoAdsAgent";

    /**
     * Returned by getAdAgentName to identify this agent to the framework.
     */
    public static final String AGENTNAME = "OPPONative";

    // 使用单例
    private static OppoNativeAdsAgent mInstance;

    /**
     * Lazily creates the instance on the first call and returns that same object on every later
     * call.
     */
    public static OppoNativeAdsAgent getInstance() {
        if (mInstance == null) {
            mInstance = new OppoNativeAdsAgent();
        }
        return mInstance;
    }

    /**
     * Returns false without calling onInitFinish when the SDK reports the device as unsupported.
     * Only on a supported device does it signal init completion and return true.
     */
    @Override
    public boolean init(Activity context) {
        boolean support = MobAdManager.getInstance().isSupportedMobile();
        if (!support) {
            return false;
        }
        onInitFinish();
        return true;
    }

    /**
     * Only initializes the SDK with the source's app id and discards the result. loadInterstitial
     * and loadBanner call initSdk again and report error 1001 if it fails there.
     */
    @Override
    protected void loadAdSource(Activity activity, IAdSourceParamInternal sourceParamInternal) {
        initSdk(activity ,sourceParamInternal.getAppId());
    }

    /**
     * Every placement method in this agent routes SDK setup through this call to the OppoAdsAgent
     * instance; true means setup succeeded for the given app id.
     */
    protected boolean initSdk(Activity activity ,String appId){
        return OppoAdsAgent.getInstance().initSdk(activity, appId);
    }

    /**
     * Splash loading only checks SDK setup, reporting success with no ad data fetched or error
     * 1001 on failure. The actual fetch and display both happen in openSplash.
     */
    @Override
    protected void loadSplash(Activity activity, IAdParamInternal splashParamInternal) {
        boolean isSuccess = initSdk(activity ,splashParamInternal.getAppId());
        if (isSuccess) {
            splashParamInternal.getAdListener().onLoadSuccess();
        } else {
            splashParamInternal.getAdListener().onLoadFail(new AdError(1001));
        }
    }

    /**
     * Fetches data for the placement and, when at least one item is available, reports load
     * success, wraps the item and shows it immediately as a NativeSplash. Unlike interstitial and
     * banner, nothing is stored on the param for a later open or close.
     */
    @Override
    protected void openSplash(final Activity activity, final IAdParamInternal adParamInternal) {
        NativeLoadData.load(activity, adParamInternal.getAdPlacementId(), new NativeLoadData.AdLoadListener() {
            @Override
            public void onLoadSuccess() {
                // The success callback is not taken as proof of data. The cached count for this
                // placement id is checked, and zero items ends the request with error 3000 instead
                // of a show.
                if (NativeLoadData.getLoadedDataSize(adParamInternal.getAdPlacementId()) > 0) {
                    adParamInternal.getAdListener().onLoadSuccess();

                    // The same placement id keys both the size check above and this lookup, so the
                    // item wrapped below is one belonging to this placement.
                    final INativeAdData nativeAdData = NativeLoadData.useLoadedData(adParamInternal.getAdPlacementId());
                    // The adapter passes the title and description straight through. Icon and
                    // image resolve to the first file's URL, or null when the list is null or
                    // empty, and the logo is an empty string. Exposure and click go back to the
                    // SDK's onAdShow and onAdClick with the shown view.
                    INativeAd nativeAd = new INativeAd() {
                        @Override
                        public boolean isApp() {
                            // Interaction type 2 is the only value for which isApp is true; every
                            // other type yields false.
                            return nativeAdData.getInteractionType() == 2;
                        }

                        @Override
                        public boolean isAppInstalled() {
                            // Install state is never queried, so this always reports not
                            // installed.
                            return false;
                        }

                        @Override
                        public String getTitle() {
                            return nativeAdData.getTitle();
                        }

                        @Override
                        public String getDesc() {
                            return nativeAdData.getDesc();
                        }

                        @Override
                        public String getIconUrl() {
                            // Example: icon files [a, b] give a's URL, while a null or empty list
                            // gives null rather than an index exception.
                            if (nativeAdData.getIconFiles() != null
                                    && nativeAdData.getIconFiles().size() > 0) {
                                INativeAdFile file = nativeAdData.getIconFiles().get(0);
                                return file.getUrl();
                            }
                            return null;
                        }

                        @Override
                        public String getImgUrl() {
                            if (nativeAdData.getImgFiles() != null
                                    && nativeAdData.getImgFiles().size() > 0) {
                                INativeAdFile file = nativeAdData.getImgFiles().get(0);
                                return file.getUrl();
                            }
                            return null;
                        }

                        @Override
                        public String getLogoUrl() {
                            // An empty string is returned here, whereas the raw native-data
                            // adapter in loadNativeAdData supplies a fixed logo URL.
                            return "";
                        }

                        @Override
                        public void onExposured(View adView) {
                            nativeAdData.onAdShow(adView);
                        }

                        @Override
                        public void onClicked(View adView) {
                            nativeAdData.onAdClick(adView);
                        }

                        // No SDK resource is released here; the INativeAdData has no destroy call
                        // in this adapter.
                        @Override
                        public void destroy() {

                        }
                    };

                    // Each renderer callback is forwarded unchanged to the request's listener, so
                    // the caller sees show, failure, close and click through one listener.
                    NativeSplash splash = new NativeSplash(activity, nativeAd, new NativeSplashListener() {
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
                    // Shown inside the same load callback, so for splash the fetch and the show
                    // are a single step triggered by openSplash.
                    splash.show(activity);

                } else {
                    adParamInternal.getAdListener().onLoadFail(new AdError(3000));
                }
            }

            @Override
            public void onLoadFail(NativeAdError nativeAdError) {
                // An SDK load failure becomes framework error 3000 carrying the SDK's own code and
                // message, so the underlying cause stays visible to the caller.
                AdError adError = new AdError(3000);
                adError.setSdkCode(nativeAdError.getCode());
                adError.setSdkMsg(nativeAdError.getMsg());
                adParamInternal.getAdListener().onLoadFail(adError);
            }
        });
    }

    //***************Interstitial********************
    @Override
    protected void loadInterstitial(final Activity activity, final IAdParamInternal adParamInternal) {
        // Interstitial loading checks SDK setup first and ends with error 1001 before any fetch if
        // that fails.
        boolean isSuccess = initSdk(activity ,adParamInternal.getAppId());
        if (!isSuccess) {
            adParamInternal.getAdListener().onLoadFail(new AdError(1001));
            return;
        }

        NativeLoadData.load(activity, adParamInternal.getAdPlacementId(), new NativeLoadData.AdLoadListener() {
            @Override
            public void onLoadSuccess() {
                // Same zero-item guard as splash. Here the renderer is built now but not shown
                // until openInterstitial.
                if (NativeLoadData.getLoadedDataSize(adParamInternal.getAdPlacementId()) > 0) {
                    final INativeAdData nativeAdData = NativeLoadData.useLoadedData(adParamInternal.getAdPlacementId());
                    // Same adapter shape as in openSplash, with first-file icon and image URLs, an
                    // empty logo, and exposure and click forwarded to the SDK.
                    INativeAd nativeAd = new INativeAd() {
                        @Override
                        public boolean isApp() {
                            return nativeAdData.getInteractionType() == 2;
                        }

                        @Override
                        public boolean isAppInstalled() {
                            return false;
                        }

                        @Override
                        public String getTitle() {
                            return nativeAdData.getTitle();
                        }

                        @Override
                        public String getDesc() {
                            return nativeAdData.getDesc();
                        }

                        @Override
                        public String getIconUrl() {
                            if (nativeAdData.getIconFiles() != null
                                    && nativeAdData.getIconFiles().size() > 0) {
                                INativeAdFile file = nativeAdData.getIconFiles().get(0);
                                return file.getUrl();
                            }
                            return null;
                        }

                        @Override
                        public String getImgUrl() {
                            if (nativeAdData.getImgFiles() != null
                                    && nativeAdData.getImgFiles().size() > 0) {
                                INativeAdFile file = nativeAdData.getImgFiles().get(0);
                                return file.getUrl();
                            }
                            return null;
                        }

                        @Override
                        public String getLogoUrl() {
                            return "";
                        }

                        @Override
                        public void onExposured(View adView) {
                            nativeAdData.onAdShow(adView);
                        }

                        @Override
                        public void onClicked(View adView) {
                            nativeAdData.onAdClick(adView);
                        }

                        @Override
                        public void destroy() {

                        }
                    };
                    // Renderer callbacks are forwarded to the listener as in splash. Show is
                    // deferred to openInterstitial.
                    NativeInterstitial interstitialAd = new NativeInterstitial(activity, nativeAd, new NativeInterstitialListener() {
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

                    // Stored under the interstitialAd key, which openInterstitial and
                    // removeInterstitial read back. Open must therefore receive the same param
                    // object that was loaded.
                    adParamInternal.setUserParam("interstitialAd", interstitialAd);
                    // Success is reported only after the renderer is stored, so a listener that
                    // opens right away in this callback finds it.
                    adParamInternal.getAdListener().onLoadSuccess();
                } else {
                    adParamInternal.getAdListener().onLoadFail(new AdError(3000));
                }
            }

            @Override
            public void onLoadFail(NativeAdError nativeAdError) {
                // Interstitial load failures use code 3001, while splash and banner use 3000; the
                // SDK code and message are attached in each case.
                AdError adError = new AdError(3001);
                adError.setSdkCode(nativeAdError.getCode());
                adError.setSdkMsg(nativeAdError.getMsg());
                adParamInternal.getAdListener().onLoadFail(adError);
            }
        });

    }

    @Override
    protected void openInterstitial(Activity activity, IAdParamInternal adParamInternal) {
        // A missing renderer, or any throwable from the cast or from show, clears the key and
        // reports show failure 3003. The message is "no ad" or the exception text.
        try {
            NativeInterstitial interstitialAd = (NativeInterstitial) adParamInternal.getUserParam("interstitialAd");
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
        // The renderer is destroyed and the key cleared before the listener hears onClose, so a
        // reload started from onClose finds no stale entry.
        removeInterstitial(adParamInternal);
        adParamInternal.getAdListener().onClose();
    }

    /**
     * Destroy errors are only printed, so the key removal after the try block still runs on every
     * path.
     */
    private void removeInterstitial(IAdParamInternal adParamInternal) {
        try {
            NativeInterstitial interstitialAd = (NativeInterstitial) adParamInternal.getUserParam("interstitialAd");
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        adParamInternal.removeUserParam("interstitialAd");
    }

    //***************Banner********************
    @Override
    protected void loadBanner(final Activity activity, final IAdParamInternal adParamInternal) {
        // Same SDK setup guard as loadInterstitial: a failed init reports 1001 and no fetch is
        // made.
        boolean isSuccess = initSdk(activity ,adParamInternal.getAppId());
        if (!isSuccess) {
            adParamInternal.getAdListener().onLoadFail(new AdError(1001));
            return;
        }

        NativeLoadData.load(activity, adParamInternal.getAdPlacementId(), new NativeLoadData.AdLoadListener() {
            @Override
            public void onLoadSuccess() {
                if (NativeLoadData.getLoadedDataSize(adParamInternal.getAdPlacementId()) > 0) {
                    // One item for this placement is wrapped in the same adapter shape used for
                    // splash and interstitial.
                    final INativeAdData nativeAdData = NativeLoadData.useLoadedData(adParamInternal.getAdPlacementId());
                    INativeAd nativeAd = new INativeAd() {
                        @Override
                        public boolean isApp() {
                            return nativeAdData.getInteractionType() == 2;
                        }

                        @Override
                        public boolean isAppInstalled() {
                            return false;
                        }

                        @Override
                        public String getTitle() {
                            return nativeAdData.getTitle();
                        }

                        @Override
                        public String getDesc() {
                            return nativeAdData.getDesc();
                        }

                        @Override
                        public String getIconUrl() {
                            if (nativeAdData.getIconFiles() != null
                                    && nativeAdData.getIconFiles().size() > 0) {
                                INativeAdFile file = nativeAdData.getIconFiles().get(0);
                                return file.getUrl();
                            }
                            return null;
                        }

                        @Override
                        public String getImgUrl() {
                            if (nativeAdData.getImgFiles() != null
                                    && nativeAdData.getImgFiles().size() > 0) {
                                INativeAdFile file = nativeAdData.getImgFiles().get(0);
                                return file.getUrl();
                            }
                            return null;
                        }

                        @Override
                        public String getLogoUrl() {
                            return "";
                        }

                        @Override
                        public void onExposured(View adView) {
                            nativeAdData.onAdShow(adView);
                        }

                        @Override
                        public void onClicked(View adView) {
                            nativeAdData.onAdClick(adView);
                        }

                        @Override
                        public void destroy() {

                        }
                    };
                    NativeBanner bannerAd = new NativeBanner(activity, nativeAd, new NativeBannerListener() {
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

                    // Stored under the bannerAd key for openBanner and removeBanner. Success
                    // follows storage for the same reason as in loadInterstitial.
                    adParamInternal.setUserParam("bannerAd", bannerAd);
                    adParamInternal.getAdListener().onLoadSuccess();
                } else {
                    adParamInternal.getAdListener().onLoadFail(new AdError(3000));
                }
            }

            @Override
            public void onLoadFail(NativeAdError nativeAdError) {
                // Banner load failures report 3000 with the SDK's code and message.
                AdError adError = new AdError(3000);
                adError.setSdkCode(nativeAdError.getCode());
                adError.setSdkMsg(nativeAdError.getMsg());
                adParamInternal.getAdListener().onLoadFail(adError);
            }
        });
    }

    @Override
    protected void openBanner(Activity activity, IAdParamInternal adParamInternal) {

        // The banner is passed to the base class's showAdView before its own show call. The
        // failure handling matches openInterstitial, using code 3003.
        try {
            NativeBanner bannerAd = (NativeBanner) adParamInternal.getUserParam("bannerAd");
            if (bannerAd != null) {
               showAdView(adParamInternal, bannerAd);
                bannerAd.show();
            } else {
                removeBanner(adParamInternal);
                adParamInternal.getAdListener().onShowFailed(new AdError(3003, "no ad"));
            }
        } catch (Throwable e) {
            removeBanner(adParamInternal);
            adParamInternal.getAdListener().onShowFailed(new AdError(3003, e.toString()));
        }

    }

    @Override
    protected void closeBanner(Activity activity, IAdParamInternal adParamInternal) {
        // Removal runs before onClose, so the listener sees the banner already detached and
        // cleared.
        removeBanner(adParamInternal);
        adParamInternal.getAdListener().onClose();
    }

    /**
     * Undoes openBanner in reverse order: removeAdView first, then destroy. The bannerAd key is
     * cleared even if either step throws.
     */
    private void removeBanner(IAdParamInternal adParamInternal) {
        try {
            NativeBanner bannerAd = (NativeBanner) adParamInternal.getUserParam("bannerAd");
            if (bannerAd != null) {
                removeAdView(adParamInternal, bannerAd);
                bannerAd.destroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        adParamInternal.removeUserParam("bannerAd");
    }

    @Override
    protected void loadNativeAdData(Activity activity, final NativeAdParam nativeAdParam, int count) {
        // The NativeAdParam's ad id is used as the SDK code id for this raw native-data request.
        final String codeId = nativeAdParam.getAdId();

            // Unlike the other placements, this path does not call initSdk or NativeLoadData. It
            // creates its own SDK NativeAd and receives items directly in the listener.
            NativeAd nativeAd = new NativeAd(activity, codeId, new INativeAdListener() {
                @Override
                public void onAdSuccess(List list) {
                    // A null list produces nothing. Otherwise the size is logged and every item in
                    // the list is handled in order.
                    if (list != null) {
                        Log.i("INativeAdListener", "loadNativeAdData onAdSuccess: " + list.size());
                        for (Object o : list) {
                            final INativeAdData iNativeAdData = (INativeAdData)o;
                            // Null entries are skipped, and each remaining item yields one
                            // framework native-data entry for nativeAdParam through
                            // NativeAdFactory.
                            if (o != null) {
                               NativeAdFactory.createNativeAdData(nativeAdParam, new INativeAd() {
                                   @Override
                                   public boolean isApp() {
                                       return iNativeAdData.getInteractionType() == 2;
                                   }

                                   @Override
                                   public boolean isAppInstalled() {
                                       return false;
                                   }

                                   @Override
                                   public String getTitle() {
                                       return iNativeAdData.getTitle();
                                   }

                                   @Override
                                   public String getDesc() {
                                       return iNativeAdData.getDesc();
                                   }

                                   @Override
                                   public String getIconUrl() {

                                       if (iNativeAdData.getIconFiles() != null
                                               && iNativeAdData.getIconFiles().size() > 0) {
                                           INativeAdFile file = iNativeAdData.getIconFiles().get(0);
                                           return file.getUrl();
                                       }

                                       return null;
                                   }

                                   @Override
                                   public String getImgUrl() {
                                       if (iNativeAdData.getImgFiles() != null
                                               && iNativeAdData.getImgFiles().size() > 0) {
                                           INativeAdFile file = iNativeAdData.getImgFiles().get(0);
                                           return file.getUrl();
                                       }

                                       return null;
                                   }

                                   @Override
                                   public String getLogoUrl() {
                                       // Unlike the adapters for splash, interstitial and banner,
                                       // this one reports a fixed logo image URL instead of an
                                       // empty string.
                                       return "http://cdn.example/share/native_tag.png";
                                   }

                                   @Override
                                   public void onExposured(View adView) {
                                       iNativeAdData.onAdShow(adView);

                                   }

                                   @Override
                                   public void onClicked(View adView) {
                                       iNativeAdData.onAdClick(adView);
                                   }

                                   @Override
                                   public void destroy() {
                                   }
                               });
                            }
                        }
                    }

                }

                // Load failures and per-item errors are only logged, so no failure result reaches
                // nativeAdParam from this method.
                @Override
                public void onAdFailed(NativeAdError error) {
                    Log.i("INativeAdListener", "loadNativeAdData onAdFailed: " + error.toString());

                }

                @Override
                public void onAdError(NativeAdError error, INativeAdData adData) {
                    Log.i("INativeAdListener", "loadNativeAdData onAdError: " + error.toString());
                }
            });
            // Loading starts here, and results arrive later through the listener above.
            nativeAd.loadAd();

    }

    @Override
    public String getAdAgentName() {
        return AGENTNAME;
    }

}
