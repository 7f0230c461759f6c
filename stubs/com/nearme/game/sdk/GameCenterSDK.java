// Stand-in for the OPPO game-center SDK (com.nearme.game.sdk.GameCenterSDK): keeps the app secret
// and shows the exit confirmation dialog.
package com.nearme.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nearme.game.sdk.callback.GameExitCallback;

public class GameCenterSDK {
    private static GameCenterSDK sInstance;

    private final String mAppSecret;

    private GameCenterSDK(String appSecret) {
        mAppSecret = appSecret;
    }

    public static void init(String appSecret, Context context) {
        sInstance = new GameCenterSDK(appSecret);
    }

    public static GameCenterSDK getInstance() {
        return sInstance;
    }

    /**
     * Asks the player to confirm; the confirm button calls exitGame(), the other one only closes.
     */
    public void onExit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.exitGame();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
