// Stand-in for the ad SDK's ad fetch: answers a request for a placement from AdStore, code 10000 with the stored ad, or 10001 "no ad".
package com.oppo.mobad.biz.core;

import android.util.Log;

import com.oppo.cmn.core.thread.ThreadPool;
import com.oppo.mobad.biz.core.request.AdRequest;
import com.oppo.mobad.biz.ui.data.AdData;

public final class AdLoader {

    public static final int CODE_SUCCESS = 10000;

    public static final int CODE_NO_AD = 10001;

    private static final String TAG = "AdLoader";

    /** Receives a fetch result. */
    public interface Callback {

        void onResult(int code, String msg, AdData adData, Object... objs);
    }

    /**
     * With async the answer comes from a pool thread, as a network answer would; otherwise it comes before
     * this returns. The store answers at once, so the timeout is never reached.
     */
    public void fetch(final String posId, final AdRequest request, final Callback callback, long timeoutMs,
            boolean async) {
        Log.d(TAG, "fetch posId=" + posId + ",request=" + request + ",timeout=" + timeoutMs + ",async=" + async);
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                AdData adData = AdStore.get(posId);
                if (adData == null) {
                    callback.onResult(CODE_NO_AD, "no ad.", null);
                } else {
                    callback.onResult(CODE_SUCCESS, "", adData);
                }
            }
        };
        if (async) {
            ThreadPool.execute(answer);
        } else {
            answer.run();
        }
    }
}
