// Stand-in for the market SDK's DetailParams: the app-detail request ("pid", "pkg", "start_download", "gb", "enter_id", "operator", "match_type", "ext_module").
package com.oppo.market.params;

import java.util.Map;

public final class DetailParams extends MapParams {

    private DetailParams(Map<String, Object> map) {
        super(map);
    }

    public static DetailParams from(Map<String, Object> params) {
        return new DetailParams(params);
    }

    public long getPid() {
        return number("pid");
    }

    public String getPackageName() {
        return string("pkg");
    }

    public boolean isStartDownload() {
        return flag("start_download");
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
