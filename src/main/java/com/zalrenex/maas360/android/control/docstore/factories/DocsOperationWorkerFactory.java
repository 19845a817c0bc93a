/*
 * Maps a docs source to a new operations worker for that source, created on each call with the
 * given context. The share-point branch hands the source on to the adapter, so one class serves
 * both share-point values. DOCS_SOURCES is matched but gets no worker and returns null without a
 * log entry. An unmatched or null source is logged and also returns null, so callers must check
 * the result.
 */
package com.zalrenex.maas360.android.control.docstore.factories;

import android.content.Context;

import com.zalrenex.maas360.android.control.docstore.boxnet.services.BoxOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.cmis.services.CMISOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.corpdocs.services.CorpDocsOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.googledrive.services.GoogleDriveOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.ibmconn.services.IBMConnOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsOperationWorker;
import com.zalrenex.maas360.android.control.docstore.localdocs.services.LocalDocsOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.services.AbstractOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.sharepoint.services.SPOperationsWorkerAdapter;
import com.zalrenex.maas360.android.control.docstore.usersync.services.UserSyncOperationWorker;
import com.zalrenex.maas360.android.control.docstore.windowsfileshare.services.WFSOperationsWorker;
import com.zalrenex.maas360.util.Maas360Logger;

public class DocsOperationWorkerFactory {
	
	private static final String TAG = DocsOperationWorkerFactory.class.getSimpleName();
	
	/**
	 * The parameters come in the order source, then context, which is the reverse of the DB helper
	 * factory.
	 */
	public static IDocsOperationWorker getOperationWorker(DocsConstants.Source source, Context context) {
		
        IDocsOperationWorker operationWorker = null;
        if (DocsConstants.Source.WFS.equals(source)) {
            operationWorker = new WFSOperationsWorker(context);
        } else if (DocsConstants.Source.CORP_DOCS.equals(source)) {
            operationWorker = new CorpDocsOperationsWorker(context);
        } else if(DocsConstants.Source.SHARE_POINT.equals(source) || DocsConstants.Source.INTERNAL_SHARE_POINT.equals(source)){
        	// The adapter is the only worker that also receives the source, because two source
        	// values lead to it.
        	operationWorker = new SPOperationsWorkerAdapter(context, source);
        } else if(DocsConstants.Source.BOX.equals(source)){
            operationWorker = new BoxOperationsWorker(context);
        } else if(DocsConstants.Source.DOCS_SOURCES.equals(source)) {
        	// Docs sources have no operation worker
        } else if(DocsConstants.Source.USER_SYNC.equals(source)) {
        	operationWorker = new UserSyncOperationWorker(context);
        } else if(DocsConstants.Source.LOCAL_DOCS.equals(source)) {
            operationWorker = new LocalDocsOperationsWorker(context);
        } else if (DocsConstants.Source.GOOGLE_DRIVE.equals(source)) {
            operationWorker = new GoogleDriveOperationsWorker(context);
        } else if (DocsConstants.Source.IBM_CONNECTIONS.equals(source)) {
            operationWorker = new IBMConnOperationsWorker(context);
        } else if (DocsConstants.Source.CMIS.equals(source)) {
        	operationWorker = new CMISOperationsWorker(context);
        } else {
            // Reached for a null source too, because every branch calls equals on a constant
            // rather than on source.
            Maas360Logger.e(TAG, "Unknown source: " + source);
        }

		return operationWorker;
	}
}
