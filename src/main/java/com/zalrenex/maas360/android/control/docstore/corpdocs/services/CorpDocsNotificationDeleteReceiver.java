/*
 * Hides new-corporate-document notifications for the file and directory local ids carried by a
 * broadcast, but only once the app is activated. If activation is running, or the app is inactive
 * and not being invalidated, the intent is queued and, in the inactive case, activation is
 * started. A queued intent carries EXTRA_QUEUED_BROADCAST, which keeps it from being queued again.
 * Once activated, processAppBroadcast reads both id arrays and hands them to DeleteDocsTask. That
 * task looks up each id on a background executor and sets its _showNotification column to false.
 */
package com.zalrenex.maas360.android.control.docstore.corpdocs.services;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import unnamed.Logger3;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CorporateDocsDBHelper;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

/**
 * This class handles the broadcast when the user deletes a notification about a new corp doc.
 * 
 */
public class CorpDocsNotificationDeleteReceiver extends BroadcastReceiver {

    private static final String TAG = CorpDocsNotificationDeleteReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        MaaS360DocsApplication maasAppStore = MaaS360DocsApplication.getInstance();
        // When this extra is true, the intent is a replay from the queue, so the branches below
        // skip queueing it a second time.
        final boolean isQueuedIntent =
                intent.getBooleanExtra("EXTRA_QUEUED_BROADCAST", false);

        // Process only once the app has been activated
        if(maasAppStore.isActivated()) {
            processAppBroadcast(intent);
        } else {
            if(maasAppStore.isActivationInProgress()) {
                // Activation in progress, store it for later processing
                if(!isQueuedIntent) {
                    maasAppStore.queueBroadcast(intent);
                }
                Logger3.debug(TAG, "Activation in progress; will process broadcast on completion");
            } else if(maasAppStore.isInvalidationInProgress()) {
                // During invalidation the intent is neither queued nor processed, so this
                // broadcast is dropped.
                Logger3.debug(TAG, "App Invalidation in progress; Doing nothing");
            } else {
                Logger3.debug(TAG, "App not active. Activating; will process broadcast on completion");
                if (!isQueuedIntent) {
                    // Queue this broadcast for later processing
                    maasAppStore.queueBroadcast(intent);
                }
                // Force Activation
                maasAppStore.activate();
            }
        }
    }

    /**
     * Hides the notifications of the file and dir local ids carried by the broadcast.
     */
    private void processAppBroadcast(Intent intent) {
        Logger3.debug(TAG, "App activated. Processing MaaS app broadcast");

        long[] fileIds = intent.getLongArrayExtra("NEW_DOC_FILE_LOCAL_IDS");
        long[] dirIds = intent.getLongArrayExtra("NEW_DOC_DIR_LOCAL_IDS");

        // Either array alone is enough to start the task; a null array is skipped inside
        // doInBackground.
        if (fileIds == null && dirIds == null) {
            Logger3.warn(TAG, "No document IDs found. Doing nothing!");
        } else {
            DeleteDocsTask task = new DeleteDocsTask(fileIds, dirIds);
            // The task takes no parameters, so a null varargs array is passed and doInBackground
            // never reads it.
            final Void[] noVoidArgs = null;
            task.executeOnExecutor(DocsConstants.TASK_EXECUTOR, noVoidArgs);
        }
    }

    /**
     * Async task that clears the show-notification flag of the given file and/or dir local ids
     * in the local database.
     */
    class DeleteDocsTask extends AsyncTask<Void, Object, Void> {
        private final long[] fileLocalIds;
        private final long[] dirLocalIds;

        public DeleteDocsTask(long[] fileLocalIds, long[] dirLocalIds) {
            this.fileLocalIds = fileLocalIds;
            this.dirLocalIds = dirLocalIds;
        }

        /**
         * Files and directories go through separate loops because they use different lookups and
         * DOCUMENT_TYPE values. An id with no matching row is logged and skipped, and the
         * remaining ids are still updated. For example, file ids {5, 9} where only 9 exists give
         * one warning and one update.
         */
        @Override
        protected Void doInBackground(Void... params) {
            CorporateDocsDBHelper dbManager = new CorporateDocsDBHelper(MaaS360DocsApplication.getInstance());

            if(fileLocalIds != null) {
                // A single ContentValues holding only the flag is reused for every row in the
                // loop.
                ContentValues cv = new ContentValues();
                cv.put("_showNotification", false);
                for (long fileId : fileLocalIds) {
                    IDocsDBItem corpDocFile = dbManager.getFileByLocalId(fileId);
                    if (corpDocFile == null) {
                        Logger3.warn(TAG, "Could not find any corp doc file with local id: "
                                + fileId);
                    } else {
                        // The update is keyed by the item id from the looked-up row, not by the
                        // local id that came in the broadcast.
                        dbManager.updateItem(corpDocFile.getItemId(), DOCUMENT_TYPE.FILE, cv);
                    }
                }
            }

            if(dirLocalIds != null) {
                ContentValues cv = new ContentValues();
                cv.put("_showNotification", false);
                for (long dirId : dirLocalIds) {
                    IDocsDBItem corpDocDir = dbManager.getDirByLocalId(dirId);
                    if (corpDocDir == null) {
                        Logger3.warn(TAG, "Could not find any corp doc dir with local id: " + dirId);
                    } else {
                        dbManager.updateItem(corpDocDir.getItemId(), DOCUMENT_TYPE.DIR, cv);
                    }
                }
            }

            return null;
        }
    }
}
