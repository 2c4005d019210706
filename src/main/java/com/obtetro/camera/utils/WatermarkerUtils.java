package com.obtetro.camera.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.obtetro.camera.KakaCameraApp;
import com.obtetro.camera.svg.SvgEntity;
import com.obtetro.camera.svg.SvgParseUtil;
import com.obtetro.camera.svg.SvgPathWrapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Renders the watermark SVGs and stamps them on photos.
 */
public class WatermarkerUtils {

    /**
     * Draws an asset SVG (for example "waterMark/svg/watermark1.svg") into a transparent bitmap as
     * wide as the screen. Null for a null path (no watermark) or an unreadable or empty SVG.
     */
    public static Bitmap createWatermarkBitmap(String assetSvgPath) {
        if (assetSvgPath == null) {
            return null;
        }
        SvgEntity svg;
        try {
            InputStream is = KakaCameraApp.getInstance().getAssets().open(assetSvgPath);
            svg = SvgParseUtil.parseSvgNormal(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (svg.getWidth() <= 0 || svg.getHeight() <= 0 || svg.isPathListEmpty()) {
            return null;
        }
        float scale = KakaCameraApp.mScreenWidth > 0 ? (float) KakaCameraApp.mScreenWidth / svg.getWidth() : 1f;
        Bitmap bitmap = Bitmap.createBitmap(Math.round(svg.getWidth() * scale),
                Math.round(svg.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // As in SvgView: the viewBox origin moves to (0,0), then everything is scaled.
        Matrix matrix = new Matrix();
        matrix.postTranslate(-svg.getStartX(), -svg.getStartY());
        matrix.postScale(scale, scale);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        for (SvgPathWrapper wrapper : svg.getSvgPathWrapperList()) {
            Path path = new Path();
            wrapper.getPath().transform(matrix, path);
            paint.setColor(pathColor(wrapper));
            if (wrapper.getOpacity() > 0) {
                paint.setAlpha((int) (255 * wrapper.getOpacity()));
            }
            canvas.drawPath(path, paint);
        }
        return bitmap;
    }

    /**
     * Colour precedence as in PathView: polygon, then circle, then path colour, else black.
     */
    private static int pathColor(SvgPathWrapper wrapper) {
        String color = wrapper.getPolygonColor() != null ? wrapper.getPolygonColor()
                : wrapper.getCircleColor() != null ? wrapper.getCircleColor() : wrapper.getPathColor();
        try {
            return color != null ? Color.parseColor(color) : Color.BLACK;
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /**
     * Draws the watermark across the full width of the (mutable) photo, on its bottom edge, as the
     * preview shows it.
     */
    public static void combineToFinalBmp(Bitmap photo, Bitmap watermark) {
        float height = (float) watermark.getHeight() * photo.getWidth() / watermark.getWidth();
        RectF dst = new RectF(0, photo.getHeight() - height, photo.getWidth(), photo.getHeight());
        Canvas canvas = new Canvas(photo);
        canvas.drawBitmap(watermark, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
