package com.oppo.market.router;

import android.net.Uri;

/**
 * The softmarket:// pre-download link of markets from 4600 on.
 */
final class PreDownloadUriBuilder {

    private PreDownloadUriBuilder() {
    }

    static String build(long pid, String pkg, int actionType, String enterId, String operator, String matchType, int intentFrom) {
        // Like the detail link: enter_params segments joined with '^', the match type left out when empty
        String enterParams = "out_operator#" + operator + (ActivityLauncher.isEmpty(matchType) ? "" : "^out_match_type#" + matchType);
        String params = "out_pid=" + pid + "&out_package_name=" + pkg + "&out_action_type=" + actionType
                + "&out_intent_from=" + intentFrom + "&enter_id=" + enterId + "&enter_params=" + enterParams;
        // The whole params string is encoded once, so its '&', '=', '#' and '^' stay inside the
        // single params value.
        return "softmarket://market_predownload?params=" + Uri.encode(params);
    }
}
