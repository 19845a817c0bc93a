package com.zalrenex.maas360.android.webservices;

import com.zalrenex.maas360.android.webservices.resources.v10.auth.AuthResource;

import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Interface implemented by all resources which can be hosted by a
 * {@link MaaS360WebService}
 */
public interface WebserviceResource {

  /**
   * Build the JSON or XML request body as an {@link HttpEntity}
   * 
   * @return an {@link HttpEntity}
   */
  HttpEntity buildRequestEntity();

  /**
   * Called by {@link MaaS360WebService} before sending request to HTTP server
   * 
   * @return a Map of extra headers to be sent apart from Accept, Content-Type
   */
  Map<String, String> getExtraGETRequestHeaders();

  /**
   * Counterparts of getExtraGETRequestHeaders for POST, PUT and DELETE requests. Each returns
   * headers to send beyond Accept and Content-Type.
   */
  Map<String, String> getExtraPOSTRequestHeaders();

  Map<String, String> getExtraPUTRequestHeaders();

  Map<String, String> getExtraDELETERequestHeaders();

  /**
   * Called by {@link MaaS360WebService} before sending request to HTTP server
   * 
   * @return the value for Accept request header
   */
  String getAcceptsHeader();

  /**
   * Called by {@link MaaS360WebService} before sending request to HTTP server
   * 
   * @return the value for Content-Type request header
   */
  String getContentTypeHeader();

  /**
   * Called by {@link MaaS360WebService} before sending request to HTTP server
   * 
   * @return a {@link ErrorResource} resource type Class implementation which
   *         can be used to parse error responses
   */
  ErrorResource getErrorResource();

  /**
   * Called by {@link MaaS360WebService} before sending request to HTTP server
   * 
   * @return a {@link AuthResource} resource type Class implementation which can
   *         be used to parse authentication responses
   */
  AuthResource getAuthResource();

  /**
   * Let the resource class store the authentication response for later use
   * 
   * @param authResource
   */
  void setAuthResource(AuthResource authResource);

  /**
   * Method called by {@link MaaS360WebService} to check if the request was
   * successful
   */
  boolean isRequestSuccessful();

  /**
   * Get the last Exception reported for this resource
   * 
   * @return last reported exception for the resource
   */
  Exception getException();

  String getRequestType();

  /**
   * Gets the built endpoint after adding query and authentication to the
   * passed-in end point.
   * 
   * @param endPoint
   * @param query
   */
  String getEndPointWithQuery(String endPoint, WebserviceQuery query);

  /**
   * Let the resource parse the {@link HttpResponse}
   * 
   * @param response
   */
  void parseResponse(HttpResponse response);

  /**
   * Gives the resource the store for its authentication data.
   */
  void setAuthDataStorageManager(AuthDataStorageManager mgr);

  AuthToken getAuthToken();

  /**
   * Chooses the wire format this resource uses, one of the TransmissionChannel values.
   */
  void setTransmissionChannel(TransmissionChannel channel);

  /**
   * Records an exception that getException later reports for this resource.
   */
  void setException(Exception ex);
  
  int getErrorCode();
  
  String getErrorDescription();

  /**
   * HTTP status code of the response this resource handled.
   */
  int getHttpStatusCode();
  
  /**
   * Formats a resource can be exchanged in. The current choice is set through
   * setTransmissionChannel.
   */
  public enum TransmissionChannel {
    XML, JSON
  }

}
