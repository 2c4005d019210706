package com.obtetro.camera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.obtetro.camera.constants.SystemConstant;

/**
 * Bitmap decoding and mirroring.
 */
public class BitmapTool {

    /**
     * Decodes a file sampled down by powers of two while it stays at least width x height, so a
     * 4000x3000 photo asked for 1080x1080 comes back 2000x1500. Null when it cannot be decoded.
     */
    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns a mirrored copy (HORIZONTAL_MIRROR flips left-right, VERTICAL_MIRROR top-bottom);
     * the source is left for the caller to recycle. Null for a null source.
     */
    public static Bitmap doImageMirror(Bitmap src, int direction) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (direction == SystemConstant.VERTICAL_MIRROR) {
            matrix.preScale(1, -1);
        } else {
            matrix.preScale(-1, 1);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
