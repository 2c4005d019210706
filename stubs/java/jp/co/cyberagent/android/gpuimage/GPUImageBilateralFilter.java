// Stand-in for GPUImage's GPUImageBilateralFilter (jp.co.cyberagent.android.gpuimage):
// holds its parameter; no GL, no pixel change.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBilateralFilter extends GPUImageFilter {

    private float mDistanceNormalizationFactor;

    /** the smoothing strength; larger values smooth less. */
    public GPUImageBilateralFilter(float distanceNormalizationFactor) {
        mDistanceNormalizationFactor = distanceNormalizationFactor;
    }

    public float getDistanceNormalizationFactor() {
        return mDistanceNormalizationFactor;
    }

    public void setDistanceNormalizationFactor(float distanceNormalizationFactor) {
        mDistanceNormalizationFactor = distanceNormalizationFactor;
    }
}
