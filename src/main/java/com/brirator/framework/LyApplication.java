package com.brirator.framework;

import android.app.Application;

import com.brirator.framework.utils.SysConfig;

/**
 * The game's Application: reads the settings and lets the plugins (crash reporters first of all)
 * set themselves up before any activity starts.
 */
public class LyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Settings are read before any plugin is created. Crash agents get applicationOnCreate
        // before any activity starts.
        SysConfig.init(this);
        LyActivityLoader.applicationOnCreate(this);
    }
}
