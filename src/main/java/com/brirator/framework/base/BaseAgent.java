package com.brirator.framework.base;

import android.app.Activity;
import android.content.Intent;

import com.brirator.framework.LyActivityLoader;

/**
 * A plugin of the framework. The loader creates it from the settings, runs init with the game's
 * activity and waits for onInitFinish before it lets the splash go.
 */
public abstract class BaseAgent {

    private boolean mInited = false;

    /**
     * The default does no work and never calls onInitFinish, so isInited() stays false until a
     * subclass calls it.
     */
    public boolean init(Activity activity) {
        return true;
    }

    public boolean isInited() {
        return mInited;
    }

    /**
     * Set before the loader is told, so isInited() is already true when the loader hears.
     */
    protected void onInitFinish() {
        mInited = true;
        LyActivityLoader.onPluginInitFinish(this);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public abstract String getName();
}
