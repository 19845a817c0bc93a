package com.zalrenex.maas360.android.webservices;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;

/**
 * Interface for restful webservices. Performs Rest-lets crud operations 
 * 
 *
 */
public interface MaaS360WebService {

	/**
	 * Get Web service response for the given resource
	 * @param resource
	 * @param query
	 */
	public <T extends WebserviceResource> T get(T resource, WebserviceQuery query)throws ClientProtocolException, IOException;
	
	/**
	 * Same contract as the get above, but the request goes through the given HttpClient. The
	 * returned value has the same type T as the resource passed in.
	 */
	public <T extends WebserviceResource> T get(T resource, WebserviceQuery query ,HttpClient httpClient)throws ClientProtocolException, IOException;
	/**
	 * Posts the given resource
	 * @param resource
	 * @param httpClient
	 */
	public <T extends WebserviceResource> T post(T resource, HttpClient httpClient) throws ClientProtocolException, IOException;

	/**
	 * Puts the given resource
	 * @param resource
	 * @param httpClient
	 */
	public <T extends WebserviceResource> T put(T resource, HttpClient httpClient) throws ClientProtocolException, IOException;

	/**
	 * Deletes the given resource
	 * @param resource
	 * @param httpClient
	 */
	public <T extends WebserviceResource> T delete(T resource, HttpClient httpClient) throws ClientProtocolException, IOException;

	/**
	 * Sets the hardwareId
	 */
	public void setHardwareId(String hardwareId);
}
