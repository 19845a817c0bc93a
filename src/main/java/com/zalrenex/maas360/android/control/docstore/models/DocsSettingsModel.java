/*
 * Holds what a settings list shows for one document source: title, account, site id and name,
 * login flag, source, size and access permissions. getTitle builds the title on first use from the
 * source and a localized string resource, and for most sources it places siteName into that
 * string. It then keeps the result, so setSource and setSiteName have to be called before the
 * first getTitle.
 */
package com.zalrenex.maas360.android.control.docstore.models;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

public class DocsSettingsModel {

	private String title;
	private String account;
	private String siteId;
	private boolean isLoggedIn;
	private DocsConstants.Source source;
	/**
	 * Stays 4 unless setSize is called.
	 */
	private int size = 4;
	private String accessPermissions;
	private String siteName;

	public DocsSettingsModel() {
		// Starting with a null title makes getTitle build one from the source.
		title = null;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getTitle() {
		// The title is built only while it is null. Once built it is kept, so later source or site
		// name changes have no effect until setTitle(null) is called.
		if (null == title) {
			if (DocsConstants.Source.WFS == source) {
				// WFS, the SharePoint types, BOX, GOOGLE_DRIVE, CMIS and IBM_CONNECTIONS put
				// siteName into the resource string, while CORP_DOCS and USER_SYNC use the string
				// unchanged.
				title = String.format(MaaS360DocsApplication.getApplication()
						.getString(R.string.category_windows_file_share),siteName);
			} else if (DocsConstants.Source.CORP_DOCS == source) {
				title = MaaS360DocsApplication.getApplication().getString(
						R.string.category_corporate_docs);
			} else if (DocsConstants.Source.SHARE_POINT == source) {
				title = String.format(MaaS360DocsApplication.getApplication()
						.getString(R.string.category_external_sharepoint),siteName);

			} else if (DocsConstants.Source.INTERNAL_SHARE_POINT == source) {
				title = String.format(MaaS360DocsApplication.getApplication()
						.getString(R.string.category_corporate_sharepoint),siteName);
			} else if (DocsConstants.Source.BOX == source) {
				title = String.format(MaaS360DocsApplication.getApplication()
						.getString(R.string.category_box),siteName);
			} else if (DocsConstants.Source.USER_SYNC == source) {
				title = MaaS360DocsApplication.getApplication().getString(
						R.string.category_user_sync);
			} else if (DocsConstants.Source.GOOGLE_DRIVE == source) {
				title = String.format(MaaS360DocsApplication.getApplication()
						.getString(R.string.category_google_drive),siteName);
			}else if(DocsConstants.Source.CMIS == source){
				title = String.format(MaaS360DocsApplication.getApplication()
						.getString(R.string.category_cmis),siteName);
			}else if(DocsConstants.Source.IBM_CONNECTIONS == source){
				title = String.format(MaaS360DocsApplication.getApplication()
						.getString(R.string.category_ibm_conn),siteName);
			}

		}
		// Uppercased on every call in the default locale, while the stored title keeps its case.
		return title.toUpperCase();
	}
	
	public void setSiteName(String name){
		this.siteName = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(final String account) {
		this.account = account;
	}

	public void setLoggedIn(boolean isLoggedIn) {
		this.isLoggedIn = isLoggedIn;
	}

	public String getAccessPermissions() {
		return accessPermissions;
	}

	public void setAccessPermissions(String accessPermissions) {
		this.accessPermissions = accessPermissions;
	}

	public DocsConstants.Source getSource() {
		return source;
	}

	public void setSource(DocsConstants.Source source) {
		this.source = source;
	}
	public int getSize(){
		return size;
	}
	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public void setSize(int size) {
		this.size = size;
	}
	
	

}
