package com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors;

/**
 * One error of a user sync answer: the key it is about and the error code's name.
 */
public class Entry {

    String key;

    String value;

    public Entry() {
    }

    public Entry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
