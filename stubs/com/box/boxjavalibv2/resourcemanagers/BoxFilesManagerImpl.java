/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.resourcemanagers;

import com.box.boxjavalibv2.BoxClient;
import com.box.boxjavalibv2.dao.BoxFile;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;
import com.box.restclientv2.requestsbase.BoxDefaultRequestObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** files/... requests. */
public class BoxFilesManagerImpl extends BoxResourceManager {
    public BoxFilesManagerImpl(BoxClient client) {
        super(client);
    }

    public BoxClient getClient() {
        return client;
    }

    /** GET files/{id}: the file's information. */
    public BoxFile getFile(String fileId, BoxDefaultRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        return (BoxFile) typed(execute("GET", "/files/" + fileId, request, false));
    }

    /** PUT files/{id}: rename and/or move. */
    public BoxFile updateFileInfo(String fileId, BoxFileRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException, UnsupportedEncodingException {
        return (BoxFile) typed(execute("PUT", "/files/" + URLEncoder.encode(fileId, "UTF-8"), request, true));
    }

    /** DELETE files/{id}. */
    public void deleteFile(String fileId, BoxDefaultRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        execute("DELETE", "/files/" + fileId, request, false);
    }
}
