// Stand-in for OPPO's asset loader: images from the app's assets folder; null when the asset is missing.
package com.oppo.cmn.base.res.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class AssetLoader {

    private static final String TAG = "AssetLoader";

    private AssetLoader() {
    }

    public static Bitmap loadBitmap(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w(TAG, "no asset " + name, e);
            return null;
        }
    }

    public static Drawable loadDrawable(Context context, String name) {
        Bitmap bitmap = loadBitmap(context, name);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
