/*
 * Ties the app's document sources together: it gathers report entries from each of eight stores,
 * deletes downloaded files from them, and posts notifications for corporate documents still
 * flagged for notification. The notification path starts in notifyNewDocs, reached from the
 * container lock receiver or other callers. It checks the notification setting, reads flagged
 * items from CorpDocsStore, and picks either the grouped notification (id 11) or the
 * single-document one (id 7). Both build a tap intent that opens the documents' folder and a
 * delete intent, each carrying the items' local ids, post under tag DOCS, then start
 * MarkNotifiedTask to clear the flag in the background. The application singleton supplies the
 * context throughout.
 */
package com.zalrenex.maas360.android.control.docstore.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.corpdocs.services.CorpDocsNotificationDeleteReceiver;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpFileDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.ArrayHelper;
import unnamed.BoxDocsProvider;
import unnamed.BrandingInfo;
import unnamed.CmisDataSource;
import unnamed.ConfigException;
import unnamed.ConfigManager;
import unnamed.CorpDocsFolder;
import unnamed.CorpDocsStore;
import unnamed.DocDatabase;
import unnamed.DocsDBItem;
import unnamed.DocReportEntry;
import unnamed.DocsIcons;
import unnamed.DocsUtils;
import unnamed.DocumentDatabase;
import unnamed.IbmConnDocsStore;
import unnamed.ItemType;
import unnamed.LocalDocsRepository;
import unnamed.Logger3;
import unnamed.MegWfsStore;
import unnamed.NotificationPoster;
import unnamed.Notifications;
import unnamed.OneDriveDocStore;
import unnamed.PendingIntentFactory;
import unnamed.PendingIntents;
import unnamed.PermissionBits;
import unnamed.SharePointDocsStore;
import unnamed.StringResourceIds;

public class DocStoreService {

    /**
     * Resolved once, when the class loads, from the application singleton. notifyNewDocs uses it,
     * while the two show methods fetch the instance again themselves.
     */
    public final static Context appContext = MaaS360DocsApplication.getInstance();

    public static final String TAG = DocStoreService.class.getSimpleName();

    public static String getTag () { return TAG; }

    /**
     * Reacts to the container being locked or unlocked by re-running notifyNewDocs for the root,
     * since the lock state decides whether notifications may show document names. When the app is
     * not activated, the intent is queued instead.
     */
    public static class ContainerLockStatusBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                // We should not get a null intent.
                return;
            }

            MaaS360DocsApplication maas360DocsApp = MaaS360DocsApplication.getInstance();
            // When this is true, neither branch below adds the intent to the queue, so an intent
            // flagged this way is never queued a second time.
            boolean isQueuedBroadcast = intent.getBooleanExtra("EXTRA_QUEUED_BROADCAST",false);
            if (maas360DocsApp.isActivated()) {
                // While the app is activated, any other action is ignored.
                if("com.zalrenex.maas360.docstore.ACTION_CONTAINER_LOCKED".equals(intent.getAction()) || "com.zalrenex.maas360.docstore.ACTION_CONTAINER_UNLOCKED".equals(intent.getAction())) {
                    // If the container state changes, notify about new documents.
                    try {
                        notifyNewDocs("0");
                    }catch( Exception e) {
                        Logger3.logException(getTag(), e);
                    }
                }
            } else if(maas360DocsApp.isStarted()) {
                // Application activation is still in progress. Queue the broadcast to be processed once activation completes.
                if(!isQueuedBroadcast){
                    maas360DocsApp.queueBroadcast(intent);
                }
                Logger3.info(getTag(), "Activation in progress; will process broadcast on completion");
            } else if(maas360DocsApp.isReady()){
                //Invalidation is in progress we don't care about the broadcast
                Logger3.info(getTag(), "App Invalidation in progress; Doing nothing");
            } else{
                // Queuing comes before startInitTask, so the intent is already waiting when
                // initialization begins.
                Logger3.info(getTag(), "App not active. Activating; will process broadcast on completion");
                if(!isQueuedBroadcast) {
                    maas360DocsApp.queueBroadcast(intent);
                }
                maas360DocsApp.startInitTask();
            }
        }
    }


    /**
     * Returns entries from eight stores, appended in the fixed order of the calls below, so the
     * list is grouped by source. A null or empty parentId is treated as the root id "0".
     */
    public static List<DocReportEntry> collectDocuments(String parentId) {
        Logger3.debug(TAG,"Collect Documents to Report");
        if(TextUtils.isEmpty(parentId)){
            parentId = "0";
        }

        List<DocReportEntry> docsToReport = new ArrayList<DocReportEntry>();
        MaaS360DocsApplication maas360DocsApp = MaaS360DocsApplication.getInstance();

        docsToReport.addAll(new CorpDocsStore(maas360DocsApp).collectDocsToReport(parentId));
        docsToReport.addAll(new SharePointDocsStore(maas360DocsApp, DocsConstants.DocsSource.SHARE_POINT).getDocsToReport(parentId));
        docsToReport.addAll(new BoxDocsProvider(maas360DocsApp).collectDocsToReport(parentId));
        docsToReport.addAll(new DocumentDatabase(maas360DocsApp).collectDocsForReporting(parentId));
        docsToReport.addAll(new OneDriveDocStore(maas360DocsApp).collectDocsToReport(parentId));
        docsToReport.addAll(new CmisDataSource(maas360DocsApp, DocsConstants.DocsSource.CMIS).collectDocsForReport(parentId));
        docsToReport.addAll(new IbmConnDocsStore(maas360DocsApp, DocsConstants.DocsSource.IBM_CONNECTIONS).collectDocsForReport(parentId));
        docsToReport.addAll(new MegWfsStore(maas360DocsApp).getDocsToReport(parentId));
        Logger3.info(TAG, docsToReport.size()+" Documents collected to Report");

        return docsToReport;
    }

    /**
     * isAdmin is passed to each store's delete call except the local repository's, and the log
     * labels it shouldRespectDocLevelPolicy. Each store decides what that flag spares.
     */
    public static void deleteDownloadedDocs(boolean isAdmin) {
        MaaS360DocsApplication maas360DocsApp = MaaS360DocsApplication.getInstance();
        Logger3.warn(TAG, "Deleting all downlaoded docs with shouldRespectDocLevelPolicy "+isAdmin);
        new CorpDocsStore(maas360DocsApp).deleteAllCorpFilesFromDevice(isAdmin);
        new BoxDocsProvider(maas360DocsApp).deleteAllDownloadedFiles(isAdmin);
        new DocDatabase(maas360DocsApp).deleteDownloadedFiles(isAdmin);
        new SharePointDocsStore(maas360DocsApp, DocsConstants.DocsSource.SHARE_POINT).deleteAllDownloadedFiles(isAdmin);
        // The local repository is wiped only when isAdmin is false; when it is true, the
        // repository is left untouched.
        if(!isAdmin) {
        	new LocalDocsRepository(maas360DocsApp).deleteAll();
        }
        new DocumentDatabase(maas360DocsApp).deleteDownloadedFiles(isAdmin);
        new OneDriveDocStore(maas360DocsApp).removeDownloadedFiles(isAdmin);
        new CmisDataSource(maas360DocsApp, DocsConstants.DocsSource.CMIS).deleteAllDownloadedFiles(isAdmin);
        new IbmConnDocsStore(maas360DocsApp, DocsConstants.DocsSource.IBM_CONNECTIONS).deleteAllDownloaded(isAdmin);
        new MegWfsStore(maas360DocsApp).deleteDownloadedFiles(isAdmin);
    }

    /**
     * The list must hold at least one item, since the first one is read directly. A folder counts
     * by its own id and a file by its parent id; if all agree, that id is returned, otherwise "0".
     * Example: files with parent ids "A" and "A" give "A"; folder "A" plus a file whose parent is
     * "A" also gives "A"; files under "A" and "B" give "0".
     */
    public static String getCommonParentId(List<DocsDBItem> docItemList) {
        DocsDBItem firstItem = docItemList.get(0);
        // For a directory use its own item id, otherwise its parent id
        String commonParentId = firstItem.getType() == ItemType.DIR ? firstItem.getItemId() : firstItem.getParentId();
        // A null id on the first item skips the loop and falls back to "0" below.
        if(commonParentId != null)
        {
            for (DocsDBItem item : docItemList){
                // Check if item is a directory type and get the item's id instead of parent id
                String currentParentId = item.getType() == ItemType.DIR ? item.getItemId() : item.getParentId();
                // If mismatch in parent id, we will navigate to RootDir
                if (!commonParentId.equals(currentParentId)) {
                    // Once the value is "0", later items can only reset it to "0", so a single
                    // mismatch fixes the result at the root. A null id on a later item also counts
                    // as a mismatch.
                    commonParentId = "0";
                }
            }
        }
        return commonParentId != null ? commonParentId : "0";
    }

    /**
     * Builds the notification tap intent: a NAVIGATE_DIRECT intent limited to this package that
     * opens parentId as a corporate documents folder. It opens the corporate root instead when
     * parentId is "0" or no such folder is stored. The new items' local ids travel in the same
     * bundle.
     */
    public static PendingIntent createNavigatePendingIntent(String parentId, Context context, int notificationId, List<DocsDBItem> docItemList) {
        Bundle targetBundle = new Bundle();
        Intent targetIntent = new Intent();
        targetIntent.setAction("com.zalrenex.maas360.android.docs.NAVIGATE_DIRECT");
        targetIntent.setPackage(context.getPackageName());

        putNewDocLocalIds(targetBundle, docItemList);

        // The folder is looked up even for "0"; a null result also sends the tap to the root view.
        CorpDocsFolder parentFolder = (CorpDocsFolder) new CorpDocsStore(context).getDirectoryByFolderId(parentId, "0");

        if ("0".equals(parentId) || parentFolder == null) {
            targetBundle.putString("ITEM_ID", "0");
            // The root has no parent, so PARENT_ID is null and the title is the corporate label.
            targetBundle.putString("PARENT_ID", null);
            targetBundle.putString("SOURCE", DocsConstants.DocsSource.CORP_DOCS.toString());
            targetBundle.putString("ROOT_PARENT_ID", "0");
            targetBundle.putString("ITEM_TYPE", ItemType.SOURCE.toString());
            targetBundle.putInt("PARENT_ITEM_TYPE", ItemType.SOURCE.ordinal());
            targetBundle.putString("ACTIVITY_TITLE", context.getResources().getString(StringResourceIds.corporate));
        } else {
            targetBundle.putString("ITEM_ID", parentId);
            targetBundle.putString("PARENT_ID", parentFolder.getParentId());
            targetBundle.putString("SOURCE", DocsConstants.DocsSource.CORP_DOCS.toString());
            targetBundle.putString("ROOT_PARENT_ID", "0");
            targetBundle.putString("ITEM_TYPE", ItemType.DIR.toString());
            targetBundle.putString("ACTIVITY_TITLE", parentFolder.getName());
            targetBundle.putInt("PARENT_ITEM_TYPE", parentFolder.getParentType().ordinal());
            // The flag is always written, so readers get an explicit false rather than a missing
            // key.
            if (PermissionBits.requiresPassword(parentFolder.getRestrictionsMask())) {
                targetBundle.putBoolean("REQUIRES_PASSWORD", true);
            } else {
                targetBundle.putBoolean("REQUIRES_PASSWORD", false);
            }
            // The grandparent id is the second-to-last path segment: segments ["A", "B", "C"] give
            // "B". With one segment or none, it stays "0".
            List<String> parentPath = parentFolder.getPathSegments();
            String grandParentId = "0";
            if (parentPath.size() > 1) {
                grandParentId = parentPath.get(parentPath.size() - 2);
            }

            // State for the second pane: browse the folder's parent with this folder selected.
            // Only the non-root case adds it.
            Bundle browseBundle = new Bundle();
            browseBundle.putString("ITEM_ID", parentFolder.getParentId());
            browseBundle.putString("PARENT_ID", grandParentId);
            browseBundle.putString("ITEM_TYPE", parentFolder.getParentType().toString());
            browseBundle.putString("SELECTED_ID", parentId);
            browseBundle.putString("ACTIVITY_TITLE", parentFolder.getName());
            browseBundle.putString("SOURCE", DocsConstants.DocsSource.CORP_DOCS.toString());
            browseBundle.putString("ROOT_PARENT_ID", "0");
            targetIntent.putExtra("LEFT_FRAGMENT_BUNDLE", browseBundle);
        }
        targetIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", targetBundle);
        // The intent is started from a notification, outside any activity task.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id serves as the request code, and FLAG_UPDATE_CURRENT replaces the
        // extras of an existing matching pending intent. A later notification with the same id
        // therefore carries the newer item ids.
        return PendingIntentFactory.create(context, notificationId, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The corporate notification's delete intent: dismissing the notification marks its documents
     * told (CorpDocsNotificationDeleteReceiver), their local ids carried as for the tap.
     */
    public static PendingIntent createDeletePendingIntent(Context context, int notificationId, List<DocsDBItem> docItemList) {
        Bundle ids = new Bundle();
        putNewDocLocalIds(ids, docItemList);
        Intent deleteIntent = new Intent(context, CorpDocsNotificationDeleteReceiver.class).putExtras(ids);
        // Uses the same request code and update flag as the tap intent, so this intent also
        // carries the newest ids.
        return PendingIntents.getBroadcast(context, notificationId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The documents' local ids, folders and files apart. A key is added only when it has ids, so
     * readers see the key absent rather than an empty array.
     */
    public static void putNewDocLocalIds(Bundle bundle, List<DocsDBItem> docItemList) {
        List<Long> fileLocalIds = getFileLocalIds(docItemList);
        List<Long> dirLocalIds = getDirLocalIds(docItemList);
        if (!dirLocalIds.isEmpty()) {
            // Converts the boxed list to a long[]. Items typed neither DIR nor FILE land in
            // neither array.
            bundle.putLongArray("NEW_DOC_DIR_LOCAL_IDS", ArrayHelper.toLongArray(dirLocalIds.toArray(new Long[dirLocalIds.size()])));
        }
        if (!fileLocalIds.isEmpty()) {
            bundle.putLongArray("NEW_DOC_FILE_LOCAL_IDS", ArrayHelper.toLongArray(fileLocalIds.toArray(new Long[fileLocalIds.size()])));
        }
    }

    /**
     * Keeps list order, and returns an empty list when no folder is present.
     */
    public static List<Long> getDirLocalIds(List<DocsDBItem> docItems){
        List<Long> dirLocalIds = new ArrayList<Long>();
        for (DocsDBItem docItem : docItems) {
            if (docItem.getType() == ItemType.DIR) {
                dirLocalIds.add(docItem.getLocalId());
            }
        }
        return dirLocalIds;
    }

    /**
     * Same filter as getDirLocalIds, applied to FILE items.
     */
    public static List<Long> getFileLocalIds(List<DocsDBItem> docItems){
        List<Long> fileLocalIds = new ArrayList<Long>();
        for (DocsDBItem docItem : docItems) {
            if (docItem.getType() == ItemType.FILE) {
                fileLocalIds.add(docItem.getLocalId());
            }
        }
        return fileLocalIds;
    }
    /**
     * Posts the grouped notification, for several items or a single folder, under tag DOCS and id
     * 11, replacing any earlier one. The large icon is the brand icon when one is set and the
     * default document icon otherwise.
     */
    public static void showDistributedNotification(List<DocsDBItem> newDocs) {
        Context appContext = MaaS360DocsApplication.getInstance();
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Bitmap notificationLargeIcon = ((BitmapDrawable) appContext.getResources().getDrawable(DocsIcons.notification_big_doc_store)).getBitmap();
        Bitmap brandIconBmp = BrandingInfo.getBrandIcon();
        notificationLargeIcon = brandIconBmp != null ? brandIconBmp : notificationLargeIcon;

        // The tap opens the folder all items share, or the root when they differ.
        String parentId = getCommonParentId(newDocs);

        PendingIntent notifyIntent = createNavigatePendingIntent(parentId, appContext, 11, newDocs);

        Notification notification = new Notifications.ExpandedTextStyle(new Notifications.NotificationChannelBuilder(appContext, "M360INFO")
        .setContentTitle(appContext.getString(StringResourceIds.docs_distributed_notification_title))
            .setContentIntent(notifyIntent)
            .setDeleteIntent(createDeletePendingIntent(appContext, 11, newDocs))
            .setSmallIcon(DocsIcons.notification_small_doc_store)
            .setLargeIcon(notificationLargeIcon)
            .setTicker(appContext.getString(StringResourceIds.docs_distributed_notification_title)))
            .setText(appContext.getString(StringResourceIds.docs_distributed_notification_text))
            .build();
        // Tapping the notification dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Cancelling first removes any earlier notification with the same tag and id before the
        // new one is shown.
        NotificationPoster.cancel(notificationManager, "DOCS", 11);
        NotificationPoster.show(notificationManager, "DOCS", 11, notification);
        List<Long> fileLocalIds = getFileLocalIds(newDocs);
        List<Long> dirLocalIds = getDirLocalIds(newDocs);

        // Marking runs after posting, off the main thread on the shared pool, so the database
        // updates do not hold up posting.
        new MarkNotifiedTask(fileLocalIds, dirLocalIds).executeOnExecutor(DocsConstants.threadPool, null);
    }

    /**
     * Posts at most one notification for the corporate items currently flagged for notification.
     * It does nothing when notifications are not allowed or the configuration can't be read.
     */
    public static void notifyNewDocs(String checkForDirId) {
        boolean displayNotification = false;
        try {
            // A ConfigException leaves displayNotification false, so nothing is posted while the
            // configuration is unavailable.
            displayNotification = ConfigManager.getInstance(false).getSettings().isNotificationAllowed();
        } catch (ConfigException e) {
            //ignore, config not available
        }

        if (!displayNotification) return;

        List<DocsDBItem> newDocs = new CorpDocsStore(appContext).getItemsWithNotification();
        boolean hasNewDocsOnly = true;
        try {
            // Names are hidden only when the container is enabled and locked and privacy mode is
            // on. A ConfigException keeps the default of true, so names stay hidden then too.
            // Example: enabled and locked with privacy off gives false, so the name is shown.
            hasNewDocsOnly = AppSettings.getInstance().isContainerEnabled()
                    && AppSettings.getInstance().isContainerLocked()
                    && AppPreferences.getInstance(false).isPrivacyModeEnabled();
        } catch (ConfigException e) {
            // settings unavailable: keep document names hidden
        }

        if (newDocs == null || newDocs.isEmpty()) {
            Logger3.info(TAG, "No Documents to notify");
        } else {
            // Several items, or a single folder, get the grouped notification, and a single file
            // gets its own. A single item of any other type gets no notification.
            if (newDocs.size() > 1) {
                showDistributedNotification(newDocs);
            } else if (newDocs.size() == 1) {
                DocsDBItem newDoc = newDocs.get(0);
                if (ItemType.DIR.equals(newDoc.getType())) {
                    showDistributedNotification(newDocs);
                } else if (ItemType.FILE.equals(newDoc.getType())) {
                    // Items of type FILE from CorpDocsStore are taken to be CorpFileDao here. A
                    // download id of -2 picks the updated wording; any other value picks the
                    // distributed wording.
                    long downloadId = ((CorpFileDao)newDoc).getDownloadManagerId();
                    if(downloadId == -2L){
                        showDocNotification(newDoc, true, hasNewDocsOnly);
                    }
                    else
                    {
                        showDocNotification(newDoc, false, hasNewDocsOnly);
                    }
                }
            }
        }
    }

    /**
     * Posts the single-document notification under tag DOCS and id 7. Its tap opens the document's
     * parent folder, and its delete intent carries the document's local id.
     */
    public static void showDocNotification(DocsDBItem newDoc, boolean isUpdated, boolean hasNewDocsOnly) {
        Context appContext = MaaS360DocsApplication.getInstance();
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        List<DocsDBItem> newDocs = Collections.singletonList(newDoc);
        PendingIntent notifyIntent = createNavigatePendingIntent(newDoc.getParentId(), appContext, 7, newDocs);

        int icon = DocsUtils.getFileIconByName(newDoc.getName(), newDoc.isProtected());
        // The file-type icon is used only when one is found (not -1) and names may be shown.
        // Otherwise the generic document icon appears, so the type is not revealed while names are
        // hidden.
        Bitmap notificationLargeIcon = ((BitmapDrawable) appContext.getResources().getDrawable(icon != -1 && !hasNewDocsOnly ? icon : DocsIcons.notification_big_doc_store)).getBitmap();

        String contentText = "";
        String contentTitle = "";
        if (hasNewDocsOnly) {
            contentTitle = appContext.getString(StringResourceIds.one_new) + " " + appContext.getString(StringResourceIds.document);
            contentText = contentTitle;
        } else {
            contentTitle = appContext.getString(StringResourceIds.document) + " - " + newDoc.getName() + " ";
            contentText = newDoc.getName();
        }
        // Append whether the document was updated or newly distributed
        if (isUpdated) {
            contentTitle += appContext.getString(StringResourceIds.updated);
        } else {
            contentTitle += appContext.getString(StringResourceIds.distributed);
        }

        Notification notification = new Notifications.DetailStyle(new Notifications.NotificationChannelBuilder(appContext, "M360INFO")
          .setContentTitle(contentTitle)
          .setContentIntent(notifyIntent)
          .setDeleteIntent(createDeletePendingIntent(appContext, 7, newDocs))
          .setSmallIcon(DocsIcons.notification_small_doc_store)
          .setLargeIcon(notificationLargeIcon)
          .setTicker(contentTitle))
          .setText(contentText)
          .build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // Cancel, then show, as in showDistributedNotification, but under id 7, so each kind of
        // notification replaces only its own kind.
        NotificationPoster.cancel(notificationManager, "DOCS", 7);
        NotificationPoster.show(notificationManager, "DOCS", 7, notification);
        List<Long> fileLocalIds = getFileLocalIds(newDocs);
        List<Long> dirLocalIds = getDirLocalIds(newDocs);

        new MarkNotifiedTask(fileLocalIds, dirLocalIds).executeOnExecutor(DocsConstants.threadPool, null);
    }

    /**
     * Sets _showNotification to false on each listed corporate file and folder row. A null list is
     * skipped, and a local id with no stored item is logged and skipped, so one missing item
     * doesn't stop the rest.
     */
    public static class MarkNotifiedTask extends AsyncTask<Void, Void, Void> {
        public final List<Long> fileLocalIds;
        public final List<Long> dirLocalIds;

        public MarkNotifiedTask(List<Long> fileLocalIds, List<Long> dirLocalIds) {
            this.fileLocalIds = fileLocalIds;
            this.dirLocalIds = dirLocalIds;
        }

        @Override
        public Void doInBackground(Void... params) {
            CorpDocsStore corpDocsStore = new CorpDocsStore(MaaS360DocsApplication.getInstance());
            if (fileLocalIds != null) {
                ContentValues contentValues = new ContentValues();
                // One ContentValues is reused for every file update, since all of them get the
                // same value.
                contentValues.put("_showNotification", false);
                for (Long fileId : fileLocalIds) {
                    // The lookup by local id yields the item id and is how missing rows are found,
                    // since updateItemValues is keyed by item id and type.
                    DocsDBItem file = corpDocsStore.getFileById(fileId);
                    if (file == null) {
                        Logger3.error(getTag(), "Could not find any corp doc file with local id: " + fileId);
                    } else {
                        corpDocsStore.updateItemValues(file.getItemId(), ItemType.FILE, contentValues);
                    }
                }
            }
            if (dirLocalIds != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_showNotification", false);
                for (Long dirId : dirLocalIds) {
                    DocsDBItem dir = corpDocsStore.getDirectoryById(dirId);
                    if (dir == null) {
                        Logger3.error(getTag(), "Could not find any corp doc dir with local id: " + dirId);
                    } else {
                        corpDocsStore.updateItemValues(dir.getItemId(), ItemType.DIR, contentValues);
                    }
                }
            }
            return null;
        }
    }
}
