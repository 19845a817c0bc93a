/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.dao;

import com.box.boxjavalibv2.jsonparsing.BoxResourceHub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A Box collection (folder items, path_collection): total_count and typed entries. */
public class BoxCollection extends BoxObject {
    private BoxResourceHub hub = new BoxResourceHub();

    public void setResourceHub(BoxResourceHub hub) {
        this.hub = hub;
    }

    public Integer getTotalCount() {
        Object v = getValue("total_count");
        return v == null ? null : Integer.valueOf((int) Double.parseDouble(v.toString()));
    }

    @SuppressWarnings("unchecked")
    public List<BoxTypedObject> getEntries() {
        List<BoxTypedObject> list = new ArrayList<BoxTypedObject>();
        Object v = getValue("entries");
        if (v instanceof List) {
            for (Object e : (List<Object>) v) {
                if (e instanceof Map) {
                    list.add(hub.toTypedObject((Map<String, Object>) e));
                }
            }
        }
        return list;
    }

    /** The names of the entries joined by "/", as a path reads. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (BoxTypedObject e : getEntries()) {
            sb.append('/').append(e instanceof BoxItem ? ((BoxItem) e).getName() : e.getId());
        }
        return sb.toString();
    }
}
