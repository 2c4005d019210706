// Stand-in for GPUImage's GPUImageVignetteFilter (jp.co.cyberagent.android.gpuimage): no GL, so
// the parameters change no pixels and are not kept.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {

    /**
     * center in 0..1 image coordinates, color as {r, g, b}, start and end as distances from the
     * centre where the darkening begins and is complete.
     */
    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
    }
}
