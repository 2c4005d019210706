package com.obtetro.filter.api;

import com.obtetro.filter.customize.ObteTroGPUImageFilter;

import java.util.List;

/**
 * One filter package, read from its Package.json. The package name is also its folder under
 * assets/filter/, and each filter name the folder of that filter's filter.json. The filters are
 * built later, in the order of the names, and set with setFilterList.
 */
public class IGPFilterPkg {

    private final String packageName;
    private final String packageDescription;
    private final List<String> filterNames;
    private List<ObteTroGPUImageFilter> filterList;

    public IGPFilterPkg(String packageName, String packageDescription, List<String> filterNames) {
        this.packageName = packageName;
        this.packageDescription = packageDescription;
        this.filterNames = filterNames;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageDescription() {
        return packageDescription;
    }

    public List<String> getFilterNames() {
        return filterNames;
    }

    /** Null until the filters have been built. */
    public List<ObteTroGPUImageFilter> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<ObteTroGPUImageFilter> filterList) {
        this.filterList = filterList;
    }
}
