/*
 * Fetches the user's profile from the Live API and keeps its id, first name, last name, display
 * name and email set. execute issues a GET built by buildUri through executeHttpClient, passing
 * this object. copyGsonObject copies those five fields from a parsed instance of this class into
 * this one, so the getters return null until that copy has run. shareId is only stored for callers
 * and is never sent in the request.
 */
package com.zalrenex.maas360.android.control.docstore.onedrive.resources;

import android.net.Uri;

import unnamed.HttpGetRequest;
import unnamed.JsonFieldName;

public class OneDriveUserDetails extends OneDriveResourceWebservice {

	/**
	 * Holds the addresses from the profile's emails object. Its fields have no setters in this
	 * class and are read through the getters below.
	 */
	public class Email {
		private String account;

		private String business;

		private String other;

		private String personal;

		private String preferred;

		public String getAccount() {
			return account;
		}

		public String getBusiness() {
			return business;
		}

		public String getOther() {
			return other;
		}

		public String getPersonal() {
			return personal;
		}

		public String getPreferred() {
			return preferred;
		}
	}

	private String shareId;

	private String accessToken;

	public OneDriveUserDetails(String shareId, String accesToken) {
		super();
		this.shareId = shareId;
		this.accessToken = accesToken;
	}

	private String buildUri() {
		Uri.Builder buider = new Uri.Builder();
		buider.scheme("https").authority(AUTHORITY_URI).appendPath(VERSION)
				.appendPath(ME).appendQueryParameter("access_token", accessToken);
		return buider.build().toString();
	}

	private String id;

	@JsonFieldName("first_name")
	private String firstName;

	@JsonFieldName("last_name")
	private String lastName;

	private String name;

	private Email emails;

	private static final String VERSION = "v5.0";

	private static final String AUTHORITY_URI = "apis.live.net";

	private static final String ME = "me";

	@Override
	public <T> void copyGsonObject(T gsonObject) {
		// The cast requires gsonObject to be an OneDriveUserDetails. The Email object is shared by
		// reference, not copied field by field.
		OneDriveUserDetails oneDriveUserDetails = (OneDriveUserDetails) gsonObject;
		this.id = oneDriveUserDetails.getId();
		this.firstName = oneDriveUserDetails.getFirstName();
		this.lastName = oneDriveUserDetails.getLastName();
		this.name = oneDriveUserDetails.getName();
		this.emails = oneDriveUserDetails.getEmails();
	}

	@Override
	public void execute() {
		executeHttpClient(new HttpGetRequest(buildUri()), this);
	}

	public Email getEmails() {
		return emails;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getId() {
		return id;
	}

	public String getLastName() {
		return lastName;
	}

	public String getName() {
		return name;
	}

	public String getShareId() {
		return shareId;
	}
}
