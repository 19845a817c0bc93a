package com.zalrenex.maas360.android.control.sharepoint.soapservice;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpSite;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Service interface that provides the Soap Operations on SharePoint Webs.
 */
public interface WebsSoapService extends BaseSoapService {

    /**
     * Service URL for SharePoint Webs
     */
    public static final String SERVICE_URL_SUFFIX = "/_vti_bin/webs.asmx";

    /**
     * GetWebCollection soap method name
     */
    public static final String METHOD_NAME = "GetWebCollection";

    /**
     * GetWebCollection soap action
     */
    public static final String ACTION = SharePointServiceConstants.NAMESPACE + METHOD_NAME;

    /**
     * tag where data pertaining to Webs will be found
     */
    public static final String RESPONSE_TAG = "Webs";

    /**
     * Get the Web Collection from the SharePoint current site
     * 
     * @return List of SharePoint Web
     * @throws IOException
     * @throws XmlPullParserException
     */
    public List<SpSite> getWebCollection() throws IOException, XmlPullParserException;
}
