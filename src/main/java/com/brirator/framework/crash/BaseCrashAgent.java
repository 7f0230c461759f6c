package com.brirator.framework.crash;

import android.app.Application;
import android.util.Log;

import com.brirator.framework.base.BaseAgent;

/**
 * A crash reporting plugin: set up with the Application, then given the game's scene tag and the
 * exceptions the game reports.
 */
public abstract class BaseCrashAgent extends BaseAgent {

    /**
     * The default only logs the agent's name.
     */
    public void applicationOnCreate(Application application) {
        Log.i("BaseCrashAgent", getName() + " applicationOnCreate");
    }

    public abstract void setUserSceneTag(int tag);

    public abstract void reportException(int category, String name, String reason, String stacktrace);
}
