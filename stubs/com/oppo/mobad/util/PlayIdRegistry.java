// Stand-in for the ad SDK's play-id registry: how the video activity finds the ad that started it.
package com.oppo.mobad.util;

import com.oppo.mobad.biz.ui.listener.AdPlayListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayIdRegistry {

    private static final Map<String, AdPlayListener> LISTENERS = new ConcurrentHashMap<>();

    private PlayIdRegistry() {
    }

    public static void register(String playId, AdPlayListener listener) {
        LISTENERS.put(playId, listener);
    }

    public static AdPlayListener get(String playId) {
        return playId == null ? null : LISTENERS.get(playId);
    }

    public static void unregister(String playId) {
        if (playId != null) {
            LISTENERS.remove(playId);
        }
    }
}
