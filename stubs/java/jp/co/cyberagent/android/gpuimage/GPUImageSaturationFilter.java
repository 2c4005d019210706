// Stand-in for GPUImage's GPUImageSaturationFilter (jp.co.cyberagent.android.gpuimage):
// holds its parameter; no GL, no pixel change.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {

    private float mSaturation;

    /** saturation from 0 to 2, 1 = unchanged. */
    public GPUImageSaturationFilter(float saturation) {
        mSaturation = saturation;
    }

    public float getSaturation() {
        return mSaturation;
    }

    public void setSaturation(float saturation) {
        mSaturation = saturation;
    }
}
