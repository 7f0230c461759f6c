/*
 * Integrates the OPPO game center SDK with the LySdk framework. init starts the SDK with the
 * configured app secret and then registers two handlers on LySdk. The exit handler shows the SDK's
 * own exit screen and ends the process once exit is confirmed. The market handler opens the OPPO
 * store page through startActivityForResult and keeps the caller's callback. onActivityResult
 * later matches the reserved request code and fires that callback once. The static inited flag
 * becomes true only after every step succeeds.
 */
package com.brirator.plugins.market;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirator.framework.LyActivityLoader;
import com.brirator.framework.LySdk;
import com.brirator.framework.base.BaseAgent;
import com.brirator.framework.utils.SysConfig;
import com.nearme.game.sdk.GCInternalImpl;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.util.AppUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OppoMarketAgent extends BaseAgent {
    private static final String TAG = "OppoMarketAgent";
    /**
     * Static, so other code can check it through isSdkInited without an instance.
     */
    private static boolean m_isSdkInited = false;

    public static boolean isSdkInited() {
        return m_isSdkInited;
    }

    /**
     * Stays -1 until init reserves a code.
     */
    private int mJumpMarketRequestCode = -1;
    /**
     * Set only when a jump starts, and cleared once the return has been delivered.
     */
    private LySdk.JumpMarketCallback mJumpMarketCallback;

    @Override
    public boolean init(Activity activity) {
        // Repeated calls return true without registering the handlers again.
        if (isInited()) {
            return true;
        }

        try {
            SysConfig.getProperty("Oppo_appKey");
            String appsec = SysConfig.getProperty("Oppo_appSecret");
            // Without an app secret, init fails before the SDK or any handler is set up.
            if (TextUtils.isEmpty(appsec)) {
                return false;
            }
            GameCenterSDK.init(appsec, activity);
            // LySdk runs this when the game asks to exit. The current activity is looked up at run
            // time, not when init runs.
            LySdk.getInstance().setOpenExitGame(new Runnable() {
                @Override
                public void run() {
                    // 显示oppo自己的退出程序
                    final Activity activity = LySdk.getInstance().getActivity();
                    try
                    {
                        GameCenterSDK gameCenterSDK = GameCenterSDK.getInstance();
                        // Reads the private field o_b to reach the GCInternalImpl. It then scans
                        // class o_a for doStartPluginActivity by name. If several methods share
                        // that name, the last one listed is kept.
                        Field gameCenterSDKField = gameCenterSDK.getClass().getDeclaredField("o_b");
                        gameCenterSDKField.setAccessible(true);
                        final GCInternalImpl gcInternal = (GCInternalImpl)gameCenterSDKField.get(gameCenterSDK);
                        Class<?> class1 = Class.forName("com.nearme.game.sdk.o_a");
                        Method doStartPluginActivityMethod = null;
                        for (Method method : class1.getDeclaredMethods()) {
                            if ("doStartPluginActivity".equals(method.getName())) {
                                doStartPluginActivityMethod = method;
                            }
                        }
                        // If no method was found, the null dereference here is caught below, as is
                        // any other reflection failure. That catch switches to the public onExit
                        // path.
                        doStartPluginActivityMethod.setAccessible(true);
                        final Method destoryMethod = class1.getDeclaredMethod("destory");
                        destoryMethod.setAccessible(true);
                        // On success, destory is called, the exit is confirmed, and the process is
                        // ended. On failure, the exit is reported as not confirmed and the game
                        // keeps running.
                        doStartPluginActivityMethod.invoke(gcInternal, activity, 7015, new ApiCallback() {
                            @Override
                            public final void onSuccess(final String s) {
                                try
                                {
                                    destoryMethod.invoke(gcInternal);
                                }
                                catch (Exception localException)
                                {
                                    // A failing destory is only printed, and the exit still goes
                                    // ahead.
                                    localException.printStackTrace();
                                }
                                LySdk.getInstance().onConfirmExitGame(true);
                                AppUtil.exitGameProcess(activity);
                            }

                            @Override
                            public final void onFailure(final String s, final int n) {
                                LySdk.getInstance().onConfirmExitGame(false);
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // Fallback path: the SDK's public exit dialog calls exitGame only when the
                        // player chooses to leave.
                        GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
                            @Override
                            public void exitGame() {
                                LySdk.getInstance().onConfirmExitGame(true);
                                AppUtil.exitGameProcess(activity);
                            }
                        });
                    }
                }
            });

            // The code is reserved up front so onActivityResult can tell the store's return apart
            // from other activity results.
            mJumpMarketRequestCode = LyActivityLoader.getNewStartActivityRequestCode();
            LySdk.getInstance().setJumpMarket(new LySdk.JumpMarketHandleInterface() {
                @Override
                public boolean checkJumpMarket(int jumpMarketType) {
                    // Type 0 accepts either target, type 1 the store, type 2 the game center, and
                    // any other type returns false. Both checks test the same package, so types 0,
                    // 1 and 2 give the same answer.
                    if (jumpMarketType == 0) {
                        return checkJumpToAppStore() || checkJumpToGameCenter();
                    }
                    else if (jumpMarketType == 1) {
                        return checkJumpToAppStore();
                    }
                    else if (jumpMarketType == 2) {
                        return checkJumpToGameCenter();
                    }

                    return false;
                }

                @Override
                public boolean executeJumpMarket(Activity activity, LySdk.JumpMarketCallback callback, int jumpMarketType, String appkey, boolean rate) {
                    boolean ret = false;

                    try {
                        if (jumpMarketType == 1) {
                            ret = jumpToAppStore(activity, appkey, rate);
                            if (!ret) {
                                Toast.makeText(activity, "您的手机没有安装OPPO应用商店", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (jumpMarketType == 2) {
                            ret = jumpToGameCenter(activity, appkey, rate);
                            if (!ret) {
                                Toast.makeText(activity, "您的手机没有安装OPPO应用商店", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (jumpMarketType == 3) {
                            ret = jumpToAppStore(activity, appkey, rate);
                            if (!ret) {
                                ret = jumpToGameCenter(activity, appkey, rate);
                            }
                            if (!ret) {
                                Toast.makeText(activity, "您的手机没有安装OPPO应用商店", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (jumpMarketType == 4) {
                            ret = jumpToGameCenter(activity, appkey, rate);
                            if (!ret) {
                                ret = jumpToAppStore(activity, appkey, rate);
                            }
                            if (!ret) {
                                Toast.makeText(activity, "您的手机没有安装OPPO应用商店", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Throwable e) {
                        // Any Throwable counts as failure and leaves the previously stored
                        // callback unchanged.
                        ret = false;
                    }

                    // The callback is kept only when an activity was actually started, so
                    // onActivityResult fires only after a real jump.
                    if (ret) {
                        mJumpMarketCallback = callback;
                    }

                    return ret;
                }
            });

            m_isSdkInited = true;
            onInitFinish();
        } catch (Throwable e) {
            return false;
        }

        return true;
    }

    private boolean checkJumpToAppStore() {
        // True only when the OPPO store package is installed.
        return LySdk.getInstance().checkAppInstalled("com.oppo.market");
    }

    private boolean checkJumpToGameCenter() {
        return checkJumpToAppStore();
    }

    private boolean jumpToAppStore(Activity activity, String appkey, boolean rate) {
        try {
            Uri uri = Uri.parse("market://details?id=" + appkey);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.oppo.market");
            activity.startActivityForResult(intent, mJumpMarketRequestCode);

            return true;
        } catch (ActivityNotFoundException anf) {
            return false;
        }
    }

    private boolean jumpToGameCenter(Activity activity, String appkey, boolean rate) {
        return jumpToAppStore(activity, appkey, rate);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Both the stored callback and a matching request code are required, so results from other
        // activities are ignored. Clearing the callback makes it fire at most once per jump.
        if (mJumpMarketCallback != null && mJumpMarketRequestCode == requestCode) {
            mJumpMarketCallback.onJumpReturn();
            mJumpMarketCallback = null;
        }
    }

    @Override
    public String getName() {
        return "OppoMarket";
    }
}
