package com.obtetro.filter.utils;

import android.content.Context;

public class CommonUtil {

    /**
     * The id of the named resource of the given type ("drawable", ...) in the app's package, or 0
     * when there is none.
     */
    public static int getResourceID(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
