// Stand-in for GPUImage's GPUImageSaturationFilter (jp.co.cyberagent.android.gpuimage):
// no GL, so the parameter changes no pixels and is not kept.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {

    /** saturation from 0 to 2, 1 = unchanged. */
    public GPUImageSaturationFilter(float saturation) {
    }

    public void setSaturation(float saturation) {
    }
}
