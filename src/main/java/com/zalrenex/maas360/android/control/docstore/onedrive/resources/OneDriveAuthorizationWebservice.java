/*
 * Base for OneDrive login-endpoint calls: runs one HTTP request, records the status, and parses a
 * JSON body either into the subclass itself or into an error object. executeHttpClient first
 * resets the result fields, so each outcome reflects only the latest request. parseResponse then
 * sets the status fields, and for a JSON content type parseJsonResponse picks the target by
 * whether the status was 200. Callers read the outcome through isRequestSuccessful,
 * isRefreshTokenExpired and getError after the request returns.
 */
package com.zalrenex.maas360.android.control.docstore.onedrive.resources;

import java.io.IOException;
import java.io.InputStream;

import unnamed.DefaultJsonPojofier;
import unnamed.DocsIOException;
import unnamed.JsonPojofier;
import unnamed.Logger3;
import unnamed.NameValueHolder;
import unnamed.EntityUtils;
import unnamed.GsonObject;
import unnamed.HttpClient;
import unnamed.HttpRequest;
import unnamed.HttpResponse;

public abstract class OneDriveAuthorizationWebservice implements OneDriveIWebservice, GsonObject {
    private static final String TAG = "OneDriveAuthorizationWebservice";

    /**
     * Simple name of the concrete subclass, used to tag log lines.
     */
    private final String OPERATION_CLASS_TAG = this.getClass().getSimpleName();
    private int httpStatusCode;
    private String httpStatusReason;
    private OneDriveAuthorizationError authorizationError = null;
    private boolean isHttpStatusCodeSuccessful = false;
    /**
     * Starts true because it is cleared only when parsing runs and throws, so a 200 response
     * without a JSON body still counts as successful.
     */
    private boolean isJsonParsingSuccessful = true;

    private void parseHttpStatus(HttpResponse inParse) {

        Logger3.debug(TAG, OPERATION_CLASS_TAG, " | ", "parsing httpStatusCode");
        httpStatusCode = inParse.getStatusLine().getStatusCode();
        httpStatusReason = inParse.getStatusLine().getReasonPhrase();
        // Only exactly 200 counts; for example, 201 or 204 leave the flag false.
        if (httpStatusCode == 200) {
            isHttpStatusCodeSuccessful = true;
        }
        Logger3.debug(TAG, OPERATION_CLASS_TAG, " | ", " httpStatusCode: ", Integer
                .toString(httpStatusCode), " reason: ", httpStatusReason);
    }

    private void parseJsonResponse(HttpResponse inParse) {
        Logger3.debug(TAG, OPERATION_CLASS_TAG, " | ", " Received json response for resource ");

        try {
            InputStream content = inParse.getEntity().getContent();
            // On 200 the JSON fills this object's annotated fields; otherwise it fills a new
            // OneDriveAuthorizationError, readable through getError.
            if (isHttpStatusCodeSuccessful) {
                getJsonPojofier().populate(this, content);
                Logger3.debug(TAG, OPERATION_CLASS_TAG, " | ", " Operation Successful ");
            } else {
                authorizationError = new OneDriveAuthorizationError();
                getJsonPojofier().populate(authorizationError, content);
                Logger3.debug(TAG, OPERATION_CLASS_TAG + " | " + " Operation Failed ", " | ",
                        " json reply: ", authorizationError.toString());
            }

        } catch (Exception e) {
            Logger3.error(TAG, e, OPERATION_CLASS_TAG);
            // Any exception, including a missing entity, marks parsing as failed, so
            // isRequestSuccessful returns false.
            isJsonParsingSuccessful = false;
        }
    }

    private void resetParametersBeforeMakingRequest() {
        isHttpStatusCodeSuccessful = false;
        isJsonParsingSuccessful = true;
        httpStatusCode = 0;
        httpStatusReason = "";
        authorizationError = null;
    }

    public void executeHttpClient(HttpRequest inRequest) {
        // On an IO failure the reset values stay: the status code remains 0 and
        // isRequestSuccessful returns false.
        resetParametersBeforeMakingRequest();
        try {
            HttpResponse resp = new HttpClient().execute(inRequest);
            parseResponse(resp);

            EntityUtils.closeEntityQuietly(resp.getEntity());
        } catch (DocsIOException protocolException) {
            Logger3.error(TAG, protocolException, OPERATION_CLASS_TAG, " | ", " An http protocol error ");
        }

        catch (IOException e) {
            Logger3.error(TAG, e, OPERATION_CLASS_TAG, " | ",
                    " A problem or the connection was aborted ");
        }
    }

    public OneDriveAuthorizationError getError() {
        return authorizationError;
    }

    public JsonPojofier getJsonPojofier() {
        // A new parser is created for each call.
        return new DefaultJsonPojofier();
    }

    public boolean isRefreshTokenExpired() {
        // A 400 from the token endpoint is read as an expired refresh token; the 0 left by a
        // failed connection does not match.
        return (httpStatusCode == 400);
    }

    @Override
    public boolean isRequestSuccessful() {
        if (isHttpStatusCodeSuccessful && isJsonParsingSuccessful)
            return true;
        else {
            Logger3.debug(TAG, OPERATION_CLASS_TAG, " | ",
                    "checking isRequestSuccessful--- ", "isHttpStatusCodeSuccessful: ",
                    String.valueOf(isHttpStatusCodeSuccessful), " isJsonParsingSuccessful: ",
                    String.valueOf(isJsonParsingSuccessful));
            return false;
        }
    }

    @Override
    public void parseResponse(HttpResponse inParse) {
        parseHttpStatus(inParse);

        NameValueHolder contentTypeHeader = inParse.getFirstHeader("Content-Type");
        if (contentTypeHeader != null) {

            NameValueHolder contentLength = inParse
                    .getFirstHeader("Content-Length");
            if (contentLength != null) {
                Logger3.debug(TAG, OPERATION_CLASS_TAG, " | ", " Size of response: ", contentLength
                        .getValue());
            }

            // contains is used so that a value such as "application/json; charset=utf-8" also
            // matches; other types are not parsed.
            if (contentTypeHeader.getValue().contains("application/json")) {
                Logger3.debug(TAG, OPERATION_CLASS_TAG, " | ", " body ");
                parseJsonResponse(inParse);
            }
        } else {
            Logger3.debug(TAG, OPERATION_CLASS_TAG, " | ",
                    " received null content type for parsing ");
        }
    }

    @Override
    public abstract <T> void copyGsonObject(T object);

    @Override
    public abstract void execute();
}
