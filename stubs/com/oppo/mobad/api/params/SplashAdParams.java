// Stand-in for the ad SDK's splash parameters: fetch timeout, and the title and description of the preload page.
package com.oppo.mobad.api.params;

public final class SplashAdParams {

    public final long fetchTimeout;

    public final String title;

    public final String desc;

    /** The preload page (title and description while the ad is fetched) is shown when a title is given. */
    public final boolean showPreLoadPage;

    private SplashAdParams(Builder builder) {
        fetchTimeout = builder.fetchTimeout;
        title = builder.title;
        desc = builder.desc;
        showPreLoadPage = title != null && !title.isEmpty();
    }

    @Override
    public String toString() {
        return "SplashAdParams{fetchTimeout=" + fetchTimeout + ",title=" + title + ",desc=" + desc + "}";
    }

    public static final class Builder {

        private long fetchTimeout = 3000L;

        private String title;

        private String desc;

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
