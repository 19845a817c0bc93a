/*
 * Abstract base for requests that return a list of root shares, parsed either from XML under a
 * fixed root tag or from a JSON array of DocsRootShare; subclasses supply only the request type.
 * After JSON parsing, copyGsonObject moves each share's access-parameter array into its list, so
 * DocsRootShare's group helpers behave the same for both formats.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.ListSerializationWithoutParent;
import com.zalrenex.maas360.android.webservices.annotations.SerializedName;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.zalrenex.maas360.android.webservices.AuthToken;
import unnamed.JsonName;
import unnamed.XmlObjectReader;
import unnamed.XmlReader;

public abstract class DocsRootShares extends AbstractWebserviceResource {

	String userId;
	/**
	 * In XML the entries sit without a wrapping parent element, and JSON reads them under the same
	 * key.
	 */
	@JsonName(value = "sharepointSite")
	@ListSerializationWithoutParent
	@SerializedName(value = "sharepointSite")
	List<DocsRootShare> docsRootShares;

	@Override
	public String getXmlRootTag() {
		return "SharePointSites";
	}

	@Override
	public abstract String getRequestType();

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public List<DocsRootShare> getDocsRootShares() {
		return docsRootShares;
	}

	public void setDocsRootShares(List<DocsRootShare> docsRootShares) {
		this.docsRootShares = docsRootShares;
	}

	@Override
	public XmlReader getPojofier() {
		return new XmlObjectReader();
	}

	@Override
	public AuthToken getAuthToken() {
		// Requests built from this class always use the device auth token from the inherited token
		// manager.
		return authTokenManager.retrieveDeviceAuthToken();
	}

	@Override
	public Class<?> getJsonParseClass() {
		// The JSON body is a bare array, and it is handed to copyGsonObject typed as
		// DocsRootShare[].
		return DocsRootShare[].class;
	}

	@Override
	public <T> void copyGsonObject(T t) {
		// Replaces any earlier list, so each parse starts fresh, and copies each share's JSON
		// array into its accessParams list.
		docsRootShares = new ArrayList<DocsRootShare>();
		DocsRootShare[] docsShareArr = (DocsRootShare[]) t;
		ArrayList<DocsRootShare> deserializedShare = new ArrayList<DocsRootShare>(
				Arrays.asList(docsShareArr));
		for (DocsRootShare docsRootShare : deserializedShare) {
			docsRootShare.setAccessParams(Arrays.asList(docsRootShare
					.getAccessParamsArray()));
			docsRootShares.add(docsRootShare);
		}
	}

	/**
	 * Delegates to getXmlRootTag, so an override of that method also changes the tag used for
	 * parsing.
	 */
	public String getXmlRootTagForParsing() {
		return this.getXmlRootTag();
	}
	
}
