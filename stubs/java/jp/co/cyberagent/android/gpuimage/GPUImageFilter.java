// Stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android.gpuimage): no GL program.
package jp.co.cyberagent.android.gpuimage;

/**
 * The base filter. A bare GPUImageFilter leaves the image as it is.
 */
public class GPUImageFilter {

    /**
     * Releases the filter's GL objects; the stand-in holds none, so there is nothing to free.
     */
    public void destroy(boolean releaseResources) {
    }
}
