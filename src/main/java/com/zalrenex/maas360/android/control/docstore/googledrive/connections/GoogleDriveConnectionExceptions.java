/*
 * Maps exceptions thrown by Google Drive sync connections to a sync error type or a docs response
 * code, logging each one against the item id. Both methods test the exception's class in the same
 * order, most specific first. In the Google API client library GoogleJsonResponseException extends
 * HttpResponseException, which extends IOException, so reordering the branches would send JSON
 * errors into the HTTP-status branch and HTTP errors into the network branch. The create-folder
 * and delete connections in this package call getErrorForException from their sync catch blocks.
 */
package com.zalrenex.maas360.android.control.docstore.googledrive.connections;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.RESPONSE_CODE;
import com.zalrenex.maas360.android.sync.model.SyncOperation.ERROR_TYPES;
import com.zalrenex.maas360.util.Maas360Logger;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpResponseException;

import java.io.IOException;

/**
 * To derive SyncOperation.ERROR_TYPES and response codes from the exceptions thrown by connections while syncing.
 */
public class GoogleDriveConnectionExceptions {

    /**
     * Returns the sync error type for an exception. It never returns NONE, because every branch
     * overwrites the initial value. A JSON error body counts as SERVER_SIDE whatever its status.
     * Plain HTTP statuses 401, 403, 404 and 500 map to AUTHENTICATION, PERMISSION, NOT_FOUND and
     * SERVER_SIDE, and any other status maps to UNKNOWN. Other IOExceptions count as NETWORK, and
     * anything else counts as UNKNOWN.
     */
    public static ERROR_TYPES getErrorForException(Exception e, String TAG, String itemId) {
        ERROR_TYPES error = ERROR_TYPES.NONE;
        // This check must come before the HttpResponseException check, because the JSON exception
        // is also an HttpResponseException.
        if (e instanceof GoogleJsonResponseException) {
            GoogleJsonError googleError = ((GoogleJsonResponseException) e).getDetails();
            Maas360Logger.e(TAG, "GoogleJsonResponseException for item id:" + itemId, e);
            // getDetails can be null when the response had no parseable JSON error, so the code
            // and message are logged only when details exist.
            if (googleError != null) {
                Maas360Logger.e(TAG, "Error code:" + googleError.getCode() + " Error Message: " + googleError.getMessage());
            }
            error = ERROR_TYPES.SERVER_SIDE;
        } else if (e instanceof HttpResponseException) {
            Maas360Logger.e(TAG, "HttpResponseException for item id:" + itemId, e);
            Maas360Logger.e(TAG, "HTTP code:" + ((HttpResponseException) e).getStatusCode() + " HTTP Reason: " + e.getMessage());
            if (((HttpResponseException) e).getStatusCode() == 401) {
                error = ERROR_TYPES.AUTHENTICATION;
            } else if (((HttpResponseException) e).getStatusCode() == 403) {
                error = ERROR_TYPES.PERMISSION;
            } else if (((HttpResponseException) e).getStatusCode() == 404) {
                error = ERROR_TYPES.NOT_FOUND;
            } else if (((HttpResponseException) e).getStatusCode() == 500) {
                error = ERROR_TYPES.SERVER_SIDE;
            } else {
                error = ERROR_TYPES.UNKNOWN;
            }
        } else if (e instanceof IOException) {
            Maas360Logger.e(TAG, "IOException for item id:" + itemId, e);
            error = ERROR_TYPES.NETWORK;
        } else {
            Maas360Logger.e(TAG, "Exception for item id:" + itemId, e);
            error = ERROR_TYPES.UNKNOWN;
        }
        return error;
    }

    /**
     * Returns the response code for the same exceptions, with a different mapping. A JSON error
     * always gives UNKNOWN_ERROR. For example, a plain HTTP 400 whose message contains
     * "invalid_grant" gives UNAUTHORIZED_REMOVE, the same as 401, while any other 400 gives
     * UNKNOWN_ERROR. Statuses 403 and 404 give FORBIDDEN and NOT_FOUND. Other IOExceptions give
     * SERVER_NOT_RESPONDING.
     */
    public static RESPONSE_CODE getResponseCodeForException(Exception e, String TAG, String itemId) {
        RESPONSE_CODE responseCode;
        if (e instanceof GoogleJsonResponseException) {
            GoogleJsonError googleError = ((GoogleJsonResponseException) e).getDetails();
            Maas360Logger.e(TAG, "GoogleJsonResponseException for item id: " + itemId, e);
            if (googleError != null) {
                Maas360Logger.e(TAG, "Error code:" + googleError.getCode() + " Error Message: " + googleError.getMessage());
            }
            responseCode = RESPONSE_CODE.UNKNOWN_ERROR;
        } else if (e instanceof HttpResponseException) {
            Maas360Logger.e(TAG, "HttpResponseException for item id:" + itemId, e);
            Maas360Logger.e(TAG, "HTTP code:" + ((HttpResponseException) e).getStatusCode() + " HTTP Reason: " + e.getMessage());
            // Only a 400 status is inspected by message text. Every other status is decided by its
            // code alone.
            if (((HttpResponseException) e).getStatusCode() == 400) {
                String errorMessage = ((HttpResponseException) e).getMessage();
                if (errorMessage.contains("invalid_grant")) {
                    responseCode = RESPONSE_CODE.UNAUTHORIZED_REMOVE;
                } else {
                    responseCode = RESPONSE_CODE.UNKNOWN_ERROR;
                }
            } else if (((HttpResponseException) e).getStatusCode() == 401) {
                responseCode = RESPONSE_CODE.UNAUTHORIZED_REMOVE;
            } else if (((HttpResponseException) e).getStatusCode() == 403) {
                responseCode = RESPONSE_CODE.FORBIDDEN;
            } else if (((HttpResponseException) e).getStatusCode() == 404) {
                responseCode = RESPONSE_CODE.NOT_FOUND;
            } else {
                responseCode = RESPONSE_CODE.UNKNOWN_ERROR;
            }
        } else if (e instanceof IOException) {
            Maas360Logger.e(TAG, "IOException for item id: " + itemId, e);
            responseCode = RESPONSE_CODE.SERVER_NOT_RESPONDING;
        } else {
            Maas360Logger.e(TAG, "Exception for item id: " + itemId, e);
            responseCode = RESPONSE_CODE.UNKNOWN_ERROR;
        }
        return responseCode;
    }

}
