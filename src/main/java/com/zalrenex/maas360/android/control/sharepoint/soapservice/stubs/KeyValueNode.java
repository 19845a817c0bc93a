package com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs;

/**
 * An interface to encapsulate the needs for an object. In this case, we
 * just need to know how to get a value back for a specific key.
 */
public interface KeyValueNode {
    /**
     * Method to return the value associated with a specific key.
     *
     * @param key the key
     * @return the value for a specific key. If no such key is found, then null is returned.
     */
    public String getValueForKey( String key );
}
