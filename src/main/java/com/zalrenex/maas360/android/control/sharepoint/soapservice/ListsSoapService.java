package com.zalrenex.maas360.android.control.sharepoint.soapservice;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpList;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpListItem;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Interface that provides the Soap Operations on SharePoint List
 */
public interface ListsSoapService extends BaseSoapService {

    /**
     * Service URL for SharepointLists
     */
    public static final String SERVICE_URL_SUFFIX = "/_vti_bin/lists.asmx";

    /**
     * GetListCollection soap method name
     */
    public static final String METHOD_COLLECTION = "GetListCollection";

    /**
     * GetListCollection soap action
     */
    public static final String ACTION_COLLECTION = SharePointServiceConstants.NAMESPACE + METHOD_COLLECTION;

    /**
     * GetListItems soap method name
     */
    public static final String METHOD_LIST_ITEMS = "GetListItems";

    /**
     * GetListItems soap action
     */
    public static final String ACTION_LIST_ITEMS = SharePointServiceConstants.NAMESPACE + METHOD_LIST_ITEMS;

    /**
     * Tag where data pertaining to the Lists available in the SharePoint site
     */
    public static final String LISTS_RESPONSE_TAG = "Lists";

    /**
     * tag where data pertaining to list-items will be found
     */
    public static final String LISTS_ITEMS_TAG = "listitems";

    /**
     * Get the Collection of Lists available in the SharePoint Site
     * 
     * @return a List of SharePoint Lists
     * @throws IOException
     * @throws XmlPullParserException
     */
    public List<SpList> getListCollection() throws IOException, XmlPullParserException;

    /**
     * Get the Items from the provided list
     * 
     * @param listId
     *            for which Items are to be queried
     * @return a List of SharePoint List Items
     * @throws IOException
     * @throws XmlPullParserException
     */
    public List<SpListItem> getListItems(String listId) throws IOException, XmlPullParserException;

    /**
     * Get the Items from the provided list. The Items retrieved will be in the subfolder as specified in the path
     * 
     * @param listId
     *            for which Items are to be queried
     * @param folderPath
     *            the folder Path of the folder from which items are to be queried
     * @return a List of SharePoint List Items
     * @throws IOException
     * @throws XmlPullParserException
     */
    public List<SpListItem> getListItems(String listId, String folderPath) throws IOException, XmlPullParserException;

    /**
     * Get the Items from the provided list based on the Search Text provided
     * 
     * @param listId
     *            for which Items are to be queried
     * @param containsText
     *            String to be searched
     * @return a List of SharePoint List Items
     * @throws IOException
     * @throws XmlPullParserException
     */
    public List<SpListItem> searchListItems(String listId, String containsText) throws IOException, XmlPullParserException;

    /**
     * Get the Items from the provided list based on the Search Text provided. List Items are retrieved based on how the
     * view contained in the viewName parameter is defined
     * 
     * @param listId
     *            for which Items are to be queried
     * @param containsText
     *            String to be searched
     * @param viewName
     *            of the view. If null or empty string, will search based on all columns defined by the default view
     * @return a List of SharePoint List Items
     * @throws IOException
     * @throws XmlPullParserException
     */
    public List<SpListItem> searchListItems(String listId, String containsText, String viewName) throws IOException,
            XmlPullParserException;
}
