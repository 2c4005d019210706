// Replacement for the android-plist-parser domain's Dict
// (com.longevitysoft.android.xml.plist.domain): a plist dictionary. Note that String in this
// package is the plist string; keys are java.lang.String.
package com.longevitysoft.android.xml.plist.domain;

import java.util.HashMap;
import java.util.Map;

public class Dict extends PListObject {

    private final Map<java.lang.String, PListObject> mConfigMap = new HashMap<>();

    public Dict() {
        super(PListObjectType.DICT);
    }

    /** The string value under key, or null when the key is absent or holds no string. */
    public String getConfiguration(java.lang.String key) {
        PListObject value = mConfigMap.get(key);
        return value instanceof String ? (String) value : null;
    }

    /** The value of any type under key, or null. */
    public PListObject getConfigurationObject(java.lang.String key) {
        return mConfigMap.get(key);
    }
}
