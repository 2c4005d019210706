// Stand-in for GPUImage's GPUImageContrastFilter (jp.co.cyberagent.android.gpuimage):
// no GL, so the parameter changes no pixels and is not kept.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

    /** contrast from 0 to 4, 1 = unchanged. */
    public GPUImageContrastFilter(float contrast) {
    }

    public void setContrast(float contrast) {
    }
}
