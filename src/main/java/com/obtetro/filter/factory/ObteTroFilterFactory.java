/*
 * Builds the app's filter packages from assets and hands them to a caller-supplied listener.
 * Package names come from the config, and each package's Package.json is parsed on the calling
 * thread. A background task then builds one GPU filter per filter folder that has a usable
 * filter.json and stores the result as the cache for later calls. The instance is a lazily created
 * singleton whose static beauty level and intensity are copied into each filter at construction.
 * loadFilterPkgList must run before filters are built, because it sets the shared AssetManager.
 */
package com.obtetro.filter.factory;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.obtetro.filter.api.IGPFilterConfig;
import com.obtetro.filter.api.IGPFilterPkg;
import com.obtetro.filter.config.ObteTroFilterConfig;
import com.obtetro.filter.customize.ObteTroGPUImageFilter;
import com.obtetro.filter.utils.CommonUtil;
import com.obtetro.filter.utils.ResourceLoadingUtil;

import java.util.ArrayList;
import java.util.List;

public class ObteTroFilterFactory {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ObteTroFilterFactory factory;
    /**
     * Taken from the first Context passed to loadFilterPkgList; the background task reads assets
     * through it.
     */
    private static AssetManager assetManager;
    private List<IGPFilterPkg> filterPkgList;
    /**
     * Copied by value into each filter when it is built, so a new value set after the list is
     * cached leaves cached filters unchanged.
     */
    private static int mBeautyLevel = 2;
    private static float mIntensity = 1.0f;

    public static ObteTroFilterFactory getInstance() {
        if (factory == null) factory = new ObteTroFilterFactory();

        return factory;
    }

    public static ObteTroFilterFactory getInstance(int beautyLevel) {
        mBeautyLevel = beautyLevel;

        return getInstance();
    }

    public static ObteTroFilterFactory getInstance(float intensity) {
        mIntensity = intensity;

        return getInstance();
    }

    public static ObteTroFilterFactory getInstance(int beautyLevel, float intensity) {
        mBeautyLevel = beautyLevel;
        mIntensity = intensity;

        return getInstance();
    }


    public void loadFilterPkgList(final Context context, final OnFilterLoadListener listener) {
        // A cached non-empty list is delivered at once, on the caller's thread, without reading
        // any assets.
        if (filterPkgList != null && filterPkgList.size() > 0){
            listener.onFilterLoaded(filterPkgList);
        }else {
            List<IGPFilterPkg> newPkgList = new ArrayList<>();
            if (assetManager == null) assetManager = context.getAssets();

            List<String> filterPkgNames = ObteTroFilterConfig.loadFilterPkgNames();
            for (String filterPkgName :
                    filterPkgNames) {
                // A package name "Basic" is read from "filter/Basic/Package.json"; a null result
                // is kept in the list and skipped later by the task.
                newPkgList.add(ResourceLoadingUtil.loadingFilterPkgConfig(assetManager, "filter/" + filterPkgName + "/" + "Package.json"));
            }

            // Each package gets its filter list inside the task, which caches the list only once
            // it is filled, so a caller meanwhile gets a list of its own.
            new LoadFilterTask(listener, newPkgList).execute();
        }
    }


    public int getFilterThumbnailResId(Context context, String pkgName, String filterName) {
        // thumbnail drawable name: <package>_<filter>, lowercased
        int resId = -1;
        // A null or empty package or filter name returns -1 without a resource lookup.
        if (pkgName == null || pkgName.equalsIgnoreCase("") || filterName == null || filterName.equalsIgnoreCase("")) {
            return resId;
        }
        // Package "Film" with filter "Kid's Day" looks up drawable "film_kids_day".
        resId = CommonUtil.getResourceID(context, "drawable", pkgName.toLowerCase() + "_" + filterName.replace("'", "").replace(" ", "_").toLowerCase());

        return resId;
    }


    /**
     * Returns only the filters whose filter.json yields a non-empty config list; any other name is
     * left out without an error.
     */
    private List<ObteTroGPUImageFilter> createObteTroGPUImageFilterByFilterNames(String parentFolder, List<String> filterNames) {
        List<ObteTroGPUImageFilter> filterList = new ArrayList<>();
        for (String item :
                filterNames) {
            List<IGPFilterConfig> filterConfigList = ResourceLoadingUtil.loadingFilterConfig(assetManager, "filter/" + parentFolder + "/" + item + "/filter.json");
            if (filterConfigList != null && filterConfigList.size() > 0) {
                // The folder is passed with a trailing slash, for example "filter/Basic/Warm/".
                ObteTroGPUImageFilter tmpFilter = new ObteTroGPUImageFilter(item, filterConfigList, "filter/" + parentFolder + "/" + item + "/", mBeautyLevel, mIntensity);
                if (tmpFilter != null)
                    filterList.add(tmpFilter);
            }
        }

        return filterList;
    }


    /**
     * Inner class, so it can write the factory's cached list when the build finishes.
     */
    class LoadFilterTask extends AsyncTask<Void, Void, Void> {

        private final OnFilterLoadListener mListener;
        private List<IGPFilterPkg> filterPkgs;

        public LoadFilterTask(OnFilterLoadListener listener, List<IGPFilterPkg> filterPkgs) {
            mListener = listener;
            this.filterPkgs = filterPkgs;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                for (IGPFilterPkg igpFilterPkg : filterPkgs) {
                    if (igpFilterPkg != null) {
                        igpFilterPkg.setFilterList(createObteTroGPUImageFilterByFilterNames(igpFilterPkg.getPackageName(), igpFilterPkg.getFilterNames()));
                    }
                }
                // Reached only when every package is built without throwing; otherwise the cache
                // stays as it was and the next call loads again.
                filterPkgList = filterPkgs;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on the worker thread, also after a package threw: the caller skips packages
            // left without filters.
            mListener.onFilterLoaded(filterPkgs);
            return null;
        }
    }


    public interface OnFilterLoadListener {
        public abstract void onFilterLoaded(List<IGPFilterPkg> filterPkgList);
    }
}
