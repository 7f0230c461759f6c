package com.oppo.mobad.interad;

import com.oppo.cmn.base.log.Logger;

/**
 * Called after the package channel fetch and resumes the click that ClickActionTask left pending
 * on owner.
 */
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
        String tag = "InterBaseAd";
        StringBuilder builder = new StringBuilder().append("fetchPkgChannel onResult downloadPkgName=").append(
                this.pkgName == null ? "null" : this.pkgName).append(",pkgChannel=");
        String channel = this.pkgChannel;
        Logger.debug(tag, builder.append(channel == null ? "null" : channel).toString());
        // The pending fields are read from owner at run time, so a later click that overwrites
        // them changes what opens here.
        owner.openLandingPage(owner.pendingAdItemData, owner.pendingMaterial, pkgChannel, owner.pendingNeedDirect,
                owner.pendingClickPosition, owner.pendingExtras);
    }
}
