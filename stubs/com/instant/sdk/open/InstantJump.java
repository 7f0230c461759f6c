// Stand-in for the instant-jump service: opens an instant (mini program) URL with ACTION_VIEW when an installed app resolves it (code 1); answers code -1 otherwise.
package com.instant.sdk.open;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.instant.sdk.open.callback.JumpCallback;

public final class InstantJump {

    public static final int CODE_SUCCESS = 1;

    public static final int CODE_UNRESOLVED = -1;

    private InstantJump() {
    }

    public static void jump(Context context, String url, JumpCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (url == null || context.getPackageManager().resolveActivity(intent, 0) == null) {
            callback.onResponse(new JumpCallback.Response(CODE_UNRESOLVED, "no app opens " + url));
            return;
        }
        context.startActivity(intent);
        callback.onResponse(new JumpCallback.Response(CODE_SUCCESS, "opened"));
    }
}
