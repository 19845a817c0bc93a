/*
 * Maps a document source to a new UI helper for that source, built with the given application.
 * Several sources share a helper class: both sync states use SyncInfoUIHelper, and settings,
 * uploads and downloads all use DocsSettingsUIHelper. A source with no branch, null included
 * because Source.X.equals(null) is false, is logged and gives null, so callers must handle a null
 * helper. Each call creates a new helper object.
 */
package com.zalrenex.maas360.android.docstore.ui.factories;

import android.app.Application;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.Source;
import com.zalrenex.maas360.android.docstore.ui.interfaces.IDocsUIHelper;
import com.zalrenex.maas360.android.docstore.ui.uihelpers.BoxUIHelper;
import com.zalrenex.maas360.android.docstore.ui.uihelpers.CMISUIHelper;
import com.zalrenex.maas360.android.docstore.ui.uihelpers.CorpDocsUIHelper;
import com.zalrenex.maas360.android.docstore.ui.uihelpers.DocsSettingsUIHelper;
import com.zalrenex.maas360.android.docstore.ui.uihelpers.DocsSourcesUIHelper;
import com.zalrenex.maas360.android.docstore.ui.uihelpers.GoogleDriveUIHelper;
import com.zalrenex.maas360.android.docstore.ui.uihelpers.IBMConnUIHelper;
import com.zalrenex.maas360.android.docstore.ui.uihelpers.InternalSPUIHelper;
import com.zalrenex.maas360.android.docstore.ui.uihelpers.LocalDocsUIHelper;
import com.zalrenex.maas360.android.docstore.ui.uihelpers.SPUIHelper;
import com.zalrenex.maas360.android.docstore.ui.uihelpers.SyncInfoUIHelper;
import com.zalrenex.maas360.android.docstore.ui.uihelpers.UserSyncUIHelper;
import com.zalrenex.maas360.android.docstore.ui.uihelpers.WFSUIHelper;
import com.zalrenex.maas360.util.Maas360Logger;

/**
 * Stateless factory with one static method.
 */
public class DocsUIHelperFactory {

	private static final String TAG = DocsUIHelperFactory.class
			.getSimpleName();

	/**
	 * Function to get proper helper for source.
	 * 
	 * @param source
	 *            source whose helper to be returned.
	 * @param application
	 *            context for initializing ui helper.
	 */
	public static IDocsUIHelper getHelper(Source source, Application application) {
		// Stays null unless one of the branches below matches.
		IDocsUIHelper docsUIHelper = null;
		if (Source.WFS.equals(source)) {
			docsUIHelper = new WFSUIHelper(application);
		} else if (Source.CORP_DOCS.equals(source)) {
			docsUIHelper = new CorpDocsUIHelper(application);
		} else if (Source.SHARE_POINT.equals(source)) {
			docsUIHelper = new SPUIHelper(application);
		} else if (Source.INTERNAL_SHARE_POINT.equals(source)) {
			docsUIHelper = new InternalSPUIHelper(application);
		} else if (Source.BOX.equals(source)) {
			docsUIHelper = new BoxUIHelper(application);
		} else if (Source.DOCS_SOURCES.equals(source)) {
			docsUIHelper = new DocsSourcesUIHelper(application);
		} else if (Source.USER_SYNC.equals(source)) {
			docsUIHelper = new UserSyncUIHelper(application);
		} else if (Source.SYNC_ERROR.equals(source) || Source.SYNC_PENDING.equals(source)) {
			docsUIHelper = new SyncInfoUIHelper();
		} else if (Source.LOCAL_DOCS.equals(source)) {
			docsUIHelper = new LocalDocsUIHelper(application);
		} else if (Source.DOCS_SETTINGS.equals(source)) {
			// Settings, uploads and downloads all get the same helper class.
			docsUIHelper = new DocsSettingsUIHelper(application);
		} else if (Source.UPLOADS.equals(source)) {
			docsUIHelper = new DocsSettingsUIHelper(application);
		} else if (Source.DOWNLOADS.equals(source)) {
			docsUIHelper = new DocsSettingsUIHelper(application);
		} else if (Source.GOOGLE_DRIVE.equals(source)) {
			docsUIHelper = new GoogleDriveUIHelper(application);
		} else if (Source.IBM_CONNECTIONS.equals(source)) {
			docsUIHelper = new IBMConnUIHelper(application);
		} else if (Source.CMIS.equals(source)) {
			docsUIHelper = new CMISUIHelper(application);
		} else {
			// No exception is thrown here; the null result is the only signal to the caller.
			Maas360Logger.e(TAG, "Unknown source: " + source);
		}
		return docsUIHelper;
	}
}
