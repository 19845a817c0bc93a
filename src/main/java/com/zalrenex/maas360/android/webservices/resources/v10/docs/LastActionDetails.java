/*
 * Holds the type, date and organization of the last action on a document, with each stored date
 * passed through DocItemBase.sanitizeDate once.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.SerializedName;


public class LastActionDetails {

	/**
	 * Gson and the project's own serializer read different keys for this field and for the date
	 * below.
	 */
	@com.google.gson.annotations.SerializedName("docActionType")
	@SerializedName("docActionTypes")
	private String docActionType;

	@com.google.gson.annotations.SerializedName("lastUpdatedTimeStamp")
	@SerializedName("lastUpdatedDate")
	private String lastUpdatedDate;

	@SerializedName("organizationId")
	private String organizationId;

	/**
	 * Transient, so Gson parsing does not fill it; a parsed date therefore starts unsanitized and
	 * is sanitized on its first read.
	 */
	private transient boolean isUpdateDateSanitized;

	public String getDocActionType() {
		return docActionType;
	}

	public String getLastUpdatedDate() {
		if(lastUpdatedDate == null)
			return "";
		if(!isUpdateDateSanitized)
		{
			lastUpdatedDate = DocItemBase.sanitizeDate(lastUpdatedDate);
			isUpdateDateSanitized = true;
		}
		return lastUpdatedDate;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setDocActionType(String docActionType) {
		this.docActionType = docActionType;
	}

	public void setLastUpdatedDate(String lastUpdatedDate) {
		this.lastUpdatedDate = DocItemBase.sanitizeDate(lastUpdatedDate);
		isUpdateDateSanitized = true;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	
}
