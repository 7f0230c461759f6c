// Stand-in for the ad SDK's reward video parameters: the fetch timeout.
package com.oppo.mobad.api.params;

public final class RewardVideoAdParams {

    private static final long DEFAULT_FETCH_TIMEOUT = 3000L;

    public final long fetchTimeout;

    private RewardVideoAdParams(long fetchTimeout) {
        this.fetchTimeout = fetchTimeout;
    }

    @Override
    public String toString() {
        return "RewardVideoAdParams{fetchTimeout=" + fetchTimeout + "}";
    }

    public static final class Builder {

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams(DEFAULT_FETCH_TIMEOUT);
        }
    }
}
