// Stand-in for the ad SDK's package-channel fetch: answers a download package's channel from AdStore on a pool thread (null when none is stored).
package com.oppo.mobad.biz.core;

import com.oppo.cmn.core.thread.ThreadPool;

public final class PkgChannelFetcher {

    /** Receives the fetched channel. */
    public interface Callback {

        void onPkgChannelFetched(String pkgName, String pkgChannel);
    }

    public void fetch(final String pkgName, final Callback callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                callback.onPkgChannelFetched(pkgName, AdStore.getPkgChannel(pkgName));
            }
        });
    }
}
