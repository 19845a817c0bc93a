package com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs;

/**
 * Implemented by stubs that fill their own fields from a parsed KeyValueNode.
 */
public interface Pojofiable {
    /**
     * Populate the current object from a KeyValueNode. or do any other tasks that are necessary.
     * @param atts the KeyValueNode
     */
    public void pojofy( KeyValueNode atts );
}
