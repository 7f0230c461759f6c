// Stand-in for the ad SDK's template ad view: a view the SDK draws itself once rendered.
package com.oppo.mobad.api.params;

import android.view.View;

public interface INativeTempletAdView {

    View getAdView();

    void render();

    void destroy();
}
