/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.resourcemanagers;

import com.box.boxjavalibv2.BoxClient;
import com.box.boxjavalibv2.BoxConfig;
import com.box.boxjavalibv2.dao.BoxObject;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxJSONException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.restclientv2.BoxRestClient;
import com.box.restclientv2.exceptions.BoxRestException;
import com.box.restclientv2.requestsbase.BoxDefaultRequestObject;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Common part of the managers: one authorized JSON request to the API base URL. */
public class BoxResourceManager {
    protected final BoxClient client;

    public BoxResourceManager(BoxClient client) {
        this.client = client;
    }

    /** Sends the request; the JSON answer as a map, or null for an empty answer. */
    protected Map<String, Object> execute(String method, String path, BoxDefaultRequestObject request, boolean withBody)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        String url = BoxConfig.getApiUrl() + path + (request != null ? request.getRequestExtras().toQueryString() : "");
        byte[] body = null;
        if (withBody && request != null) {
            body = new Gson().toJson(request.getJSONEntity()).getBytes(StandardCharsets.UTF_8);
        }
        String answer = BoxRestClient.send(method, url, client.getAccessToken(), "application/json", body);
        if (answer.trim().isEmpty()) {
            return null;
        }
        try {
            return client.getJSONParser().parseIntoMap(answer);
        } catch (BoxJSONException e) {
            throw new BoxRestException(e, "Box answered with no JSON");
        }
    }

    /** The answer read into the class the client's resource hub gives for its "type". */
    protected BoxObject typed(Map<String, Object> fields) {
        return fields == null ? null : client.getResourceHub().toTypedObject(fields);
    }
}
