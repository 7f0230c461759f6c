// Stand-in for the ad SDK's init parameters: the debug switch.
package com.oppo.mobad.api;

public final class InitParams {

    public final boolean debug;

    private InitParams(Builder builder) {
        debug = builder.debug;
    }

    public static final class Builder {

        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public InitParams build() {
            return new InitParams(this);
        }
    }
}
