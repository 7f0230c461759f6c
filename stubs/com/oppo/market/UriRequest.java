// Stand-in for the market SDK's UriRequest: a router request read from a plain map, key "path" the path, every other key a parameter.
package com.oppo.market;

import java.util.HashMap;
import java.util.Map;

public final class UriRequest {
    private final String path;
    private final Map<String, Object> params;

    private UriRequest(String path, Map<String, Object> params) {
        this.path = path;
        this.params = params;
    }

    public static UriRequest fromMap(Map<String, Object> map) {
        Map<String, Object> params = new HashMap<>(map);
        Object path = params.remove("path");
        return new UriRequest(path == null ? "" : path.toString(), params);
    }

    public String getPath() {
        return path;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
