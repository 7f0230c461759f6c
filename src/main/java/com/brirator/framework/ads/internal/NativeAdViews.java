/*
 * Builds native ad views in code, without layout files. dp converts sizes to pixels. column stacks
 * an ad's image, bold title and description. image fetches the picture on its own thread and sets
 * it on the main thread. button, content and detach help create, place and remove the views. Every
 * method is static and visible only inside this package.
 */
package com.brirator.framework.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirator.framework.LyThread;
import com.brirator.framework.ads.INativeAd;

import java.io.InputStream;
import java.net.URL;

/**
 * The parts the native ad views are built of.
 */
final class NativeAdViews {
    private static final String TAG = "NativeAdViews";

    private NativeAdViews() {
    }

    static int dp(Context context, int value) {
        // Converts dp to pixels by screen density and rounds: 16 at density 2.0 gives 32, and 15
        // at 1.5 gives 22.5, rounded to 23.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The ad's image, title and description, one under the other.
     */
    static LinearLayout column(Context context, INativeAd ad, int titleColor, int descColor) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        // Uses the same 16dp padding on all four sides.
        int padding = dp(context, 16);
        column.setPadding(padding, padding, padding, padding);
        // The image fills the column's width; its height follows the bitmap, capped in image().
        column.addView(image(context, ad.getImgUrl()), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Shows a 20sp bold title above a 14sp plain description.
        column.addView(text(context, ad.getTitle(), 20, titleColor, true));
        column.addView(text(context, ad.getDesc(), 14, descColor, false));
        return column;
    }

    static TextView text(Context context, String text, int sizeSp, int color, boolean bold) {
        TextView view = new TextView(context);
        view.setText(text);
        // The single-argument setTextSize takes sp units.
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        return view;
    }

    /**
     * An image view that gets the picture at url, fetched off the main thread. No url, no image.
     */
    static ImageView image(Context context, final String url) {
        final ImageView view = new ImageView(context);
        // Adjusting the bounds keeps the picture's aspect ratio while the height stays within
        // 240dp.
        view.setAdjustViewBounds(true);
        view.setMaxHeight(dp(context, 240));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A null or empty url leaves the view empty and starts no thread.
        if (!TextUtils.isEmpty(url)) {
            // Network reads are not allowed on Android's main thread, so the download runs on a
            // thread of its own.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // try-with-resources closes the stream whether or not decoding succeeds.
                    try (InputStream in = new URL(url).openStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // The bitmap is set on the main thread, because views may only be changed
                        // there.
                        LyThread.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception e) {
                        // Any failure is only logged, and the view stays empty.
                        Log.w(TAG, "ad image " + url + " not loaded", e);
                    }
                }
            }, "NativeAdImage").start();
        }
        return view;
    }

    static Button button(Context context, String word, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(word);
        button.setTextColor(Color.WHITE);
        // The ARGB value gives a partly transparent dark grey.
        button.setBackgroundColor(0xCC333333);
        button.setOnClickListener(listener);
        return button;
    }

    static ViewGroup content(Activity activity) {
        // android.R.id.content is the frame that holds the activity's content view.
        return activity.findViewById(android.R.id.content);
    }

    static void detach(View view) {
        // A view without a parent is left as it is.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
