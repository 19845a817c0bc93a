package com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors;

import com.zalrenex.maas360.android.webservices.annotations.ListSerializationWithoutParent;
import com.zalrenex.maas360.android.webservices.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "errors" of a user sync answer, one entry each.
 */
public class Errors {

    @ListSerializationWithoutParent
    @SerializedName("entry")
    List<Entry> entryList;

    public void addEntry(String key, String value) {
        if (entryList == null) {
            entryList = new ArrayList<Entry>();
        }
        entryList.add(new Entry(key, value));
    }

    public List<Entry> getEntryList() {
        return entryList;
    }

    public void setEntryList(List<Entry> entryList) {
        this.entryList = entryList;
    }
}
