/*
 * Handles the answer to an attempt to open an instant app from an ad click. A code of 1 counts as
 * success, and any other code falls back to opening the material's target URL as a web page.
 * Either way, the code is written under "jumpRet" into the given params map before the click is
 * reported with it.
 */
package com.oppo.mobad.interad;

import com.instant.sdk.open.callback.JumpCallback;
import com.oppo.cmn.base.log.Logger;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialData;
import com.oppo.mobad.util.AdReportHelper;

import java.util.Map;

final class InstantJumpCallback extends JumpCallback {
    final InterBaseAd owner;

    final Map params;

    final MaterialData material;

    final AdItemData adItemData;

    final boolean needDirect;

    final int[] clickPosition;

    InstantJumpCallback(InterBaseAd interBaseAd, Map params, MaterialData material,
            AdItemData adItemData, boolean needDirect, int[] clickPosition) {
        owner = interBaseAd;
        this.params = params;
        this.material = material;
        this.adItemData = adItemData;
        this.needDirect = needDirect;
        this.clickPosition = clickPosition;
    }

    @Override
    public final void onResponse(JumpCallback.Response response) {
        // A null response is neither logged nor reported, so no click event is sent for it.
        if (response != null) {
            Logger.debug("InterBaseAd", "handleInstantAndSTEvent onResponse code = " + response.getCode() + ",msg = "
                    + (response.getMsg() == null ? "null" : response.getMsg()));
            String result = "handleInstantAndSTEvent open instant fail.open web";
            if (1 == response.getCode()) {
                params.put("jumpRet", "1");
                result = "handleInstantAndSTEvent open instant success.";
            } else {
                owner.openWebUrl(material.getTargetUrl(), adItemData, needDirect, clickPosition);
                // The raw failure code is stored, e.g. a response code of -1 gives jumpRet "-1".
                params.put("jumpRet", String.valueOf(response.getCode()));
            }
            Logger.debug("InterBaseAd", result);
            AdReportHelper.reportClick(owner.context, owner.posId, adItemData, material, needDirect, clickPosition,
                    params);
        }
    }
}
