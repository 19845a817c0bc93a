/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.resourcemanagers;

import com.box.boxjavalibv2.BoxClient;
import com.box.boxjavalibv2.dao.BoxUser;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.restclientv2.exceptions.BoxRestException;
import com.box.restclientv2.requestsbase.BoxDefaultRequestObject;

import java.util.Map;

/** users/... requests. */
public class BoxUsersManager extends BoxResourceManager {
    public BoxUsersManager(BoxClient client) {
        super(client);
    }

    /** GET users/me: the signed-in user. */
    public BoxUser getCurrentUser(BoxDefaultRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        Map<String, Object> fields = execute("GET", "/users/me", request, false);
        BoxUser user = new BoxUser();
        user.setFields(fields);
        return user;
    }
}
