/*
 * Carries an ADALError code together with the HTTP status, the parsed response body and the
 * multi-valued headers of a failed authentication call. The constructors fill these from a wrapped
 * AdalAuthenticationException cause or from an HttpResponseInfo through setFromResponse. Callers
 * can also copy them from an ADAL AuthenticationResult with setFromResult. When both a cause and a
 * response are given, the cause is copied first. The response then overwrites the status and
 * headers, and the body if it parses. getMessage prefers the explicit message and falls back to
 * the error code's localized description.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

import com.microsoft.aad.adal.ADALError;
import com.microsoft.aad.adal.Logger;

import org.json.JSONException;

public class AdalAuthenticationException extends Exception {

    static final long serialVersionUID = 1L;

    public ADALError errorCode;
    public HashMap<String, String> httpResponseBody = null;
    public HashMap<String, java.util.List<String>> multiValueHeaders = null;
    /**
     * -1 means no HTTP status is known. It keeps that value until a cause, a response, a result or
     * setStatusCode supplies one.
     */
    public int statusCode = -1;

    public AdalAuthenticationException() {
        super();
    }

    public AdalAuthenticationException(ADALError errorCode) {
        this.errorCode = errorCode;
    }

    public AdalAuthenticationException(ADALError errorCode, String message)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public AdalAuthenticationException(ADALError errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;

        if (cause == null) {
            return;
        }

        // Wrapping another AdalAuthenticationException keeps its status and headers. The header maps are copied
        // into new HashMaps, so later changes to the cause's fields do not affect this exception.
        if (cause instanceof AdalAuthenticationException) {
            AdalAuthenticationException e = (AdalAuthenticationException) cause;
            this.statusCode = e.getStatusCode();
            if (e.getHttpResponseBody() != null) {
                this.httpResponseBody = new HashMap<String, String>(e.getHttpResponseBody());
            }
            if (e.getMultiValueHeaders() != null) {
                this.multiValueHeaders = new HashMap<String, java.util.List<String>>(e.getMultiValueHeaders());
            }
        }
    }

    public AdalAuthenticationException(ADALError errorCode, String message, HttpResponseInfo response){
        super(message);
        this.errorCode = errorCode;
        setFromResponse(response);
    }

    public AdalAuthenticationException(ADALError errorCode, String message, HttpResponseInfo response, Throwable cause){
        // Chaining to the cause constructor runs first, so values from the response replace any
        // copied from the cause.
        this(errorCode, message, cause);
        setFromResponse(response);
    }

    /**
     * A null response leaves every field unchanged. A response without headers or without a
     * message leaves that field as it was.
     */
    public void setFromResponse(HttpResponseInfo response){
        if(response != null){
            this.statusCode = response.getStatusCode();

            if(response.getHeaders() != null){
                this.multiValueHeaders = new HashMap<String, java.util.List<String>>(response.getHeaders());
            }

            if(response.getMessage() != null){
                try {
                    // If parsing fails, the error is logged and httpResponseBody keeps whatever value
                    // it already had.
                    this.httpResponseBody = new HashMap<String, String>(StringMaps.parseResponseBody(response));
                } catch (JSONException e) {
                    Logger.e(AdalAuthenticationException.class.getSimpleName(), "Json exception",
                            Logger3.getStackTrace(e), ADALError.SERVER_INVALID_JSON_RESPONSE);
                }
            }
        }
    }



    /**
     * Sets adal result data in to apiexception.
     *
     * @param result
     */
    public void setFromResult(com.microsoft.aad.adal.AuthenticationResult result) {
        if (result != null) {
            // These maps are stored exactly as the result returns them, with no new HashMap made
            // here. Null values from the result replace existing fields.
            this.httpResponseBody = result.getHttpResponseBody();
            this.multiValueHeaders = result.getHttpResponseHeaders();
            this.statusCode = result.getServiceStatusCode();
        }
    }

    public ADALError getErrorCode() {
        return errorCode;
    }

    public HashMap<String, String> getHttpResponseBody() {
        return httpResponseBody;
    }

    public HashMap<String, java.util.List<String>> getMultiValueHeaders() {
        return multiValueHeaders;
    }

    public String buildMessage(Context context){
        String message = null;
        // A message that StringUtilities.isBlank rejects falls through to the error code's
        // description. With neither a message nor an error code, null is returned.
        if (!StringUtilities.isBlank(super.getMessage())) {
            message = super.getMessage();
        }else if (errorCode != null) {
            message = errorCode.getLocalizedDescription(context);
        }
        return message;
    }

    @Override
    public String getMessage(){
        // No Context is available here, so the error description is looked up with a null context.
        return buildMessage(null);
    }

    public int getStatusCode() {
        return statusCode;
    }


    public void setHttpResponseBody(HashMap<String, String> httpResponseBody) {
        this.httpResponseBody = httpResponseBody;
    }

    public void setMultiValueHeaders(HashMap<String, java.util.List<String>> multiValueHeaders) {
        this.multiValueHeaders = multiValueHeaders;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }


}
