// Replacement for the android-plist-parser domain's String
// (com.longevitysoft.android.xml.plist.domain): a plist string value.
package com.longevitysoft.android.xml.plist.domain;

public class String extends PListObject {

    private final java.lang.String mValue;

    public String(java.lang.String value) {
        super(PListObjectType.STRING);
        mValue = value;
    }

    public java.lang.String getValue() {
        return mValue;
    }
}
