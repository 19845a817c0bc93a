/*
 * Maps exceptions from Google API client calls to sync error types or docs response codes, logging
 * each case. In that library GoogleJsonResponseException extends HttpResponseException, which
 * extends IOException, so the instanceof checks must stay in their current order. If the broader
 * checks came first, JSON errors would be treated as plain HTTP or network failures.
 */
package unnamed;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.io.IOException;

public class ErrorTypeMapper {

    public static SyncOperation.ERROR_TYPES toSyncErrorType(Exception exception, String logTag, String identifier) {
        // Status codes that are not listed below, such as 409, leave this at UNKNOWN.
        SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.UNKNOWN;

        if (exception instanceof com.google.api.client.googleapis.json.GoogleJsonResponseException) {
            com.google.api.client.googleapis.json.GoogleJsonError apiErrorDetails = ((com.google.api.client.googleapis.json.GoogleJsonResponseException) exception).getDetails();
            Logger3.logException(logTag, exception, "GoogleJsonResponseException for item id:", identifier);
            if (apiErrorDetails != null) {
                Logger3.logError(logTag, "Error code:" + apiErrorDetails.getCode() + " Error Message: "
                        + apiErrorDetails.getMessage());
            }
            // Every JSON error response counts as server-side, whatever its code.
            errorType = SyncOperation.ERROR_TYPES.SERVER_SIDE;
        } else if (exception instanceof com.google.api.client.http.HttpResponseException) {
            Logger3.logException(logTag, exception, "HttpResponseException for item id:",identifier);
            com.google.api.client.http.HttpResponseException httpResponseException = (com.google.api.client.http.HttpResponseException) exception;

            Logger3.logError(logTag, "HTTP code:" + httpResponseException.getStatusCode(), " HTTP Reason: "
                    + exception.getMessage());

            // For example, 401 gives AUTHENTICATION, 403 gives PERMISSION, 404 gives NOT_FOUND and
            // 500 gives SERVER_SIDE.
            if (httpResponseException.getStatusCode() == 401) { // Unauthorized
                errorType = SyncOperation.ERROR_TYPES.AUTHENTICATION;
            } else if (httpResponseException.getStatusCode() == 403) { // Forbidden
                errorType = SyncOperation.ERROR_TYPES.PERMISSION;
            } else if (httpResponseException.getStatusCode() == 404) {
                errorType = SyncOperation.ERROR_TYPES.NOT_FOUND;
            } else if (httpResponseException.getStatusCode() == 500) {
                errorType = SyncOperation.ERROR_TYPES.SERVER_SIDE;
            }
        } else if (exception instanceof IOException) {
            Logger3.logException(logTag, exception, "IOException for item id:" + identifier);
            // Reached only by I/O failures that carry no HTTP response, such as a lost connection.
            errorType = SyncOperation.ERROR_TYPES.NETWORK;
        } else {
            Logger3.logException(logTag, exception, "Exception for item id:" + identifier);
            errorType = SyncOperation.ERROR_TYPES.UNKNOWN;
        }

        return errorType;
    }

    public static DocsConstants.RESPONSE_CODE toDocsResponseCode(final Exception exception, String logTag, String identifier) {
        DocsConstants.RESPONSE_CODE docsResponseCode = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;

        // Unlike toSyncErrorType, a JSON error response is only logged here, and the result stays
        // UNKNOWN_ERROR.
        if (exception instanceof com.google.api.client.googleapis.json.GoogleJsonResponseException) {
            com.google.api.client.googleapis.json.GoogleJsonError apiErrorDetails = ((com.google.api.client.googleapis.json.GoogleJsonResponseException) exception).getDetails();
            Logger3.logException(logTag, exception, "GoogleJsonResponseException for item id: " + identifier);
            if (apiErrorDetails != null) {
                Logger3.logError(logTag, "Error code:" + apiErrorDetails.getCode()  + " Error Message: "
                        + apiErrorDetails.getMessage());
            }
        } else if (exception instanceof com.google.api.client.http.HttpResponseException) {
            Logger3.logException(logTag, exception, "HttpResponseException for item id:" + identifier);
            com.google.api.client.http.HttpResponseException httpResponseException = (com.google.api.client.http.HttpResponseException) exception;

            Logger3.logError(logTag, "HTTP code:" + httpResponseException.getStatusCode(), " HTTP Reason: "
                    + exception.getMessage());

            if (httpResponseException.getStatusCode() == 400) { // Bad Request
                // A 400 whose message contains "invalid_grant" is treated like a 401; any other
                // 400 is UNKNOWN_ERROR.
                if (httpResponseException.getMessage().contains("invalid_grant")) {
                    docsResponseCode = DocsConstants.RESPONSE_CODE.UNAUTHORIZED_REMOVE;
                } else {
                    docsResponseCode = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
                }
            } else if (httpResponseException.getStatusCode() == 401) { // Unauthorized
                docsResponseCode = DocsConstants.RESPONSE_CODE.UNAUTHORIZED_REMOVE;
            } else if (httpResponseException.getStatusCode() == 403) { // Forbidden
                docsResponseCode = DocsConstants.RESPONSE_CODE.FORBIDDEN;
            } else if (httpResponseException.getStatusCode() == 404) {
                docsResponseCode = DocsConstants.RESPONSE_CODE.NOT_FOUND;
            } else {
                docsResponseCode = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
            }
        } else if (exception instanceof IOException) {
            Logger3.logException(logTag, exception, "IOException for item id: ", identifier);
            // Plain I/O failures are reported as an unresponsive server.
            docsResponseCode = DocsConstants.RESPONSE_CODE.SERVER_NOT_RESPONDING;
        } else {
            Logger3.logException(logTag, exception, "Exception for item id: ", identifier);
            docsResponseCode = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
        }

        return docsResponseCode;
    }
}
