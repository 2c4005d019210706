// Replacement for the android-plist-parser domain's PListObject
// (com.longevitysoft.android.xml.plist.domain): a plist value of some type.
package com.longevitysoft.android.xml.plist.domain;

/**
 * A plist value. TRUE and FALSE are plain PListObjects; strings, dicts and arrays are the
 * subclasses.
 */
public class PListObject {

    private final PListObjectType mType;

    public PListObject(PListObjectType type) {
        mType = type;
    }

    public PListObjectType getType() {
        return mType;
    }
}
