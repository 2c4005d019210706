// Replacement for the android-plist-parser domain's Array
// (com.longevitysoft.android.xml.plist.domain): a plist array.
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class Array extends PListObject {

    private final List<PListObject> mItems = new ArrayList<>();

    public Array() {
        super(PListObjectType.ARRAY);
    }

    public ListIterator<PListObject> listIterator() {
        return mItems.listIterator();
    }
}
