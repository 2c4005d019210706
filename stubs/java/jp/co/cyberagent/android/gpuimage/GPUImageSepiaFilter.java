// Stand-in for GPUImage's GPUImageSepiaFilter (jp.co.cyberagent.android.gpuimage):
// holds its parameter; no GL, no pixel change.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {

    private float mIntensity;

    /** intensity from 0 to 1, 0 = unchanged. */
    public GPUImageSepiaFilter(float intensity) {
        mIntensity = intensity;
    }

    public float getIntensity() {
        return mIntensity;
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }
}
