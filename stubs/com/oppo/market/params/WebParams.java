// Stand-in for the market SDK's WebParams: the web-page request ("url", "gb", "enter_id", "operator", "match_type", "ext_module").
package com.oppo.market.params;

import java.util.Map;

public final class WebParams extends MapParams {

    private WebParams(Map<String, Object> map) {
        super(map);
    }

    public static WebParams from(Map<String, Object> params) {
        return new WebParams(params);
    }

    public String getUrl() {
        return string("url");
    }

    public String getGb() {
        return string("gb");
    }

    public String getMatchType() {
        return string("match_type");
    }

    public String getExtModule() {
        return string("ext_module");
    }
}
