/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.restclientv2.requestsbase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Query parameters and the "fields" list of a request. */
public class BoxRequestExtras {
    private final Map<String, String> queryParams = new LinkedHashMap<String, String>();
    private final List<String> fields = new ArrayList<String>();

    public void addQueryParam(String name, String value) {
        queryParams.put(name, value);
    }

    public void addField(String field) {
        if (!fields.contains(field)) {
            fields.add(field);
        }
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public List<String> getFields() {
        return fields;
    }

    /** "?a=1&fields=x,y", or "" with nothing to send. */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : queryParams.entrySet()) {
                sb.append(sb.length() == 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            if (!fields.isEmpty()) {
                sb.append(sb.length() == 0 ? '?' : '&').append("fields=")
                        .append(URLEncoder.encode(String.join(",", fields), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
