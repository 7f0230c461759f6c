// Stand-in for the market SDK's HomeParams: the market-home request ("gb", "enter_id", "operator").
package com.oppo.market.params;

import java.util.Map;

public final class HomeParams extends MapParams {

    private HomeParams(Map<String, Object> map) {
        super(map);
    }

    public static HomeParams from(Map<String, Object> params) {
        return new HomeParams(params);
    }

    public String getGb() {
        return string("gb");
    }
}
