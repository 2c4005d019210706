// Stand-in for GPUImage's GPUImageFilterGroup (jp.co.cyberagent.android.gpuimage): an ordered
// list of filters applied one after another; no GL.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> mFilters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        if (filter != null) {
            mFilters.add(filter);
        }
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }
}
