// Stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android.gpuimage): no GL program,
// the filter only records whether a renderer has taken it up.
package jp.co.cyberagent.android.gpuimage;

/**
 * The base filter. A bare GPUImageFilter leaves the image as it is.
 */
public class GPUImageFilter {

    private boolean mIsInitialized;

    public GPUImageFilter() {
    }

    /**
     * Called by the renderer when the filter is set on it.
     */
    public void init() {
        mIsInitialized = true;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * Releases the filter; it is initialised again when a renderer takes it up. The stand-in
     * holds no GL objects, so the flag only tells the real library's callers what to free.
     */
    public void destroy(boolean releaseResources) {
        mIsInitialized = false;
    }
}
