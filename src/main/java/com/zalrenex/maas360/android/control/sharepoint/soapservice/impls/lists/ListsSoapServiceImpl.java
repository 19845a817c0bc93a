/*
 * Calls the lists web service of a site. Each operation builds a request tree of SoapObjects and
 * wraps it in an envelope using the configured SOAP version. It registers
 * GetListCollectionResponse or GetListItemsResponse with its marshal, picks a transport from the
 * credentials, and reads the typed body back. site and creds come from AbstractBaseService, so
 * setSite and setUserCredentials must run before any call. A SOAP fault is logged and returned as
 * null rather than thrown. getListItems loops over pages, while searchListItems makes a single
 * request.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.lists;

import android.text.TextUtils;

import com.zalrenex.maas360.android.control.sharepoint.soapclient.GatewayNtlmTransport;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NtlmTransport;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.O365SPTransport;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.ListsSoapService;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.AbstractBaseService;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpList;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpListItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.SerializationEnvelopeFault;
import unnamed.SoapObject;
import unnamed.SoapPrimitive;
import unnamed.SoapSerializationEnvelope;
import unnamed.AttributeContainer;
import unnamed.Logger3;

public class ListsSoapServiceImpl  extends
		AbstractBaseService implements ListsSoapService {

	/**
	 * getListItems keeps requesting pages only while the returned token contains this text.
	 */
	private static final String PAGING_REQ_TRUE = "TRUE";
	/**
	 * Column names sent as FieldRef children of ViewFields in both list item queries. Editing this
	 * array changes the field list of every such request.
	 */
	private static final String[] listItemFieldsArray = new String[]{"ID", "LinkFilename",
        "FileRef", "FSObjType", "Modified",  "Editor","UniqueId",
        "ModerationStatus","PermMask","owshiddenversion",    	"Categories","FileSizeDisplay",
        "EncodedAbsUrl","Attachments","Created","FileDirRef","MetaInfo",
         "ContentTypeId","Description", 
        "Author","FileLeafRef"};
	/**
	 * Sent as rowLimit on each getListItems page request. searchListItems does not send a row
	 * limit.
	 */
	private static final int PAGE_SIZE = 100;

	private static final String TAG = "ListsSoapServiceImpl";

	@Override
	public List<SpList> getListCollection() throws IOException,
			XmlPullParserException {
		SoapObject dataObject = new SoapObject(
				"http://schemas.microsoft.com/sharepoint/soap/", "GetListCollection");
		SoapSerializationEnvelope xmlRegistry = new SoapSerializationEnvelope(this.soapVersion);
		xmlRegistry.addMapping(
				"http://schemas.microsoft.com/sharepoint/soap/",
				"GetListCollectionResponse",
				com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.lists.GetListCollectionResponse.class,
				new MarshalGetListCollectionResponse()
				);
		xmlRegistry.setOutputSoapObject(dataObject);
		
		NtlmTransport  transport;
		// Transport is chosen in this order: the gateway flag, then a non-empty cookie, then an
		// empty or "0" gateway access code for a plain NtlmTransport. Any other access code throws
		// IOException before a request is sent. For example, flag false, no cookie and code "0"
		// give NtlmTransport. A null creds fails here with NullPointerException.
		if(creds.isMaaS360Gateway())
		{
		    transport = new GatewayNtlmTransport(Long.toString(creds.getItemId()), false);
		}
		else if (!TextUtils.isEmpty(creds.getCookie()))
		{
		    transport = new O365SPTransport(Long.toString(creds.getItemId()), creds.getCookie());
		}
		else if( (TextUtils.isEmpty(creds.getGatewayAccessCode()) || "0".equals(creds.getGatewayAccessCode())) )
		{
		    transport = new NtlmTransport();
		}
		else
		{
		    throw new IOException("No transport available for the current credentials");
		}
		
		transport.debug = true;
		// site already carries the suffix from setSite, so the call targets the service endpoint
		// rather than the bare site address.
		transport.setCredentials(site, creds.getUsername(), String.valueOf(creds.getPassword()),
				creds.getDomain(), creds.getWorkstation());
		transport.call("http://schemas.microsoft.com/sharepoint/soap/GetListCollection", xmlRegistry);
		// A SOAP fault (SerializationEnvelopeFault) is logged and returned as null, not thrown, so callers must handle a
		// null list.
		if (xmlRegistry.bodyIn instanceof SerializationEnvelopeFault) {
			Logger3.warn(TAG, "getListItems request is:" + transport.requestDump);
			Logger3.warn(TAG, "getListItems response is:" + transport.responseDump);
			Logger3.warn(TAG, "getListItems received soap fault:" + xmlRegistry.bodyIn);
			return null;
		}

		// Without a fault, bodyIn is cast to the response class registered above, and the lists
		// come from the result object that its parse filled.
		return ((GetListCollectionResponse) xmlRegistry.bodyIn).getResult()
				.getLists().getSpLists();
	}

	@Override
	public List<SpListItem> getListItems(String listName)
			throws IOException, XmlPullParserException {
		// An empty folder path means no Folder option is added to the request.
		return getListItems(listName, "");
	}

	@Override
	public String getUrlSuffix() {
		// setSite appends this to the site address, so X becomes X/_vti_bin/lists.asmx.
		return "/_vti_bin/lists.asmx";
	}

	@Override
	public List<SpListItem> searchListItems(String listName,
			String searchText) throws IOException, XmlPullParserException {
		// Delegates with an empty folder path, so no Folder option is sent.
		return searchListItems(listName, "", searchText);
	}

	@Override
	public List<SpListItem> getListItems(String listName, String folderPath) throws IOException, XmlPullParserException {
		// The list is rebuilt page by page. nextPageInfo starts empty, so the first request has no
		// Paging element. Each response's ListItemCollectionPositionNext is sent back as the
		// Paging attribute of the next request. The whole request, envelope and transport are
		// rebuilt for every page.
		List<SpListItem> listItems = new ArrayList<SpListItem>();
		String nextPageInfo = "";
		do {
			SoapObject rootDataObject = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", "GetListItems");
			rootDataObject.withProperty("listName", listName);
			rootDataObject.withProperty("rowLimit", PAGE_SIZE);

			SoapObject viewFieldsDO = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", "viewFields");
			SoapObject viewFieldsObject = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", "ViewFields");

			for (String field : listItemFieldsArray) {
				SoapObject fieldRef = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", "FieldRef");
				fieldRef.putAttribute("Name", field);
				viewFieldsObject.withChild(fieldRef);
			}
			viewFieldsDO.withChild(viewFieldsObject);
			rootDataObject.withChild(viewFieldsDO);

			SoapObject queryOptionsDO = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", "queryOptions");
			SoapObject queryOptionsObject = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", "QueryOptions");
			// A non-empty folder path adds a Folder option under QueryOptions.
			if (!TextUtils.isEmpty(folderPath)) {
				queryOptionsObject.withProperty("Folder", folderPath);
			}

			// Paging is added only from the second request on, carrying the token that the
			// previous page returned.
			if (!TextUtils.isEmpty(nextPageInfo)) {
				SoapObject pagingDO = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", "Paging");
				pagingDO.putAttribute("ListItemCollectionPositionNext", nextPageInfo);
				queryOptionsObject.withChild(pagingDO);
			}
			queryOptionsDO.withChild(queryOptionsObject);

			// Scope is sent empty here, while searchListItems sends RecursiveAll.
			SoapObject viewAttrsDO = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", "ViewAttributes");
			viewAttrsDO.putAttribute("Scope", "");
			queryOptionsObject.withChild(viewAttrsDO);

			rootDataObject.withChild(queryOptionsDO);

			SoapSerializationEnvelope xmlRegistry = new SoapSerializationEnvelope(this.soapVersion);
			xmlRegistry.setOutputSoapObject(rootDataObject);
			xmlRegistry.addMapping(
					"http://schemas.microsoft.com/sharepoint/soap/",
					"GetListItemsResponse",
					com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.lists.GetListItemsResponse.class,
					new MarshalGetListItemsResponse()
					);
			// useDotNet is set on both list item queries, while useImplicitTypes is set only in
			// searchListItems.
			xmlRegistry.useDotNet = true;

			NtlmTransport transport;

			// Uses the same transport order as getListCollection, with false as the gateway
			// transport's second argument.
			if(creds.isMaaS360Gateway()){
			    transport = new  GatewayNtlmTransport(Long.toString(creds.getItemId()), false);
			}
			else if (!TextUtils.isEmpty(creds.getCookie())) {
			    transport = new O365SPTransport(Long.toString(creds.getItemId()), creds.getCookie());
			}
			else if((TextUtils.isEmpty(creds.getGatewayAccessCode()) || "0".equals(creds.getGatewayAccessCode())))
			{
			    transport = new NtlmTransport();
			}
			else
			{
			    throw new IOException("No transport available for the current credentials");
			}
			
			transport.debug = true;
			transport.setCredentials(site, creds.getUsername(), String.valueOf(creds.getPassword()), creds.getDomain(), creds.getWorkstation());
			Logger3.debug(TAG, "Making call to fetch list items for list : " + listName);
			transport.call("http://schemas.microsoft.com/sharepoint/soap/GetListItems", xmlRegistry);

			// A fault on any page returns null and discards the rows already gathered from earlier
			// pages.
			if (xmlRegistry.bodyIn instanceof SerializationEnvelopeFault) {
				Logger3.warn(TAG, "getListItems request is:" + transport.requestDump);
				Logger3.warn(TAG, "getListItems response is:" + transport.responseDump);
				Logger3.warn(TAG, "getListItems received soap fault:" + xmlRegistry.bodyIn);
				return null;
			}

			GetListItemsResponse getListItemsResponse = (GetListItemsResponse) xmlRegistry.bodyIn;
			// listItems starts as an empty list and merge only adds to it, so it stays non-null
			// even when a page has no rows.
			listItems = GetListItemsResponse.mergeAndReturnFinalList(getListItemsResponse.getListItemsRows(), listItems);
			// The loop ends when this token is null, empty or lacks TRUE. For example, a first
			// page that returns no token ends the loop after one request.
			nextPageInfo = getListItemsResponse.getListItemCollectionPositionNext();
		} while (!TextUtils.isEmpty(nextPageInfo) && nextPageInfo.contains(PAGING_REQ_TRUE));
		return listItems;
	}

	@Override
	public List<SpListItem> searchListItems(String listName, String folderPath, String searchText)
			throws IOException, XmlPullParserException {
		// Builds one query whose Where clause applies Contains to FileLeafRef with searchText as a
		// Text value. There is no rowLimit or paging, so only the rows of one response come back.
		SoapObject rootDataObject = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/",
				"GetListItems");
		rootDataObject.withProperty("listName", listName);

		SoapObject queryDO = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", "query");
		SoapObject queryObject = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", "Query");

		SoapObject whereDO = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", "Where");
		SoapObject containsDO = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/",
				"Contains");
		
		SoapObject fieldRef = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", "FieldRef");
		fieldRef.putAttribute("Name", "FileLeafRef");
		containsDO.withChild(fieldRef);
		
		// A SoapPrimitive is used so the value can carry the Type attribute next to the search
		// text.
		AttributeContainer value = new SoapPrimitive("http://schemas.microsoft.com/sharepoint/soap/", "Value", searchText);
		value.putAttribute("Type", "Text");
		containsDO.withProperty("Value", value);
		
		whereDO.withChild(containsDO);
		queryObject.withChild(whereDO);
		queryDO.withChild(queryObject);
		rootDataObject.withChild(queryDO);

		SoapObject viewFieldsDO = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/",
				"viewFields");
		SoapObject viewFieldsObject = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/",
				"ViewFields");

		for (String field : listItemFieldsArray) {
			SoapObject fieldRefDO = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/",
					"FieldRef");
			fieldRefDO.putAttribute("Name", field);
			viewFieldsObject.withChild(fieldRefDO);
		}
		viewFieldsDO.withChild(viewFieldsObject);
		rootDataObject.withChild(viewFieldsDO);
		
		SoapObject queryOptionsDO = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", "queryOptions");
        SoapObject queryOptionsObject = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", "QueryOptions");
        if (!TextUtils.isEmpty(folderPath)) {
        	queryOptionsObject.withProperty("Folder", folderPath);
        }
        queryOptionsDO.withChild(queryOptionsObject);
        
        SoapObject viewAttrsDO = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", "ViewAttributes");
        // Scope is RecursiveAll here, unlike the empty scope sent by getListItems.
        viewAttrsDO.putAttribute("Scope", "RecursiveAll");
        queryOptionsObject.withChild(viewAttrsDO);
        
        rootDataObject.withChild(queryOptionsDO);
        
		SoapSerializationEnvelope xmlRegistry = new SoapSerializationEnvelope(this.soapVersion);
		xmlRegistry.setOutputSoapObject(rootDataObject);
		xmlRegistry.addMapping(
				"http://schemas.microsoft.com/sharepoint/soap/",
				"GetListItemsResponse",
				com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.lists.GetListItemsResponse.class,
				new MarshalGetListItemsResponse()
				);
		xmlRegistry.useDotNet = true;
		xmlRegistry.useImplicitTypes = true;
		NtlmTransport  transport;

		// Uses the same transport order as the other calls, except that the gateway transport gets
		// true as its second argument.
		if(creds.isMaaS360Gateway()){
		    transport = new GatewayNtlmTransport(Long.toString(creds.getItemId()), true);
		}
		else if (!TextUtils.isEmpty(creds.getCookie()))
		{
		    transport = new O365SPTransport(Long.toString(creds.getItemId()), creds.getCookie());
		}
		else if( (TextUtils.isEmpty(creds.getGatewayAccessCode()) || "0".equals(creds.getGatewayAccessCode())))
		{
		    transport = new NtlmTransport();
		}
		else
		{
		    throw new IOException("No transport available for the current credentials");
		}
		
		transport.debug = true;
		transport.setCredentials(site, creds.getUsername(), String.valueOf(creds.getPassword()),
                    creds.getDomain(), creds.getWorkstation());
		transport.call("http://schemas.microsoft.com/sharepoint/soap/GetListItems",
                xmlRegistry);

		// Faults give null as in the other calls. Otherwise the rows of the single response are
		// returned as parsed, without merging.
		if (xmlRegistry.bodyIn instanceof SerializationEnvelopeFault) {
			  Logger3.warn(TAG, "getListItems request is:" + transport.requestDump);
              Logger3.warn(TAG, "getListItems response is:" + transport.responseDump);
              Logger3.warn(TAG, "getListItems received soap fault:" + xmlRegistry.bodyIn);
			return null;
		}

		return ((com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.lists.GetListItemsResponse) xmlRegistry.bodyIn)
				.getListItemsRows();
	}
}
