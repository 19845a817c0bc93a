package com.zalrenex.maas360.android.control.sharepoint.soapservice;

/**
 * Common constants that are frequently used across the SOAP services
 */
public class SharePointServiceConstants {

    /**
     * default namespace for all elements and attributes
     */
    public static final String NAMESPACE = "http://schemas.microsoft.com/sharepoint/soap/";
}
