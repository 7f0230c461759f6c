// Stand-in for the ad SDK's splash displayer: the splash image full screen with a skip control, ended after five seconds; reports to an AdDisplayListener.
package com.oppo.mobad.biz.ui.view.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.cmn.base.utils.display.DisplayUtils;
import com.oppo.mobad.api.params.SplashAdParams;
import com.oppo.mobad.biz.ui.data.AdData;
import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialFileData;
import com.oppo.mobad.biz.ui.image.BitmapLoader;
import com.oppo.mobad.biz.ui.listener.AdDisplayListener;
import com.oppo.mobad.biz.ui.view.TouchRecorder;

import java.util.List;

public final class SplashDisplayer {

    private static final int SHOW_SECONDS = 5;

    private static final String SKIP_TEXT = "跳过 ";

    private final Activity activity;

    private final AdDisplayListener listener;

    private final SplashAdParams params;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final TouchRecorder touchRecorder = new TouchRecorder();

    private View preloadView;

    private View adView;

    private TextView skipView;

    private Bitmap bitmap;

    private AdItemData shownItem;

    private int secondsLeft;

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                skipView.setText(SKIP_TEXT + secondsLeft);
                handler.postDelayed(this, 1000L);
            } else {
                listener.onAdDismissed(shownItem);
            }
        }
    };

    public SplashDisplayer(Activity activity, AdDisplayListener listener, SplashAdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    /** The preload page: the title and description on white while the ad is fetched. */
    public void preload() {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(activity);
        title.setTextSize(22f);
        title.setText(params.title);
        page.addView(title);
        TextView desc = new TextView(activity);
        desc.setText(params.desc);
        page.addView(desc);
        activity.addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        preloadView = page;
    }

    /** Shows the first item's first image in place of the preload page and starts the countdown. */
    public void show(AdData adData) {
        final AdItemData item = adData.getAdItems().get(0);
        List<MaterialFileData> files = item.getMaterials().get(0).getMaterialFiles();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        bitmap = files.isEmpty() ? null
                : BitmapLoader.decode(files.get(0).getPath(), metrics.widthPixels, metrics.heightPixels);
        FrameLayout root = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(bitmap);
        image.setOnTouchListener(touchRecorder);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(v, touchRecorder.getPosition(), item);
            }
        });
        root.addView(image, new FrameLayout.LayoutParams(-1, -1));
        skipView = new TextView(activity);
        skipView.setText(SKIP_TEXT + SHOW_SECONDS);
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x80000000);
        int pad = DisplayUtils.dip2px(activity, 8f);
        skipView.setPadding(pad, pad / 2, pad, pad / 2);
        skipView.setOnTouchListener(touchRecorder);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClose(v, touchRecorder.getPosition(), item);
            }
        });
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END);
        skipParams.topMargin = pad * 3;
        skipParams.rightMargin = pad * 2;
        root.addView(skipView, skipParams);
        detach(preloadView);
        activity.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adView = root;
        shownItem = item;
        secondsLeft = SHOW_SECONDS;
        listener.onAdShow(root, item);
        handler.postDelayed(countdown, 1000L);
    }

    /** Stops the countdown and takes the views away. */
    public void release() {
        handler.removeCallbacks(countdown);
        detach(preloadView);
        detach(adView);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
