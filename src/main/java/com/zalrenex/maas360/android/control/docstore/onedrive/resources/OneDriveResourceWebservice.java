/*
 * Sends an HttpRequest, maps the HTTP status to an error type, a response code and an error text,
 * and parses a JSON body into the caller's GsonObject or, on failure, into a
 * OneDriveResourceError. Callers pick an executeHttpClient overload. The shareId overload looks up
 * the stored token and either sends it as a bearer token, refreshing and resending once after a
 * 401, or, when that token is empty, gets one from the MSAL or ADAL manager. Each run first resets
 * the shared result fields, so the getters describe the latest request and are read after it
 * returns. Subclasses supply copyGsonObject.
 */
package com.zalrenex.maas360.android.control.docstore.onedrive.resources;

import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.RESPONSE_CODE;
import com.zalrenex.maas360.android.maas360adal.model.MaaS360AdalAuthResult;
import com.zalrenex.maas360.android.maas360msal.model.MaaS360MSALAuthResult;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.SyncOperation.ERROR_TYPES;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import unnamed.AdalTokenManager;
import unnamed.AppSettings;
import unnamed.AuthenticatorNotInstalledException;
import unnamed.DocsIOException;
import unnamed.EntityUtils;
import unnamed.GsonObject;
import unnamed.GsonPojofier;
import unnamed.HttpClient;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonPojofier;
import unnamed.Logger;
import unnamed.MsalManager;
import unnamed.NameValueHolder;
import unnamed.OneDriveAuth;
import unnamed.OneDriveEmptyResponse;
import unnamed.ReauthenticationRequired;
import unnamed.RootShareStore;
import unnamed.WebdavRequest;

public abstract class OneDriveResourceWebservice implements OneDriveIWebservice, GsonObject
{
	private static final String TAG = "OneDriveResourceWebservice";
	
	public static final String HTTPS = "https";	
	public static final String VERSION = "v1.0";
	public static final String AUTHORITY_URL = "api.onedrive.com";
	
	public static String ACCEPT_ENCODING_HEADER_KEY_STRING = "Accept-Encoding";
	public static String IDENTITY_HEADER_VALUE_STRING = "identity";
	public static String RANGE_HEADER_KEY_STRING = "Range";
	public static String LOCATION_HEADER_KEY_STRING = "Location";
	public static final String IF_MATCH_HEADER = "If-Match";
	
	public static final String ACCESS_TOKEN = "access_token";
	public static final String DRIVE = "drive";
	public static final String ROOT = "root";
	public static final String ITEMS = "items";
	public static final String PATH_STRING = "path";
	public static final String CHILDREN = "children";
	public static final String RENAME_STRING = "rename";
	public static final String ALL_ASTERISK_VALUE = "*";
	
	public final static String REPLACE_STRING = "replace";
	public static final String FAIL_STRING = "fail";
	public static final String NAME_CONFLICT_BEHAVIOUR_STRING = "@name.conflictBehavior";
	
	/**
	 * Runtime subclass name, so each log line shows which concrete call produced it.
	 */
	private final String OPERATION_CLASS_TAG = getClass().getSimpleName();
	
	/**
	 * Set only by parseHttpStatus for listed error codes, and not among the fields reset before a
	 * request, so it can still hold an earlier failure's text.
	 */
	private String errorString;
	private int httpStatusCode;
	/**
	 * Default true; when false, both the token path and the SDK path send the request without an
	 * Authorization header.
	 */
	private boolean shouldAddAuthorizationHeader = true;
	private String httpStatusReason;
	private HttpResponse response;
	/**
	 * The caller's object, handed to the parser when the status is a success and the body is JSON.
	 */
	private GsonObject responseObject; 
	/**
	 * Filled only when a non-success response has a JSON body; the reset does not clear it, so it
	 * can hold an earlier request's error.
	 */
	private OneDriveResourceError oneDriveResourceError = null;
	/**
	 * Set only by a 401 status; the token path reads it to decide whether to refresh.
	 */
	private boolean isAccessTokenExpired = false;
	private boolean isHttpStatusCodeSuccessful = false;
	/**
	 * Starts true so a response with no JSON body counts as parsed; only a parse exception clears
	 * it.
	 */
	private boolean isJsonParsingSuccessful = true;
	/**
	 * Set when the refresh token expired, required scopes are missing, reauthentication is needed,
	 * or the SDK path gets a 401.
	 */
	protected boolean isLogoutRequired = false;
	private SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.UNKNOWN;
	private RESPONSE_CODE constantResponseCode = RESPONSE_CODE.UNKNOWN_ERROR;

	public static final int SOCKET_TIMEOUT = 60000;
	public static final int CONNECTION_TIMEOUT = 30000;
	
	@Override
	public void parseResponse(HttpResponse response)
	{
		// Status must be parsed first, because parseJsonResponse reads isHttpStatusCodeSuccessful
		// to choose the target object.
		parseHttpStatus(response);
		NameValueHolder contentType = response.getFirstHeader("Content-Type");
		
		if(contentType != null)
		{
			NameValueHolder contentLengthHeader = response.getFirstHeader("Content-Length");
			if(contentLengthHeader != null)
			{
				Logger.d(TAG, OPERATION_CLASS_TAG, " | ", " Size of response: ", contentLengthHeader.getValue());
			}
			
			// Uses contains, so a value such as application/json; charset=utf-8 also matches;
			// other content types leave the body unread in the response.
			if(contentType.getValue().contains("application/json"))
			{
				Logger.d(TAG, OPERATION_CLASS_TAG, " | ", "body");
				parseJsonResponse(response);
			}
		}
		else
		{
			// With no content type the status is still recorded, but no body is parsed.
			Logger.w(TAG, OPERATION_CLASS_TAG, " | ", " received null content type for parsing");
		}
	}
	
	/**
	 * Sends the request as given, adding no Authorization header. DocsIOException maps to
	 * UNKNOWN_ERROR and any other IOException to NETWORK.
	 */
	public void executeHttpClient(HttpRequest request, GsonObject responseObject)
	{
		resetParametersBeforeMakingRequest();
		this.responseObject = responseObject;
		
		WebdavRequest httpClient = new HttpClient();
		response = null;
		
		try
		{	
			response = httpClient.execute(request);
			// Closed whatever the target type, unlike the token path, which leaves an
			// OneDriveEmptyResponse entity open.
			parseResponse(response);	
			EntityUtils.closeEntityQuietly(response.getEntity());			
		}
		catch (DocsIOException httpProtocolException)
		{
			Logger.e(TAG, httpProtocolException, OPERATION_CLASS_TAG, " | ", " userDetails mehtod, an http protocol error ");
			errorType = ERROR_TYPES.UNKNOWN;
			constantResponseCode = RESPONSE_CODE.UNKNOWN_ERROR;
		} 
		catch (IOException e1)
		{
			Logger.e(TAG, e1, OPERATION_CLASS_TAG, " | ", "userDetail method, Network problem (internet not connected) or the connection was aborted ");
			errorType = ERROR_TYPES.NETWORK;
			constantResponseCode = RESPONSE_CODE.NETWORK;
		}
	}
	
	public void executeHttpClient(HttpRequest request, GsonObject responseObject, String shareId)
	{
		OneDriveAccessToken oneDriveAccessToken = OneDriveAuth.getOneDriveAccessToken(shareId);
		//the token is missing when it was deleted from the database
		if(oneDriveAccessToken == null) {
			Logger.d(TAG, OPERATION_CLASS_TAG, " | ", "oneDriveAccessToken is null since accessToken is deleted from database");
			// Returns before the reset, so the result fields keep the previous request's values.
			return;
		}
		
		// A non-empty stored access token selects the bearer path; an empty one selects the SDK
		// path, using the token's service resource id.
		if(!TextUtils.isEmpty(oneDriveAccessToken.getAccessToken())) {
			resetParametersBeforeMakingRequest();
			this.responseObject = responseObject;
			// Counts refreshes. Example: a 401 triggers a refresh that succeeds, the count becomes
			// 1 and the request is resent; a second 401 refreshes again, the count becomes 2 and
			// nothing is resent, so at most two sends happen.
			int retryCount=0;
			try{	
				while(true){		
					
					if(shouldAddAuthorizationHeader)
					{
						// The token is read again on each pass, so a resend carries the refreshed
						// value.
						request.setHeader("Authorization", "bearer "+oneDriveAccessToken.getAccessToken());
					}
					
					// Cleared each pass so that only this response's status decides whether to
					// refresh.
					isAccessTokenExpired = false;
					HttpClient httpClient = new HttpClient();
					response = httpClient.execute(request);
					parseResponse(response);
					
					if(isRequestSuccessful())
					{
						//the entity of an OneDriveEmptyResponse is left open
						if(!responseObject.getClass().getSimpleName().equals(OneDriveEmptyResponse.class.getSimpleName()))
							EntityUtils.closeEntityQuietly(response.getEntity());
						return;
					}
					// Any failure other than a 401 ends the call with the status already recorded.
					if(!isAccessTokenExpired())
					{
						EntityUtils.closeEntityQuietly(response.getEntity());
						return;
					}
					// The next pass reads the token from this same object.
					oneDriveAccessToken.executeToGetNewAccessTokenUsingRefreshToken();
					EntityUtils.closeEntityQuietly(response.getEntity());
					retryCount++;
					//retry once with the refreshed token
					if(oneDriveAccessToken.isRequestSuccessfulToGetNewAccessToken() && retryCount <= 1)
						continue;
					
					// When no resend follows, logout is flagged only if the refresh token expired
					// or the granted scopes lack REQUIRED_SCOPES; otherwise the recorded 401
					// result stands.
					if(oneDriveAccessToken.isRefreshTokenExpired() || !oneDriveAccessToken.isRequiredPermissionAvailable(OneDriveAuth.REQUIRED_SCOPES)) {
						Logger.w(TAG, OPERATION_CLASS_TAG, " | ", " shareId: ", shareId, " | ", " Refresh Token expired 400 error: ", String.valueOf(oneDriveAccessToken.isRefreshTokenExpired()), " | ", "App has required permission : ", String.valueOf(!oneDriveAccessToken.isRequiredPermissionAvailable(OneDriveAuth.REQUIRED_SCOPES)), "received server scope: ", oneDriveAccessToken.getScope(), " comparing with local scope: ", Arrays.toString(OneDriveAuth.REQUIRED_SCOPES));
						isLogoutRequired = true;
						constantResponseCode = RESPONSE_CODE.UNAUTHORIZED_REMOVE;
					}
					return;
				}
			}
			catch (DocsIOException httpProtocolException)
			{
				Logger.e(TAG, httpProtocolException, OPERATION_CLASS_TAG, " | ", " shareId: ", shareId, " | ", " An http protocol error ");
				errorType = ERROR_TYPES.UNKNOWN;
				constantResponseCode = RESPONSE_CODE.UNKNOWN_ERROR;
			} 
			catch (IOException e1)
			{
				Logger.e(TAG, e1, OPERATION_CLASS_TAG, " | ", " shareId: ", shareId, " | ", " Network problem (internet not connected) or the connection was aborted ");
				errorType = ERROR_TYPES.NETWORK;
				constantResponseCode = RESPONSE_CODE.NETWORK;
			}
		}	
		else {
			try {
				// Either exception type becomes a REAUTEHNTICATION error with the logout flag set.
				executeHttpClientUsingSDK(request, responseObject, shareId, oneDriveAccessToken.getServiceResourceId());
			} catch (ReauthenticationRequired | AuthenticatorNotInstalledException e) {
				isLogoutRequired = true;
				errorType = ERROR_TYPES.REAUTEHNTICATION;
				constantResponseCode = RESPONSE_CODE.REAUTEHNTICATION_REQUIRED;
			}
		}
	}

	/**
	 * Gets a token for resourceId from the MSAL or ADAL manager, using the share's client id and
	 * authority, then sends the request once with no retry. Only the two MSAL failure kinds are
	 * thrown; any other failure leaves the token empty and the request is still sent.
	 */
	private void executeHttpClientUsingSDK(HttpRequest request, GsonObject responseObject, String shareId, String resourceId) throws AuthenticatorNotInstalledException, ReauthenticationRequired {
		resetParametersBeforeMakingRequest();
		this.responseObject = responseObject;
		MaaS360DocsApplication context = MaaS360DocsApplication.getInstance();
		RootShareStore rootShareStore = new RootShareStore(context);
		// The stored share record, looked up by id and type, supplies the client id for both
		// managers.
		DocsRootShare rootShare = rootShareStore.getRootShareByIdAndType(shareId,"One Drive");
		// Stays empty if neither manager returns a token.
		String token = "";
	       boolean isDebugEnabled= AppSettings.getInstance().isAuthLogEnabled();
	       MsalManager msalManager= MsalManager.getInstance(context);
	       if(msalManager.isUseMsal())
	       {
	            MaaS360MSALAuthResult msalAuthResult = msalManager.acquireToken(context,msalManager.
						createAuthRequest(resourceId, rootShare.getCloudSourceClientId(), "msauth://docs.app.example/SIGNATURE_HASH_PLACEHOLDER", false,
								OneDriveAuth.getAuthority(shareId),isDebugEnabled,false,AppSettings.getInstance().getExtraParams()));
	            if(msalAuthResult != null && msalAuthResult.getResult() != null && !TextUtils.isEmpty(msalAuthResult.getResult().getAccessToken())){
					token= msalAuthResult.getResult().getAccessToken();
				}
				else{
	           	    // New instances are thrown, so the caller sees the exception type but not the
	           	    // original exception.
	           	    if(msalAuthResult != null && msalAuthResult.getException() instanceof ReauthenticationRequired){
	                    throw new ReauthenticationRequired();
	                } else if(msalAuthResult != null && msalAuthResult.getException() instanceof AuthenticatorNotInstalledException){
	           	    	throw new AuthenticatorNotInstalledException();
					} else {
	                    Logger.w(TAG, "Azure auth result or access token null");
	                }
				}
	       }
	       else
	       {
				AdalTokenManager adalManager = AdalTokenManager.getInstance(context);

				// The redirect URI follows isMsalRedirectEnabled, which is also passed to
				// acquireTokenSync.
				final String REDIRECT_URI = (AppSettings.getInstance().isMsalRedirectEnabled()) ?
						"msauth://docs.app.example/SIGNATURE_HASH_PLACEHOLDER" : "exampleapp://adal/auth";
	           	MaaS360AdalAuthResult adalAuthResult = adalManager.
						acquireTokenSync(resourceId, rootShare.getCloudSourceClientId(), REDIRECT_URI, false,
								OneDriveAuth.getAuthority(shareId), null,AppSettings.getInstance().isMsalRedirectEnabled(),
							null, null, null);
				// ADAL failures never throw here; they are only logged.
				if(adalAuthResult != null && adalAuthResult.getResult() != null && !TextUtils.isEmpty(adalAuthResult.getResult().getAccessToken())){
					token= adalAuthResult.getResult().getAccessToken();
				} else {
					Logger.w(TAG, "Azure auth result or access token null");
				}
	       }

		try {
			if (shouldAddAuthorizationHeader) {
				request.setHeader("Authorization", "bearer " + token);
			}

			HttpClient httpClient = new HttpClient();
			response = httpClient.execute(request);
			parseResponse(response);

			// Same closing rule as the token path: an OneDriveEmptyResponse target leaves the
			// entity open.
			if (isRequestSuccessful()) {
				if (!responseObject.getClass().getSimpleName().equals(OneDriveEmptyResponse.class.getSimpleName()))
					EntityUtils.closeEntityQuietly(response.getEntity());
			} else if (isAccessTokenExpired()) {
				// A 401 here is not retried; it only sets the logout flag.
				EntityUtils.closeEntityQuietly(response.getEntity());
				isLogoutRequired = true;
			} else {
				EntityUtils.closeEntityQuietly(response.getEntity());
			}
		} catch (DocsIOException httpProtocolException) {
			Logger.e(TAG, httpProtocolException, OPERATION_CLASS_TAG, " | ", " shareId: ", shareId, " | ", " An http protocol error ");
			errorType = ERROR_TYPES.UNKNOWN;
			constantResponseCode = RESPONSE_CODE.UNKNOWN_ERROR;
		} catch (IOException e1) {
			Logger.e(TAG, e1, OPERATION_CLASS_TAG, " | ", " shareId: ", shareId, " | ", " Network problem (internet not connected) or the connection was aborted ");
			errorType = ERROR_TYPES.NETWORK;
			constantResponseCode = RESPONSE_CODE.NETWORK;
		}
	}


	/**
	 * Records the status code and reason and maps the code to errorType, constantResponseCode and
	 * errorString. Codes 200, 201, 204, 206 and 302 count as success, and unlisted codes fall to
	 * UNKNOWN. Codes that set no response code, such as 204, 409 or 507, leave
	 * constantResponseCode at its earlier value, which is UNKNOWN_ERROR after a reset.
	 */
	private void parseHttpStatus(HttpResponse response)
	{
		Logger.d(TAG, OPERATION_CLASS_TAG, " | ", "parsing httpStatusCode");
		this.httpStatusCode = response.getStatusLine().getStatusCode();
		this.httpStatusReason = response.getStatusLine().getReasonPhrase();
		
		switch (httpStatusCode) {
		case 200: //success
					isHttpStatusCodeSuccessful = true;
					errorType = ERROR_TYPES.NONE;
					constantResponseCode = RESPONSE_CODE.OK;
					break;
			
		case 201: //successfully created
					isHttpStatusCodeSuccessful = true;
					errorType = ERROR_TYPES.NONE;
					constantResponseCode = RESPONSE_CODE.CREATED;
					break;

		case 204: //No Content
					isHttpStatusCodeSuccessful = true;
					errorType = ERROR_TYPES.NONE;
					break;
			
		case 206://partial Content
					isHttpStatusCodeSuccessful = true;
					errorType = ERROR_TYPES.NONE;
					break;
			
		// A redirect counts as success, so isRequestSuccessful returns true for it.
		case 302://Move Temproarily
					isHttpStatusCodeSuccessful = true;
					errorType = ERROR_TYPES.NONE;
					break;
		
		case 400: errorString = "Cannot process the request because it is malformed or incorrect";
					errorType = ERROR_TYPES.CLIENT_SIDE;
					constantResponseCode = RESPONSE_CODE.BAD_REQUEST;
					break;
		
		case 401: errorString = "Required authentication information is either missing or not valid for the resource";
					// The only case that sets isAccessTokenExpired.
					isAccessTokenExpired = true;
					errorType = ERROR_TYPES.AUTHENTICATION;
					constantResponseCode = RESPONSE_CODE.UNAUTHORIZED;
					break;
		
		case 403:	errorString = "Access is denied to the requested resource. The user might not have enough permission";
					errorType = ERROR_TYPES.PERMISSION;
					constantResponseCode = RESPONSE_CODE.FORBIDDEN;
					break; 
		
		case 404:	errorString = "The requested resource does not exist";
					errorType = ERROR_TYPES.NOT_FOUND;
					constantResponseCode = RESPONSE_CODE.NOT_FOUND;					
					break;

		case 405:	errorString = "The HTTP method in the request is not allowed on the resource";
					errorType = ERROR_TYPES.UNKNOWN;
					break;
			
		case 406:	errorString = "This service does not support the format requested in the Accept header";
					errorType = ERROR_TYPES.UNKNOWN;
					break;
			
		case 409:	errorString = "The current state conflicts with what the request expects. For example, the specified parent folder might not exist";
					errorType = ERROR_TYPES.DUPLICATE_OR_INVALID_NAME;
					break;
		
		case 411:	errorString = "A Content-Length header is required on the request";
					errorType = ERROR_TYPES.UNKNOWN;
					break;
			
		case 412: errorString = "A precondition provided in the request (such as an if-match header) does not match the resources current state";
					errorType = ERROR_TYPES.UNKNOWN;
					break;
			
		case 413:	errorString = "The request size exceeds the maximum limit";
					errorType = ERROR_TYPES.TOO_LARGE;
					break;
			
		case 415:	errorString = "The content type of the request is a format that is not supported by the service";					
					errorType = ERROR_TYPES.UNKNOWN;
					break;
			
		case 416:	errorString = "The specified byte range is invalid or unavailable";
					errorType = ERROR_TYPES.UNKNOWN;
					break;
			
		case 422:	errorString = "Cannot process the request because it is semantically incorrect";
					errorType = ERROR_TYPES.UNKNOWN;
					break;
			
		case 429:	errorString = "Client application has been throttled and should not attempt to repeat the request until an amount of time has elapsed";
					errorType = ERROR_TYPES.UNKNOWN;
					break;
		
		case 500:	errorString = "There was an internal server error while processing the request";
					errorType = ERROR_TYPES.SERVER_SIDE;
					constantResponseCode = RESPONSE_CODE.INTERNAL_SERVER_ERROR;
					break;
			
		case 501:	errorString = "The requested feature is not implemented";
					errorType = ERROR_TYPES.UNKNOWN;
					break;
			
		case 503:	errorString = "The service is temporarily unavailable. You may repeat the request after a delay. There may be a Retry-After header";
					errorType = ERROR_TYPES.UNKNOWN;
					constantResponseCode = RESPONSE_CODE.SERVER_NOT_RESPONDING;
					break;
			
		case 507:	errorString = "The maximum storage quota has been reached";
					errorType = ERROR_TYPES.OUT_OF_SPACE;
					break;
			
		default: errorType = ERROR_TYPES.UNKNOWN;				
		}
		
		Logger.d(TAG, OPERATION_CLASS_TAG, " | ", " httpStatusCode: ", String.valueOf(httpStatusCode), " reason: ", httpStatusReason);
	}
	
	/**
	 * Success fills responseObject, and failure fills a new OneDriveResourceError. Any exception
	 * marks parsing as failed and sets the codes to UNKNOWN, overriding a success status: a 200
	 * with malformed JSON makes isRequestSuccessful false.
	 */
	private void parseJsonResponse(HttpResponse response)
	{
		Logger.d(TAG, OPERATION_CLASS_TAG, " | ", " Received json response for resource ");
		
		InputStream inputStream;
		try
		{
			inputStream = response.getEntity().getContent();
			
			if(isHttpStatusCodeSuccessful)
			{
				getJsonPojofier().parse(responseObject, inputStream);
				Logger.d(TAG, OPERATION_CLASS_TAG, " | ", " Operation Successful ");
			}
			else
			{
				oneDriveResourceError = new OneDriveResourceError();
				getJsonPojofier().parse(oneDriveResourceError, inputStream);
				Logger.d(TAG, OPERATION_CLASS_TAG, " | ", " Operation Failed ", " message: ", errorString, " json reply: ", oneDriveResourceError.toString());
			}
		}
		catch (Exception e)
		{
			isJsonParsingSuccessful = false;
			errorType = ERROR_TYPES.UNKNOWN;
			constantResponseCode = RESPONSE_CODE.UNKNOWN_ERROR;
			Logger.e(TAG, e, OPERATION_CLASS_TAG, " | ", "inputSream or JsonIOException" +
					" or JsonSyntaxException or IllegalStateException");
		}
	}
	
	/**
	 * Runs at the start of each request; errorString and oneDriveResourceError are not cleared
	 * here.
	 */
	private void resetParametersBeforeMakingRequest()
	{
		isHttpStatusCodeSuccessful = false;
		isJsonParsingSuccessful = true;
		isAccessTokenExpired = false;
		isLogoutRequired = false;
		response = null;
		errorType = ERROR_TYPES.UNKNOWN;
		constantResponseCode = RESPONSE_CODE.UNKNOWN_ERROR;
		httpStatusCode = 0;
		httpStatusReason = "";
	}
	
	/**
	 * Returns a new parser on every call; being public and non-final, it can be overridden by a
	 * subclass.
	 */
	public JsonPojofier getJsonPojofier()
	{
		return new GsonPojofier();
	}
	
	/**
	 * True only when the status was a success code and any JSON body parsed; false before any
	 * request, since the status flag starts false.
	 */
	@Override
	public boolean isRequestSuccessful()
	{
		if (isHttpStatusCodeSuccessful && isJsonParsingSuccessful)
		{
			return true;
		}
		else
		{
			Logger.d(TAG, OPERATION_CLASS_TAG, " | ", "checking isRequestSuccessful--- ", "isHttpStatusCodeSuccessful: ", String.valueOf(isHttpStatusCodeSuccessful), " isJsonParsingSuccessful: ", String.valueOf(isJsonParsingSuccessful));
			return false;			
		}
	}
	
	/**
	 * Null until a failed request returns a JSON body.
	 */
	public OneDriveResourceError getOneDriveResourceError()
	{return oneDriveResourceError;}
	
	public boolean isAccessTokenExpired()
	{return isAccessTokenExpired;}
	
	public HttpResponse getResponse()
	{return response;}
	
	public int getHttpStatusCode()
	{return httpStatusCode;}
	
	public boolean isLogoutRequired() {
		return isLogoutRequired;
	}
	
	public SyncOperation.ERROR_TYPES getErrorType()
	{ 
		return errorType;
	}
	
	/**
	 * @return the constantResponseCode
	 */
	public DocsConstants.RESPONSE_CODE getConstantResponseCode()
	{
		return constantResponseCode;
	}
	
	@Override
	abstract public <T> void copyGsonObject(T gsonObject);

	/**
	 * Not reset between requests, so the setting stays in effect for every later call on this
	 * instance.
	 */
	public void setShouldAddAuthorizationHeader(boolean value) {
		shouldAddAuthorizationHeader = value;
	}
}
