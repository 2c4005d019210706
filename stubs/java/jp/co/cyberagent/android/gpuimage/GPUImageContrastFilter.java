// Stand-in for GPUImage's GPUImageContrastFilter (jp.co.cyberagent.android.gpuimage):
// holds its parameter; no GL, no pixel change.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

    private float mContrast;

    /** contrast from 0 to 4, 1 = unchanged. */
    public GPUImageContrastFilter(float contrast) {
        mContrast = contrast;
    }

    public float getContrast() {
        return mContrast;
    }

    public void setContrast(float contrast) {
        mContrast = contrast;
    }
}
