package com.zalrenex.maas360.android.webservices;

/**
 * Marker interface for Collection resources
 * 
 *
 */
public interface WebServiceResourceCollection extends WebserviceResource {

}
