/*
 * Loads filter packages from the filter factory into two lists of string-keyed maps held by the
 * application object: one entry per filter and one per package. loadingGPUImageFilterData fills
 * both lists and then posts DATA_FILTER_LOADED to a handler. The lookup methods search those lists
 * by case-insensitive name, so they only find anything after a load has stored data. The map keys
 * (pkgName, filterName, filterThumbnail, filter, pkgDescription, filterNames) must match between
 * the loader and the readers.
 */
package com.obtetro.camera.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obtetro.camera.KakaCameraApp;
import com.obtetro.camera.api.IFilterHolder;
import com.obtetro.camera.constants.HandlerConstants;
import com.obtetro.filter.api.IGPFilterPkg;
import com.obtetro.filter.customize.ObteTroGPUImageFilter;
import com.obtetro.filter.factory.ObteTroFilterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GPUImageFilterTools {

    /**
     * Returns the first filter whose name matches, ignoring case, or null for an empty name or no
     * match. The list is walked in load order, so when names repeat, the earliest package wins.
     */
    public static ObteTroGPUImageFilter getGPUImageFilterByName(String filterName) {
        ObteTroGPUImageFilter filter = null;

        if (!TextUtils.isEmpty(filterName)) {
            for (final HashMap<String, Object> map : KakaCameraApp.getInstance().getFilterDataList()) {
                String tmpFilterName = (String) map.get("filterName");

                if (tmpFilterName != null && tmpFilterName.equalsIgnoreCase(filterName)) {
                    filter = (ObteTroGPUImageFilter) map.get("filter");
                    break;
                }
            }
        }

        return filter;
    }

    /**
     * Besides the filter, the holder records the filter's index in the flat filter list and its
     * package's index in the package list, so a caller can place both selections. Returns null
     * when nothing matches.
     */
    public static IFilterHolder getGPUImageFilterHolder(String filterName) {
        IFilterHolder filterHolder = null;

        if (!TextUtils.isEmpty(filterName)) {
            List<HashMap<String, Object>> filterDataList = KakaCameraApp.getInstance().getFilterDataList();
            for (int i = 0; i < filterDataList.size(); i++) {
                HashMap<String, Object> map = filterDataList.get(i);
                String tmpFilterName = (String) map.get("filterName");

                if (tmpFilterName != null && tmpFilterName.equalsIgnoreCase(filterName)) {
                    filterHolder = new IFilterHolder();
                    filterHolder.setFilterPkgName((String) map.get("pkgName"));
                    filterHolder.setObteTroGPUImageFilter((ObteTroGPUImageFilter) map.get("filter"));
                    filterHolder.setFilterDataPosition(i);
                    filterHolder.setFilterPkgPosition(getFilterPkgPosition((String) map.get("pkgName")));
                    break;
                }
            }
        }

        return filterHolder;
    }
    
    /**
     * Works like getGPUImageFilterHolder but matches on package name. Filters are appended package
     * by package, so the first match is the first filter loaded for that package.
     */
    public static IFilterHolder getFirstGPUImageFilterHolderFromPkg(String pkgName) {
        IFilterHolder filterHolder = null;

        if (!TextUtils.isEmpty(pkgName)) {
        	List<HashMap<String, Object>> filterDataList = KakaCameraApp.getInstance().getFilterDataList();
            for (int i = 0; i < filterDataList.size(); i++) {
            	HashMap<String, Object> map = filterDataList.get(i);
                String tmpFilterPkgName = (String) map.get("pkgName");

                if (tmpFilterPkgName != null && tmpFilterPkgName.equalsIgnoreCase(pkgName)) {
                	filterHolder = new IFilterHolder();
                	filterHolder.setFilterPkgName(tmpFilterPkgName);
                	filterHolder.setObteTroGPUImageFilter((ObteTroGPUImageFilter) map.get("filter"));
                	filterHolder.setFilterDataPosition(i);
                	filterHolder.setFilterPkgPosition(getFilterPkgPosition((String) map.get("pkgName")));
                	break;
                }
            }
        }

        return filterHolder;
    }

    /**
     * Returns 0 both for the first package and when the name is empty or matches nothing, so a
     * miss cannot be told apart from a hit at index 0.
     */
    public static int getFilterPkgPosition(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            List<HashMap<String, Object>> filterPkgList = KakaCameraApp.getInstance().getFilterPkgDataList();
            for (int i = 0; i < filterPkgList.size(); i++) {
                HashMap<String, Object> tmpFilterPkg = filterPkgList.get(i);
                
                if (tmpFilterPkg != null && tmpFilterPkg.get("pkgName") != null && ((String)tmpFilterPkg.get("pkgName")).equalsIgnoreCase(pkgName)) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Loads asynchronously. DATA_FILTER_LOADED is sent to the handler in every case, even when
     * nothing was loaded. A null or empty result leaves the app's lists untouched.
     */
    public static void loadingGPUImageFilterData(final Context context, final Handler handler) {
        // Both lists are built fresh and handed to the application object only after the callback
        // has filled them, so the stored lists are replaced whole rather than edited in place.
        final ArrayList<HashMap<String, Object>> filterDataList = new ArrayList<>();
        final ArrayList<HashMap<String, Object>> filterPkgDataList = new ArrayList<>();

        ObteTroFilterFactory.getInstance().loadFilterPkgList(context, new ObteTroFilterFactory.OnFilterLoadListener() {
            @Override
            public void onFilterLoaded(List<IGPFilterPkg> filterPkgList) {
                if (filterPkgList != null && filterPkgList.size() > 0) {
                    String pkgName;
                    String pkgDescription;
                    List<String> filterNames;
                    List<ObteTroGPUImageFilter> tempFilters;
                    IGPFilterPkg igpFilterPkg;
                    ArrayList<HashMap<String, Object>> tempList = new ArrayList<>();

                    for (int i = 0, size = filterPkgList.size(); i < size; i++) {
                        igpFilterPkg = filterPkgList.get(i);
                        if (igpFilterPkg == null) continue; // Package.json missing or malformed
                        pkgName = igpFilterPkg.getPackageName();
                        pkgDescription = igpFilterPkg.getPackageDescription();
                        filterNames = igpFilterPkg.getFilterNames();
                        tempFilters = igpFilterPkg.getFilterList();

                        // A package is kept only if it has both filter names and filter objects;
                        // otherwise neither the package nor any of its filters is listed.
                        if (filterNames != null && !filterNames.isEmpty() && tempFilters != null && !tempFilters.isEmpty()) {
                            HashMap<String, Object> filterPkgMap = new HashMap<>();
                            filterPkgMap.put("pkgName", pkgName);
                            filterPkgMap.put("pkgDescription", pkgDescription);
                            filterPkgMap.put("filterNames", filterNames);
                            filterPkgMap.put("filter", tempFilters);
                            filterPkgDataList.add(filterPkgMap);

                            // Each filter is listed under its own name, so a filter the factory
                            // left out does not shift the names of the ones after it.
                            for (int j = 0, len = tempFilters.size(); j < len; j++) {
                                String filterName = tempFilters.get(j).getFilterName();

                                HashMap<String, Object> filterMap = new HashMap<>();
                                filterMap.put("pkgName", pkgName);
                                filterMap.put("filterName", filterName);
                                // Each thumbnail resource id is looked up once, at load time, from
                                // the package and filter names.
                                filterMap.put("filterThumbnail", ObteTroFilterFactory.getInstance().getFilterThumbnailResId(context, pkgName, filterName));
                                filterMap.put("filter", tempFilters.get(j));
                                tempList.add(filterMap);
                            }
                        }
                    }

                    // tempList gathers the filters of all packages, and filterDataList is the list
                    // the application object keeps.
                    filterDataList.addAll(tempList);

                    KakaCameraApp.getInstance().setFilterDataList(filterDataList);
                    KakaCameraApp.getInstance().setFilterPkgDataList(filterPkgDataList);
                    // filterDataList already holds its own copies of the references, so clearing
                    // tempList does not empty it.
                    tempList.clear();
                }

                handler.sendEmptyMessage(HandlerConstants.DATA_FILTER_LOADED);
            }
        });
    }


    /**
     * Turns a filter name into its package name, or null for an empty name or no match.
     */
    public static String getFilterPkgNameByFilterName(String filterName) {
        String pkgName = null;

        if (!TextUtils.isEmpty(filterName)) {
            for (final HashMap<String, Object> map : KakaCameraApp.getInstance().getFilterDataList()) {
                String tmpFilterName = (String) map.get("filterName");

                if (tmpFilterName != null && tmpFilterName.equalsIgnoreCase(filterName)) {
                    pkgName = (String) map.get("pkgName");
                    break;
                }
            }
        }

        return pkgName;
    }
}
