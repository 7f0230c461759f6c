// Stand-in for OPPO's core text utility (com.oppo.cmn.core.text.StringUtil): string checks.
package com.oppo.cmn.core.text;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
