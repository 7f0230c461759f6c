package com.brirator.framework.ads.internal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A full-screen portrait activity that an agent's splash ad is shown in. It is handed to the
 * callback given to start() once it is created; the agent closes it when the ad is over.
 */
public class SplashAdActivity extends Activity {
    private static final String EXTRA_CALLBACK_ID = "splash_callback_id";

    /**
     * An Intent cannot carry a callback object. Each callback waits here under an int id, and the
     * map is locked because start() and onCreate() both use it.
     */
    private static final Map<Integer, IShowSplashCallback> sCallbacks = new HashMap<>();
    private static int sNextId = 0;

    private boolean mShown = false;

    public static void start(Activity activity, IShowSplashCallback callback) {
        int id;
        synchronized (sCallbacks) {
            // Ids start at 1. The default 0 that getIntExtra returns is never a key, so an intent
            // without the extra finds no callback.
            id = ++sNextId;
            sCallbacks.put(id, callback);
        }
        activity.startActivity(new Intent(activity, SplashAdActivity.class).putExtra(EXTRA_CALLBACK_ID, id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen hides the status bar while the splash is on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);

        IShowSplashCallback callback;
        synchronized (sCallbacks) {
            // Removed, not read, so each callback is shown at most once. An activity re-created
            // later finds nothing.
            callback = sCallbacks.remove(getIntent().getIntExtra(EXTRA_CALLBACK_ID, 0));
        }
        if (callback == null) {
            // Re-created by the system after its splash was over: nothing to show.
            finish();
            return;
        }
        callback.show(this);
    }

    /**
     * Called by the agent once the ad shows; from then on BACK is ignored.
     */
    public void onShowSuccess() {
        mShown = true;
    }

    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Once the ad shows, it ends through its own skip or timeout, which the agent hears; before
        // that BACK leaves and the ad source finds the activity finished.
        if (!mShown) {
            super.onBackPressed();
        }
    }
}
