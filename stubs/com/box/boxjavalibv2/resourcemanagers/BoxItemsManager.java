/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.resourcemanagers;

import com.box.boxjavalibv2.BoxClient;
import com.box.boxjavalibv2.dao.BoxItem;
import com.box.boxjavalibv2.dao.BoxResourceType;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxSharedLinkRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;

/** Requests common to files and folders. */
public class BoxItemsManager extends BoxResourceManager {
    public BoxItemsManager(BoxClient client) {
        super(client);
    }

    /** PUT files/{id} or folders/{id} with a shared_link: the item with its new link. */
    public BoxItem createSharedLink(String id, BoxSharedLinkRequestObject request, BoxResourceType type)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        request.getRequestExtras().addField("shared_link");
        return (BoxItem) typed(execute("PUT", "/" + type.toPluralLowerCase() + "/" + id, request, true));
    }
}
