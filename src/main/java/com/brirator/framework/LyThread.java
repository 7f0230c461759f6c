package com.brirator.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * The main (UI) thread of the game, for plugins and the activity that work from other threads.
 */
public final class LyThread {

    private LyThread() {
    }

    public static Handler getHandler() {
        // A new Handler on every call, always bound to the main looper.
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns. From any other thread it
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }
}
