// Stand-in for the ad SDK's video player activity: plays no real video; reports start, progress each second, completion, click, close, volume and landing pages to the ad found by play id.
package com.oppo.mobad.activity;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oppo.cmn.base.text.StringUtils;
import com.oppo.cmn.base.utils.display.DisplayUtils;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialFileData;
import com.oppo.mobad.biz.ui.listener.AdPlayListener;
import com.oppo.mobad.biz.ui.view.TouchRecorder;
import com.oppo.mobad.util.PlayIdRegistry;
import com.oppo.mobad.util.VideoFileChecker;

public class VideoActivity extends Activity {

    private static final long TICK = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final TouchRecorder touchRecorder = new TouchRecorder();

    private AdPlayListener listener;

    private AdItemData adItemData;

    private MaterialFileData materialFileData;

    private View videoView;

    private long position;

    private boolean started;

    private boolean completed;

    private boolean soundOn = true;

    private boolean clicked;

    private boolean landingPageOpen;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            long duration = adItemData.getVideoDuration();
            position = Math.min(position + TICK, duration);
            listener.onVideoPlayProcess(videoView, adItemData, materialFileData, position);
            if (position >= duration) {
                completed = true;
                listener.onVideoPlayComplete(videoView, adItemData, materialFileData);
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = PlayIdRegistry.get(getIntent().getStringExtra("playId"));
        adItemData = (AdItemData) getIntent().getSerializableExtra("adItemData");
        materialFileData = (MaterialFileData) getIntent().getSerializableExtra("materialFileData");
        if (listener == null || adItemData == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new View(this);
        videoView.setOnTouchListener(touchRecorder);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                listener.onVideoClick(v, touchRecorder.getPosition(), adItemData, materialFileData, position);
            }
        });
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = control("关闭", Gravity.TOP | Gravity.END);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoClose(v, touchRecorder.getPosition(), adItemData, materialFileData, position);
                finish();
            }
        });
        root.addView(close, close.getLayoutParams());
        final TextView volume = control("静音", Gravity.TOP | Gravity.START);
        volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundOn = !soundOn;
                volume.setText(soundOn ? "静音" : "声音");
                listener.onVolumeSwitchClick(v, touchRecorder.getPosition(), adItemData, materialFileData, position,
                        soundOn);
            }
        });
        root.addView(volume, volume.getLayoutParams());
        setContentView(root);
        if (!isSourceAvailable(getIntent().getIntExtra("playMode", 0))) {
            listener.onError(MediaPlayer.MEDIA_ERROR_IO);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listener == null || isFinishing()) {
            return;
        }
        if (landingPageOpen) {
            landingPageOpen = false;
            listener.onLandingPageClose();
        }
        if (!completed) {
            if (!started) {
                started = true;
                listener.onVideoPlayStart(videoView, adItemData, materialFileData);
            }
            handler.postDelayed(progress, TICK);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(progress);
        if (listener == null || isFinishing()) {
            return;
        }
        if (started && !completed) {
            listener.onVideoPlayPause(videoView, adItemData, materialFileData, position);
        }
        // A click that took the user away opened a landing page over the video.
        if (clicked) {
            clicked = false;
            landingPageOpen = true;
            listener.onLandingPageOpen();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(progress);
        super.onDestroy();
    }

    /** Play mode 1 needs the whole cached file, 2 (stream) a URL; other modes have no source. */
    private boolean isSourceAvailable(int playMode) {
        if (materialFileData == null) {
            return false;
        }
        if (playMode == 1) {
            return VideoFileChecker.isCached(materialFileData.getUrl(), materialFileData.getMd5());
        }
        return playMode == 2 && !StringUtils.isEmpty(materialFileData.getUrl());
    }

    private TextView control(String text, int gravity) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setOnTouchListener(touchRecorder);
        int pad = DisplayUtils.dip2px(this, 12f);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }
}
