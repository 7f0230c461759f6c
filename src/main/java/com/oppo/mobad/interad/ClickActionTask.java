/*
 * Dispatches an ad click by the click action type of the item's first material. Types 1 to 6 each
 * call a matching open, download or custom handler on the owner, and other values, a null item or
 * a null material do nothing. For type 2 from a "third_cpd" source, the click is parked in the
 * owner's pending fields and a package channel fetch starts with the owner as callback. The
 * landing page then opens later, from that result.
 */
package com.oppo.mobad.interad;

import com.oppo.cmn.base.log.Logger;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialData;

import java.util.Map;

final class ClickActionTask implements Runnable {
    final InterBaseAd owner;

    final AdItemData adItemData;

    final boolean needDirect;

    final int[] clickPosition;

    final Map extras;

    ClickActionTask(InterBaseAd interBaseAd, AdItemData adItemData, boolean needDirect, int[] clickPosition,
            Map extras) {
        owner = interBaseAd;
        this.adItemData = adItemData;
        this.needDirect = needDirect;
        this.clickPosition = clickPosition;
        this.extras = extras;
    }

    @Override
    public final void run() {
        Logger.debug("InterBaseAd",
                "handleAdClickActionAndSTEvent adItemData=" + (adItemData == null ? "null" : adItemData.toString()));
        if (adItemData != null) {
            String adSource = adItemData.getAdSource();
            // Only the first material decides the action, and a null first material ends the task
            // without calling the owner.
            MaterialData materialData = adItemData.getMaterials().get(0);
            if (materialData != null) {
                switch (materialData.getClickActionType()) {
                    case 1:
                        owner.openDeepLink(adItemData, materialData, needDirect, clickPosition, extras);
                        return;
                    case 2:
                        if ("third_cpd".equalsIgnoreCase(adSource)) {
                            // 先拉取下载包的渠道，结果回调后再打开落地页
                            owner.pendingAdItemData = adItemData;
                            owner.pendingNeedDirect = needDirect;
                            owner.pendingClickPosition = clickPosition;
                            owner.pendingMaterial = materialData;
                            owner.pendingExtras = extras;
                            owner.pkgFetcher.fetch(materialData.getDownloadPkgName(), owner);
                            return;
                        }
                        // Other sources open the landing page at once, using the channel already
                        // stored on the material.
                        owner.openLandingPage(adItemData, materialData, materialData.getPkgChannel(), needDirect,
                                clickPosition, extras);
                        return;
                    case 3:
                        owner.downloadApp(adItemData, materialData, needDirect, clickPosition, extras);
                        return;
                    case 4:
                        owner.openMiniProgram(adItemData, materialData, needDirect, clickPosition, extras);
                        return;
                    case 5:
                        owner.handleCustomAction(adItemData, materialData, needDirect, clickPosition, extras);
                        return;
                    case 6:
                        owner.openWebView(adItemData, materialData, needDirect, clickPosition, extras);
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
