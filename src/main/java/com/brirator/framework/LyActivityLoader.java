/*
 * Creates the plugins, runs their init and removes the splash screen for the game activity.
 * getPlugins builds the plugin list once from the settings. onCreate records every plugin as
 * pending and then starts each init. The splash action runs once the pending set is empty and the
 * activity has handed over its action. Either event can come last, so onPluginInitFinish and
 * setRemoveSplashScreenAction both lead to removeSplashWhenReady, which decides under the
 * sPendingInit lock and fires the action at most once per onCreate. All state is static and shared
 * by every activity instance.
 */
package com.brirator.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brirator.framework.base.BaseAgent;
import com.brirator.framework.crash.BaseCrashAgent;
import com.brirator.framework.utils.SysConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hands the game activity's life to the framework: creates the plugins named in the settings,
 * runs their init, lets the splash go once they have finished and passes on the callbacks that
 * plugins act on.
 */
public final class LyActivityLoader {
    private static final String TAG = "LyActivityLoader";

    /**
     * Null until the first getPlugins call; after that the same list goes to every caller,
     * including LySdk and AdManager.
     */
    private static List<BaseAgent> sPlugins;
    /**
     * Plugins whose init has not reported finished; also the lock for the splash flags below.
     */
    private static final Set<BaseAgent> sPendingInit = new HashSet<>();
    /**
     * False until the first onCreate, so a splash action handed over earlier waits instead of
     * running at once.
     */
    private static boolean sInitStarted = false;
    private static Runnable sRemoveSplashAction;
    /**
     * Set when the action is taken to run, so a later plugin finish or a second action cannot run
     * it again; onCreate clears it.
     */
    private static boolean sRemoveSplashRequested = false;
    /**
     * Pre-incremented by getNewStartActivityRequestCode, so the first code handed out is 10001.
     */
    private static int sRequestCode = 10000;

    private LyActivityLoader() {
    }

    /**
     * The plugins that the setting "ly_plugins" lists (class names, comma separated), created once.
     * A class with a static getInstance() gives its single instance.
     */
    public static synchronized List<BaseAgent> getPlugins(Context context) {
        // The method is synchronized, so callers racing on the first call still build the list
        // only once.
        if (sPlugins == null) {
            SysConfig.init(context);
            sPlugins = new ArrayList<>();
            String names = SysConfig.getProperty("ly_plugins");
            // A missing or empty setting yields no plugins; names are trimmed, so "a.B, c.D" loads
            // both classes.
            for (String name : TextUtils.isEmpty(names) ? new String[0] : names.split(",")) {
                try {
                    Class<?> cls = Class.forName(name.trim());
                    Object plugin;
                    try {
                        // getInstance must be a public static no-argument method, since it is
                        // invoked with a null receiver.
                        Method getInstance = cls.getMethod("getInstance");
                        plugin = getInstance.invoke(null);
                    } catch (NoSuchMethodException e) {
                        // With no getInstance, the class needs an accessible no-argument
                        // constructor.
                        plugin = cls.newInstance();
                    }
                    // A class that is not a BaseAgent fails this cast; the catch below logs it and
                    // the remaining names still load.
                    sPlugins.add((BaseAgent) plugin);
                } catch (Exception e) {
                    Log.e(TAG, "plugin " + name + " can't be created", e);
                }
            }
        }
        return sPlugins;
    }

    public static void applicationOnCreate(Application application) {
        // Only crash agents get the application callback, so they are set up before any activity
        // exists.
        for (BaseAgent plugin : getPlugins(application)) {
            if (plugin instanceof BaseCrashAgent) {
                ((BaseCrashAgent) plugin).applicationOnCreate(application);
            }
        }
    }

    public static void onCreate(Activity activity) {
        LySdk.getInstance().setActivity(activity);
        List<BaseAgent> plugins = getPlugins(activity);
        // The pending set is filled before any init runs. Otherwise an early plugin could finish,
        // empty the set and release the splash before later plugins had even started.
        synchronized (sPendingInit) {
            sPendingInit.addAll(plugins);
            sInitStarted = true;
            // Drops the previous activity's action and flag, so a recreated activity goes through
            // a fresh splash cycle.
            sRemoveSplashAction = null;
            sRemoveSplashRequested = false;
        }
        for (BaseAgent plugin : plugins) {
            boolean ok;
            // A throwing init counts as a failed one instead of stopping the loop for the
            // remaining plugins.
            try {
                ok = plugin.init(activity);
            } catch (Throwable e) {
                Log.e(TAG, plugin.getName() + " init failed", e);
                ok = false;
            }
            Log.i(TAG, plugin.getName() + " init " + ok);
            // A failed init, or one that is already done, counts as finished at once. A plugin
            // that returns true while not yet inited must call onPluginInitFinish itself later.
            // Example: A returns false and B returns true but is not inited; the set becomes {B}
            // and the splash waits for B.
            if (!ok || plugin.isInited()) {
                onPluginInitFinish(plugin);
            }
        }
    }

    /**
     * A plugin has finished its init; once none is left, the splash may go.
     */
    public static void onPluginInitFinish(BaseAgent plugin) {
        // Removing a plugin that is not in the set does nothing, so repeated finish calls are
        // harmless.
        synchronized (sPendingInit) {
            sPendingInit.remove(plugin);
        }
        removeSplashWhenReady();
    }

    public static void setRemoveSplashScreenAction(Runnable action) {
        sRemoveSplashAction = action;
        removeSplashWhenReady();
    }

    private static void removeSplashWhenReady() {
        Runnable action;
        synchronized (sPendingInit) {
            // The splash goes only when init has started, nothing is pending, an action exists and
            // it has not already run.
            if (!sInitStarted || !sPendingInit.isEmpty() || sRemoveSplashAction == null || sRemoveSplashRequested) {
                return;
            }
            sRemoveSplashRequested = true;
            action = sRemoveSplashAction;
        }
        // Runs outside the lock and on the calling thread, which may be a plugin's own thread.
        action.run();
    }

    public static void onRemoveSplashScreenFinish() {
        Log.i(TAG, "splash screen removed");
    }

    public static synchronized int getNewStartActivityRequestCode() {
        return ++sRequestCode;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every plugin gets every result, so each must check whether the request code is one of
        // its own.
        for (BaseAgent plugin : getPlugins(activity)) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void onResume(Activity activity) {
        LySdk.getInstance().setActivity(activity);
    }

    public static void onDestroy(Activity activity) {
        // Clears only when the destroyed activity is still the current one, so an activity that
        // has already taken over is kept.
        if (LySdk.getInstance().getActivity() == activity) {
            LySdk.getInstance().setActivity(null);
            sRemoveSplashAction = null;
        }
    }

    // No plugin acts on the callbacks below yet.

    public static void onPause(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onBackPressed(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public static void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
    }
}
