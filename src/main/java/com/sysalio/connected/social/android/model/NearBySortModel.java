/*
 * Mutable holder of an image resource id, an int title and an untyped obj slot; the empty
 * constructor leaves every field at its default.
 */
package com.sysalio.connected.social.android.model;

public class NearBySortModel {
    public int leftImageId;
    public Object obj;
    public int title;

    public NearBySortModel(int leftImageId, int title) {
        this.leftImageId = leftImageId;
        this.title = title;
    }
    
    public NearBySortModel() {
        
    }

    @Override
    public String toString() {
        // Prints only the two ints, e.g. "5:7"; obj is left out.
        return leftImageId + ":" + title;
    }
}
