// Stand-in for GPUImage's GPUImageVignetteFilter (jp.co.cyberagent.android.gpuimage): holds the
// vignette parameters; no GL, no pixel change.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {

    private final PointF mVignetteCenter;
    private final float[] mVignetteColor;
    private final float mVignetteStart;
    private final float mVignetteEnd;

    /**
     * center in 0..1 image coordinates, color as {r, g, b}, start and end as distances from the
     * centre where the darkening begins and is complete.
     */
    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        mVignetteCenter = center;
        mVignetteColor = color;
        mVignetteStart = start;
        mVignetteEnd = end;
    }

    public PointF getVignetteCenter() {
        return mVignetteCenter;
    }

    public float[] getVignetteColor() {
        return mVignetteColor;
    }

    public float getVignetteStart() {
        return mVignetteStart;
    }

    public float getVignetteEnd() {
        return mVignetteEnd;
    }
}
