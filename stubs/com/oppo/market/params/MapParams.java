// Stand-in for the market SDK's parameter reading: values from the request map, numbers and booleans as boxed values or strings.
package com.oppo.market.params;

import java.util.Map;

abstract class MapParams {
    private final Map<String, Object> map;

    MapParams(Map<String, Object> map) {
        this.map = map;
    }

    /** Every request carries the market's entry id and the operator. */
    public String getEnterId() {
        return string("enter_id");
    }

    public String getOperator() {
        return string("operator");
    }

    String string(String key) {
        Object v = map.get(key);
        return v == null ? null : v.toString();
    }

    long number(String key) {
        Object v = map.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return v == null ? 0L : Long.parseLong(v.toString().trim());
    }

    boolean flag(String key) {
        Object v = map.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v != null && ("true".equalsIgnoreCase(v.toString().trim()) || "1".equals(v.toString().trim()));
    }
}
