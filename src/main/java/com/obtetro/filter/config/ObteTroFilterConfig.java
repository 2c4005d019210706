package com.obtetro.filter.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The filter packages shipped with the app.
 */
public class ObteTroFilterConfig {

    /** Folder names under assets/filter/, in the order the filter panel shows them. */
    private static final String[] FILTER_PKG_NAMES = {"Retro", "Mono"};

    public static List<String> loadFilterPkgNames() {
        return new ArrayList<>(Arrays.asList(FILTER_PKG_NAMES));
    }
}
