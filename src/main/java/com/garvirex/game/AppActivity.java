/*
 * Hosts the Cocos2d-x game view and forwards its lifecycle, activity-result, new-intent, back,
 * configuration and saved-state callbacks to LyActivityLoader. On a task-root launch, onCreate
 * shows an inflated splash layout and starts a background thread. That thread adds up the time the
 * activity has been resumed, using mIsRun as set by onResume and onPause. It removes the splash on
 * the UI thread once the loader's remove action has fired and the minimum time has passed, or once
 * the timeout is exceeded. Resources and the content resolver come from LyPlugin whenever it
 * supplies them.
 */
package com.garvirex.game;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirator.framework.LyActivityLoader;
import com.brirator.framework.LyPlugin;
import com.brirator.framework.LyThread;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Written on the UI thread by onResume and onPause and polled by the splash thread, hence
     * volatile; the splash clock only advances while it is true.
     */
    private volatile boolean mIsRun = false;
    protected ViewGroup mSplashLayout;

    /**
     * Set by the loader's remove action and read by the splash thread; on its own it does not
     * remove the splash until more than SplashScreenMinTime has accumulated.
     */
    private volatile boolean mRemoveSplash = false;

    /**
     * Milliseconds of resumed time: the splash stays more than 2000 ms even if the loader is ready
     * sooner, and goes after more than 3000 ms whether it is ready or not.
     */
    private static final int SplashScreenMinTime = 2000;
    private static final int SplashScreenTimeOut = 3000;

    /**
     * Resumed time accumulated across pauses, in milliseconds; only the splash thread writes it.
     */
    private long mSplashIntervalTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Cocos2dxGLSurfaceView.getInstance().requestFocus();

        // A launch that is not the task root returns here, so it gets no loader setup, no splash
        // and no timer thread, while the other callbacks below still forward to the loader.
        if (isTaskRoot() == false) {
            return;
        }

        LyActivityLoader.onCreate(this);

        showSplash();

        LyActivityLoader.setRemoveSplashScreenAction(new Runnable() {
            @Override
            public void run() {
                // Only raises the flag; the removal itself is left to the timer thread, which also
                // enforces the minimum display time.
                mRemoveSplash = true;
            }
        });

        // The thread below holds the activity while it runs, so its loop also ends once the
        // activity is destroyed.
        final WeakReference<AppActivity> mWeakReference = new WeakReference<>(this);

        // Keeps the splash visible for at least SplashScreenMinTime of running time, and at most SplashScreenTimeOut
        new Thread(new Runnable() {
            @Override
            public void run() {
                long timeBeginMS = 0;
                long timePassMS = 0;

                // This loop never sleeps, so it spins a core until the splash is removed or the
                // activity is destroyed.
                while (mWeakReference.get() != null && !isDestroyed()) {
                    // While paused, the time accumulated so far is parked in timePassMS and the
                    // start mark is cleared, so time spent paused is not counted.
                    if (!mWeakReference.get().mIsRun) {
                        timePassMS = mSplashIntervalTime;
                        timeBeginMS = 0;
                        continue;
                    }

                    // The first resumed pass only records the start mark; elapsed time is measured
                    // from the next pass on.
                    if (timeBeginMS == 0) {
                        timeBeginMS = SystemClock.uptimeMillis();
                    } else {
                        long timeCurrentMS = SystemClock.uptimeMillis();
                        // Example: 1500 ms resumed, a pause, then 600 ms after resuming gives 600
                        // + 1500 = 2100 ms, past the 2000 ms minimum.
                        mSplashIntervalTime = timeCurrentMS + timePassMS - timeBeginMS;

                        if ((mSplashIntervalTime > SplashScreenMinTime && mRemoveSplash)
                                || mSplashIntervalTime > SplashScreenTimeOut) {

                            // Views must be touched on the UI thread, and the weak reference is
                            // checked again because the activity may be gone by the time this
                            // runnable runs.
                            LyThread.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (mWeakReference.get() != null) {
                                        mWeakReference.get().removeSplash();
                                    }
                                }
                            });
                            // Ends the loop after scheduling one removal, so this thread removes
                            // the splash at most once.
                            break;
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests a 5-6-5 RGB surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LyActivityLoader.onResume(this);

        mIsRun = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LyActivityLoader.onPause(this);

        mIsRun = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LyActivityLoader.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LyActivityLoader.onActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LyActivityLoader.onNewIntent(this, intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LyActivityLoader.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LyActivityLoader.onStop(this);
    }

    /**
     * From here on the loader is called before the superclass, whereas the callbacks above, apart
     * from onStart, call the superclass first.
     */
    @Override
    public void onBackPressed() {
        LyActivityLoader.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LyActivityLoader.onConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LyActivityLoader.onRestoreInstanceState(this, savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LyActivityLoader.onSaveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart()
    {
        LyActivityLoader.onStart(this);
        super.onStart();
    }

    public void showSplash() {
        // Clears any splash already shown, so a repeated call does not stack a second layout over
        // the first.
        removeSplash();
        final ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mSplashLayout = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.splash, null);
        addContentView(mSplashLayout, layoutParam);
    }

    public void removeSplash() {
        // The null check makes repeat calls harmless and limits the loader's finish callback to
        // one call per shown splash.
        if (mSplashLayout != null) {
            mSplashLayout.setVisibility(View.GONE);
            if (mSplashLayout.getParent() != null) {
                ((ViewGroup) mSplashLayout.getParent()).removeView(mSplashLayout);
            }
            mSplashLayout = null;

            LyActivityLoader.onRemoveSplashScreenFinish();
        }
    }

    @Override
    public Resources getResources() {
        // LyPlugin's resources take precedence whenever it returns non-null; otherwise the
        // activity's own resources are used, and the content resolver below follows the same rule.
        Resources resources = LyPlugin.getResources();
        if (resources != null) {
            return resources;
        }
        return super.getResources();
    }

    @Override
    public ContentResolver getContentResolver() {
        ContentResolver resolver = LyPlugin.getContentResolver();
        if (resolver != null) {
            return resolver;
        }
        return super.getContentResolver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // A back key press is reported as handled here and never reaches the superclass's key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, e);
    }
}
