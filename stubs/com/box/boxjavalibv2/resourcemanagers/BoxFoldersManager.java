/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.resourcemanagers;

import com.box.boxjavalibv2.BoxClient;
import com.box.boxjavalibv2.dao.BoxCollection;
import com.box.boxjavalibv2.dao.BoxFolder;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderDeleteRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxPagingRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/** folders/... requests. */
public class BoxFoldersManager extends BoxResourceManager {
    public BoxFoldersManager(BoxClient client) {
        super(client);
    }

    /** GET folders/{id}/items: one page of the folder's entries. */
    public BoxCollection getFolderItems(String folderId, BoxPagingRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        Map<String, Object> fields = execute("GET", "/folders/" + folderId + "/items", request, false);
        try {
            BoxCollection collection = client.getResourceHub().getCollectionClass().getDeclaredConstructor().newInstance();
            collection.setFields(fields);
            collection.setResourceHub(client.getResourceHub());
            return collection;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POST folders: a new folder with the request's name and parent. */
    public BoxFolder createFolder(BoxFolderRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        return (BoxFolder) typed(execute("POST", "/folders", request, true));
    }

    /** PUT folders/{id}: rename and/or move. */
    public BoxFolder updateFolderInfo(String folderId, BoxFolderRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException, UnsupportedEncodingException {
        return (BoxFolder) typed(execute("PUT", "/folders/" + URLEncoder.encode(folderId, "UTF-8"), request, true));
    }

    /** DELETE folders/{id}. */
    public void deleteFolder(String folderId, BoxFolderDeleteRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        execute("DELETE", "/folders/" + folderId, request, false);
    }
}
