/*
 * JSON data model whose six @Key string fields the Google API client maps to and from JSON members
 * by field name. Extra members go through the GenericJson map.
 */
package unnamed;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class ResourceRecord extends GenericJson {
    @Key
    private String etag;
    @Key
    private String key;
    @Key
    private String kind;
    @Key
    private String selfLink;
    @Key
    private String value;
    @Key
    private String visibility;

    /**
     * Overridden only to narrow the return type, so a copy needs no cast at the call site.
     */
    @Override
    public ResourceRecord clone() {
        return (ResourceRecord)super.clone();
    }

    /**
     * Returns this record typed as ResourceRecord, so set calls can be chained.
     */
    @Override
    public ResourceRecord set(final String s, final Object o) {
        return (ResourceRecord)super.set(s, o);
    }
}
