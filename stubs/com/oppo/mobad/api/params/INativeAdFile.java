// Stand-in for the ad SDK's native ad file: where an icon or image of a native ad is.
package com.oppo.mobad.api.params;

public interface INativeAdFile {

    String getUrl();
}
