// Stand-in for the ad SDK's bitmap loader: decodes an image file, scaled down by powers of two to about the requested size; null when the file cannot be decoded.
package com.oppo.mobad.biz.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapLoader {

    private BitmapLoader() {
    }

    public static Bitmap decode(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
