// Stand-in for OPPO's common text utility (com.oppo.cmn.base.text.StringUtils): string checks.
package com.oppo.cmn.base.text;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
