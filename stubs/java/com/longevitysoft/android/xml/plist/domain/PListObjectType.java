// Replacement for the android-plist-parser domain's PListObjectType
// (com.longevitysoft.android.xml.plist.domain): the kinds of plist value used here.
package com.longevitysoft.android.xml.plist.domain;

public enum PListObjectType {
    STRING, TRUE, FALSE, DICT, ARRAY
}
