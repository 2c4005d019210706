// Stand-in for GPUImage's GPUImageFilterGroup (jp.co.cyberagent.android.gpuimage): an ordered
// list of filters applied one after another; no GL.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> mFilters = new ArrayList<>();

    public GPUImageFilterGroup() {
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        if (filters != null) {
            mFilters.addAll(filters);
        }
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter != null) {
            mFilters.add(filter);
        }
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    @Override
    public void init() {
        super.init();
        for (GPUImageFilter filter : mFilters) {
            filter.init();
        }
    }

    @Override
    public void destroy(boolean releaseResources) {
        for (GPUImageFilter filter : mFilters) {
            filter.destroy(releaseResources);
        }
        super.destroy(releaseResources);
    }
}
