/*
 * Resumes a click that was waiting for a download package's channel. It logs the fetched package
 * name and channel, then opens the landing page on the owner with the new channel and the click
 * context stored earlier in its pending fields.
 */
package com.oppo.mobad.interad;

import com.oppo.cmn.base.log.Logger;

final class FetchPkgChannelTask implements Runnable {
    final InterBaseAd owner;

    final String pkgName;

    final String pkgChannel;

    FetchPkgChannelTask(InterBaseAd interBaseAd, String pkgName, String pkgChannel) {
        owner = interBaseAd;
        this.pkgName = pkgName;
        this.pkgChannel = pkgChannel;
    }

    @Override
    public final void run() {
        Logger.debug("InterBaseAd", "fetchPkgChannel onResult downloadPkgName="
                + (this.pkgName == null ? "null" : this.pkgName) + ",pkgChannel="
                + (this.pkgChannel == null ? "null" : this.pkgChannel));
        owner.openLandingPage(owner.pendingAdItemData, owner.pendingMaterial, pkgChannel, owner.pendingNeedDirect,
                owner.pendingClickPosition, owner.pendingExtras);
    }
}
