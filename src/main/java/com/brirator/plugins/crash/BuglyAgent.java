/*
 * Crash-reporting plugin built on the Bugly CrashReport API. The real setup happens in
 * applicationOnCreate, which reads the app id, channel and debug flags from SysConfig and starts
 * reporting. init only reports completion. reportException forwards engine-side crashes by numeric
 * category, and setUserSceneTag tags reports against the current activity.
 */
package com.brirator.plugins.crash;

import android.app.Activity;
import android.app.Application;

import com.brirator.framework.LySdk;
import com.brirator.framework.crash.BaseCrashAgent;
import com.brirator.framework.utils.SysConfig;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.inner.InnerApi;

public class BuglyAgent extends BaseCrashAgent {
    private static final String TAG = "BuglyAgent";

    @Override
    public boolean init(Activity activity) {
        // No SDK work is done here because reporting already started in applicationOnCreate.
        // Completion is signalled right away and init always returns true.
        super.init(activity);
        onInitFinish();
        return true;
    }

    @Override
    public void applicationOnCreate(Application application) {
        super.applicationOnCreate(application);
        String appId = SysConfig.getProperty("BUGLY_APPID");
        String channel = SysConfig.getChannelId();
        // The channel and the development-device flag are both applied before initCrashReport, so
        // they take effect from the start.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application.getApplicationContext());
        strategy.setAppChannel(channel);
        CrashReport.setIsDevelopmentDevice(application.getApplicationContext(), SysConfig.isDevelopmentDevice());
        CrashReport.initCrashReport(application.getApplicationContext(), appId, SysConfig.isDebug(), strategy);
    }

    @Override
    public void setUserSceneTag(int tag) {
        Activity activity = LySdk.getInstance().getActivity();
        CrashReport.setUserSceneTag(activity, tag);
    }

    @Override
    public void reportException(int category, String name, String reason, String stacktrace) {
        // Category 4 is posted through postU3dCrashAsync. Categories 5 and 6 both use
        // postCocos2dxCrashAsync, which also receives the category value.
        switch (category) {
            case 4:
                InnerApi.postU3dCrashAsync(name, reason, stacktrace);
                break;
            case 5:
                InnerApi.postCocos2dxCrashAsync(category, name, reason, stacktrace);
                break;
            case 6:
                InnerApi.postCocos2dxCrashAsync(category, name, reason, stacktrace);
                break;
            // Any other category is only written to the Bugly log and is not posted.
            default:
                BuglyLog.e(TAG, "The category of exception posted is unknown: " + category);
                break;
        }
    }

    @Override
    public String getName() {
        return "BuglyCrash";
    }
}
