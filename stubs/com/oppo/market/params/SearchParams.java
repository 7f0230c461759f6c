// Stand-in for the market SDK's SearchParams: the search request ("app_name", "pkg", "start_download", "gb", "enter_id", "operator", "match_type").
package com.oppo.market.params;

import java.util.Map;

public final class SearchParams extends MapParams {

    private SearchParams(Map<String, Object> map) {
        super(map);
    }

    public static SearchParams from(Map<String, Object> params) {
        return new SearchParams(params);
    }

    public String getAppName() {
        return string("app_name");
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
}
