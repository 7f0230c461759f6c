// Stand-in for the market SDK's PreDownloadParams: the pre-download request ("pid", "pkg", "action_type", "enter_id", "operator", "match_type").
package com.oppo.market.params;

import java.util.Map;

public final class PreDownloadParams extends MapParams {

    private PreDownloadParams(Map<String, Object> map) {
        super(map);
    }

    public static PreDownloadParams from(Map<String, Object> params) {
        return new PreDownloadParams(params);
    }

    public long getPid() {
        return number("pid");
    }

    public String getPackageName() {
        return string("pkg");
    }

    public int getActionType() {
        return (int) number("action_type");
    }

    public String getMatchType() {
        return string("match_type");
    }
}
