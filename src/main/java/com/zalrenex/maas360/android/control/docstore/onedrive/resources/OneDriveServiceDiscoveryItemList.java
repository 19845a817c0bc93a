/*
 * Asks the Office 365 discovery endpoint which services the user has, and reports whether a
 * MyFiles service at API version v2.0 is among them. execute sends a GET to the fixed discovery
 * URL with the access token as a bearer Authorization header, and hands the request and this
 * object to executeHttpClient. copyGsonObject takes a parsed instance of this class and copies its
 * odataContext and value into this one. getServiceEndpointUri, getServiceResourceId and
 * isUserAllowed all scan value through isCapabilityAndVersionAvailable, so copyGsonObject has to
 * fill value before any of them is called.
 */
package com.zalrenex.maas360.android.control.docstore.onedrive.resources;

import android.net.Uri;

import java.util.ArrayList;

import unnamed.HttpGetRequest;
import unnamed.JsonFieldName;
import unnamed.Logger3;

public class OneDriveServiceDiscoveryItemList extends OneDriveResourceWebservice {

	public static final String TAG = OneDriveServiceDiscoveryItemList.class
			.getSimpleName();

	private static final String CAPABILITY_MY_FILES = "MyFiles";

	public static String getTag() {
		return TAG;
	}

	private String shareId;

	private String accessToken;

	@JsonFieldName("@odata.context")
	private String odataContext;

	/**
	 * The discovered service entries. Only copyGsonObject sets this, and toString prints it.
	 */
	private ArrayList<OneDriveServiceDiscoveryItem> value;

	public OneDriveServiceDiscoveryItemList(String shareId,
			String accessToken) {
		super();
		this.shareId = shareId;
		this.accessToken = accessToken;
	}

	private String buildUri() {
		return Uri.parse("https://api.office.com/discovery/v2.0/me/services")
				.buildUpon().build().toString();
	}

	/** Returns the MyFiles service entry with API version v2.0, or null if there is none. */
	private OneDriveServiceDiscoveryItem isCapabilityAndVersionAvailable() {
		if (!value.isEmpty()) {
			for (OneDriveServiceDiscoveryItem serviceItem : value) {
				// Capability and version must both match exactly, case included, and the first
				// matching entry in list order wins. A MyFiles entry at v1.0, for example, is
				// skipped.
				if (serviceItem.getCapability().equals(CAPABILITY_MY_FILES)
						&& serviceItem.getServiceApiVersion().equals(
								"v2.0")) {
					return serviceItem;
				}
			}
		}
		return null;
	}

	@Override
	public <T> void copyGsonObject(T gsonObject) {
		OneDriveServiceDiscoveryItemList oneDriveServiceDiscoveryItems = (OneDriveServiceDiscoveryItemList) gsonObject;
		this.odataContext = oneDriveServiceDiscoveryItems.getOdataContext();
		this.value = oneDriveServiceDiscoveryItems.getValue();
	}

	@Override
	public void execute() {
		HttpGetRequest httpGetRequest = new HttpGetRequest(buildUri());
		// The token goes in a header here, unlike OneDriveUserDetails, which puts it in the query
		// string.
		httpGetRequest.addHeader("Authorization", "bearer " + accessToken);
		executeHttpClient(httpGetRequest, this);
	}

	public String getOdataContext() {
		return odataContext;
	}

	public String getServiceEndpointUri() {
		OneDriveServiceDiscoveryItem oneDriveServiceDiscoveryItem = isCapabilityAndVersionAvailable();
		if (oneDriveServiceDiscoveryItem != null) {
			return oneDriveServiceDiscoveryItem.getServiceEndpointUri();
		}
		return null;
	}

	public String getServiceResourceId() {
		OneDriveServiceDiscoveryItem oneDriveServiceDiscoveryItem = isCapabilityAndVersionAvailable();
		if (oneDriveServiceDiscoveryItem != null) {
			return oneDriveServiceDiscoveryItem.getServiceResourceId();
		}
		return null;
	}

	public String getShareId() {
		return shareId;
	}

	public ArrayList<OneDriveServiceDiscoveryItem> getValue() {
		return value;
	}

	public boolean isUserAllowed() {
		if (isCapabilityAndVersionAvailable() != null) {
			Logger3.info(TAG, "User is allowed to use onedrive for business");
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
