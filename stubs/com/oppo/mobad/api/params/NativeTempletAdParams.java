// Stand-in for the ad SDK's template ad settings: the width the template is drawn at.
package com.oppo.mobad.api.params;

public final class NativeTempletAdParams {

    /** Width in dp; the template fills its parent's width when no settings are given. */
    public final int widthDp;

    public NativeTempletAdParams(int widthDp) {
        this.widthDp = widthDp;
    }
}
