/*
 * Maps a docs source to a new database helper bound to the given context, so each call builds a
 * fresh helper. The two share-point sources get the same helper class. A source with no branch,
 * including null, is logged and yields null, so callers must check the result.
 */
package com.zalrenex.maas360.android.control.docstore.factories;

import android.content.Context;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.AbstractDbHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.BoxDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CMISDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CorporateDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.DocsSourcesDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.GoogleDriveDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.IBMConnDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.LocalDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.SharePointDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.WFSDBHelper;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.util.Maas360Logger;

/**
 * Creates the DB helper for a docs source
 */
public class DocsDBHelperFactory{

    private static final String TAG = DocsDBHelperFactory.class.getSimpleName();

	/**
	 * Enum constants are compared by identity in the first branches and with equals in the later
	 * ones. For enum values the two agree, and neither throws on a null source.
	 */
	public static IDocsDBHelper getHelper(final Context context, final DocsConstants.Source source) {
	    // Declared as the abstract base so every branch fits one variable, then returned as the
	    // IDocsDBHelper interface.
	    AbstractDbHelper helper = null;
	    if(DocsConstants.Source.WFS == source){
	        helper = new WFSDBHelper(context);
	    } else if (DocsConstants.Source.CORP_DOCS == source){
	        helper = new CorporateDocsDBHelper(context);
	    }else if(DocsConstants.Source.SHARE_POINT == source ||  DocsConstants.Source.INTERNAL_SHARE_POINT == source){
            helper = new SharePointDBHelper(context);
        } else if (DocsConstants.Source.BOX == source) {
            helper = new BoxDBHelper(context);
        } else if (DocsConstants.Source.DOCS_SOURCES == source) {
            helper = new DocsSourcesDBHelper(context);
        } else if (DocsConstants.Source.USER_SYNC == source) {
            helper = new UserSyncDBHelper(context);
        } else if (DocsConstants.Source.LOCAL_DOCS == source) {
            helper = new LocalDocsDBHelper(context);
        } else if (DocsConstants.Source.GOOGLE_DRIVE.equals(source)) {
            helper = new GoogleDriveDBHelper(context);
        } else if (DocsConstants.Source.IBM_CONNECTIONS.equals(source)) {
            helper = new IBMConnDBHelper(context);
        } else if (DocsConstants.Source.CMIS.equals(source)) {
        	helper = new CMISDBHelper(context);
        } else {
            // Unmatched and null sources end here, and the method returns null.
            Maas360Logger.e(TAG, "Unknown source: " + source);
        }

	    return helper;
    }
 }
