/*
 * Routes the game's ad requests to ad agent plugins. Every request moves to the main thread. There
 * request fetches or creates the AdParam for the key agent|type|appId|placement, points it at the
 * newest listener and looks up the agent. dispatch then picks the agent hook for the ad type and
 * action. A missing agent or an unsupported pair is reported to the listener as a load or show
 * failure. findAgent runs an agent's loadAdSource the first time that agent meets an app id. Both
 * collections are read and written only inside these main-thread runnables.
 */
package com.brirator.framework.ads;

import android.app.Activity;

import com.brirator.framework.LyActivityLoader;
import com.brirator.framework.LySdk;
import com.brirator.framework.LyThread;
import com.brirator.framework.base.BaseAgent;
import com.brirator.framework.ads.internal.IAdSourceParamInternal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Hands the game's ad requests (made through LySdk) to the ad agent of that name, on the main
 * thread with the game's activity. One param serves every request for the same agent, ad type,
 * app id and placement; its events go to the listener of the latest request.
 */
public final class AdManager {
    /**
     * These values index ACTIONS, so their order must match the array below.
     */
    private static final int LOAD = 0;
    private static final int OPEN = 1;
    private static final int CLOSE = 2;
    private static final String[] ACTIONS = {"load", "open", "close"};

    /**
     * Entries are never removed, so a param and its user params last for the whole process.
     */
    private static final Map<String, AdParam> sParams = new HashMap<>();
    /**
     * Holds agentName|appId pairs whose ad source has already been set up.
     */
    private static final Set<String> sLoadedSources = new HashSet<>();

    private AdManager() {
    }

    public static void load(String agentName, int adType, String appId, String placementId, AdListener listener) {
        request(LOAD, agentName, adType, appId, placementId, listener);
    }

    public static void open(String agentName, int adType, String appId, String placementId, AdListener listener) {
        request(OPEN, agentName, adType, appId, placementId, listener);
    }

    public static void close(String agentName, int adType, String appId, String placementId, AdListener listener) {
        request(CLOSE, agentName, adType, appId, placementId, listener);
    }

    /**
     * Native requests bypass sParams and use the NativeAdParam the game passes in.
     */
    public static void loadNativeAdData(final String agentName, final NativeAdParam param, final int count) {
        LyThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = LySdk.getInstance().getActivity();
                // The native param serves as the ad source, so its app id also triggers
                // loadAdSource on first use.
                BaseAdAgent agent = findAgent(agentName, activity, param);
                if (agent == null) {
                    param.getListener().onLoadFail(new AdError(AdError.NO_AGENT, "no ad agent " + agentName));
                    return;
                }
                agent.loadNativeAdData(activity, param, count);
            }
        });
    }

    private static void request(final int action, final String agentName, final int adType, final String appId,
                                final String placementId, final AdListener listener) {
        LyThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example key: agent "adx", interstitial, app "app1", placement "p9" gives
                // "adx|2|app1|p9"; a null id becomes the text "null".
                String key = agentName + "|" + adType + "|" + appId + "|" + placementId;
                AdParam param = sParams.get(key);
                if (param == null) {
                    param = new AdParam(appId, placementId);
                    sParams.put(key, param);
                }
                // The listener is replaced on every request. After load with L1 and then open with
                // L2, all later events of this param, including a late load result, go to L2.
                param.setAdListener(listener);

                Activity activity = LySdk.getInstance().getActivity();
                BaseAdAgent agent = findAgent(agentName, activity, param);
                if (agent == null) {
                    // fail picks onLoadFail or onShowFailed by the action.
                    fail(action, param, new AdError(AdError.NO_AGENT, "no ad agent " + agentName));
                } else {
                    dispatch(agent, action, adType, activity, param);
                }
            }
        });
    }

    /**
     * The plugin with this ad agent name, its ad source set up for the app id on first use; null
     * when there is none.
     */
    private static BaseAdAgent findAgent(String agentName, Activity activity, IAdSourceParamInternal source) {
        // The first plugin whose agent name matches exactly wins.
        for (BaseAgent plugin : LyActivityLoader.getPlugins(activity)) {
            if (plugin instanceof BaseAdAgent && ((BaseAdAgent) plugin).getAdAgentName().equals(agentName)) {
                BaseAdAgent agent = (BaseAdAgent) plugin;
                // Set.add is true only for a new pair, so loadAdSource runs once per agent and app
                // id across all ad types. The pair is marked before the call, so a throwing
                // loadAdSource is not retried.
                if (sLoadedSources.add(agentName + "|" + source.getAppId())) {
                    agent.loadAdSource(activity, source);
                }
                return agent;
            }
        }
        return null;
    }

    private static void dispatch(BaseAdAgent agent, int action, int adType, Activity activity, AdParam param) {
        // Only these ten type and action pairs have hooks; every other pair falls through to the
        // failure below.
        if (adType == LySdk.AD_SPLASH && action == LOAD) {
            agent.loadSplash(activity, param);
        } else if (adType == LySdk.AD_SPLASH && action == OPEN) {
            agent.openSplash(activity, param);
        } else if (adType == LySdk.AD_INTERSTITIAL && action == LOAD) {
            agent.loadInterstitial(activity, param);
        } else if (adType == LySdk.AD_INTERSTITIAL && action == OPEN) {
            agent.openInterstitial(activity, param);
        } else if (adType == LySdk.AD_INTERSTITIAL && action == CLOSE) {
            agent.closeInterstitial(activity, param);
        } else if (adType == LySdk.AD_BANNER && action == LOAD) {
            agent.loadBanner(activity, param);
        } else if (adType == LySdk.AD_BANNER && action == OPEN) {
            agent.openBanner(activity, param);
        } else if (adType == LySdk.AD_BANNER && action == CLOSE) {
            agent.closeBanner(activity, param);
        } else if (adType == LySdk.AD_VIDEO && action == LOAD) {
            agent.loadVideo(activity, param);
        } else if (adType == LySdk.AD_VIDEO && action == OPEN) {
            agent.openVideo(activity, param);
        } else {
            // Splash and video ads end by themselves and have no close; unknown types have nothing.
            fail(action, param, agent.notSupported(ACTIONS[action] + " of ad type " + adType));
        }
    }

    /**
     * Only LOAD has its own failure callback, so failed open and close requests are both reported
     * through onShowFailed.
     */
    private static void fail(int action, AdParam param, AdError error) {
        if (action == LOAD) {
            param.getAdListener().onLoadFail(error);
        } else {
            param.getAdListener().onShowFailed(error);
        }
    }
}
