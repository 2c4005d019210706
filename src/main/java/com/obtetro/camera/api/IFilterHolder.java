/*
 * Plain data holder for one filter entry. It pairs a GPU image filter with the name and list
 * position of the package it belongs to, and with its own position inside that package's data.
 * Every field is set and read through its own getter and setter, with nothing computed or checked.
 */
package com.obtetro.camera.api;

import com.obtetro.filter.customize.ObteTroGPUImageFilter;

/**
 * 每个滤镜的holder
 */
public class IFilterHolder {

    private String filterPkgName;
    private int filterPkgPosition;
    private int filterDataPosition;
    /**
     * Null until setObteTroGPUImageFilter is called; both positions stay 0 until their setters
     * run.
     */
    private ObteTroGPUImageFilter obteTroGPUImageFilter;

    public int getFilterPkgPosition() {
        return filterPkgPosition;
    }

    public void setFilterPkgPosition(int filterPkgPosition) {
        this.filterPkgPosition = filterPkgPosition;
    }

    public int getFilterDataPosition() {
        return filterDataPosition;
    }

    public void setFilterDataPosition(int filterDataPosition) {
        this.filterDataPosition = filterDataPosition;
    }

    public ObteTroGPUImageFilter getObteTroGPUImageFilter() {
        return obteTroGPUImageFilter;
    }

    public void setObteTroGPUImageFilter(ObteTroGPUImageFilter obteTroGPUImageFilter) {
        this.obteTroGPUImageFilter = obteTroGPUImageFilter;
    }

    public String getFilterPkgName() {
        return filterPkgName;
    }

    public void setFilterPkgName(String filterPkgName) {
        this.filterPkgName = filterPkgName;
    }
}
