/*
 * Keeps a local database of folders and files on a network file share, reached over WebDAV, in
 * step with the server, and turns local edits into queued sync operations. Each local change (new
 * file, new folder, move, rename, delete, content update) follows the same steps in order: find or
 * insert the row, add a SyncOperation to the sync manager, write the returned id into the row's
 * "_syncMgrID" column, register the caller's callback, then enqueue. fetchContent works the other
 * way: it sends a depth-1 PROPFIND, parses the multistatus reply into folder and file items, and
 * has the base class merge them with the rows already stored. Items created locally get a server
 * id of "temp_" plus a timestamp until they are synced.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.WebdavDirectory;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.WebdavPropstat;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.WebdavResponse;
import com.zalrenex.secure.EncryptionInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Provider for one share type; every sync operation it creates is tagged ProviderType.MEG_WFS, and
 * all row reads and writes go through the single store created in the constructor.
 */
public class MegWfsDocsProvider extends SyncHelperBase {
    /**
     * Tag used by the fetch and download logs; the other methods log with the inherited TAG.
     */
    public static final String logTag = "KG";
    /**
     * Shared download manager, used only to attach the download listener; the other download calls
     * fetch the singleton again.
     */
    public DownloadManager downloadManager = DownloadManager.getInstance();
    public Context context;
    /**
     * One store per provider instance, built from the context given to the constructor.
     */
    public MegWfsStore docsDatabase;

    public MegWfsDocsProvider(Context ctx) {
        this.context = ctx;
        this.docsDatabase = new MegWfsStore(this.context);
    }

    @Override
    public String getDirectoryForSource() {
        return "meg_windows_file_share";
    }

    @Override
    public boolean updateFileContents(Long itemId, String rootParentId, String shareId, SyncCallback callback) {
        if (rootParentId != null) {
            rootParentId.equals(shareId);
        }
        FileItem itemToUpdate = (FileItem) docsDatabase.getFileById(itemId);
        if (itemToUpdate == null) {
            return false;
        }
        // A local-only item, such as one made by createLocalFile, has no server copy to update, so
        // this reports success without creating an operation.
        if (itemToUpdate.isLocal()) {
            return true;
        }
        Integer icon = DocsUtils.getFileIconByName(itemToUpdate.getName(), itemToUpdate.isProtected());
        // Unlike createFile, the upload target is the item's own stored parent id, not one passed
        // in by the caller.
        FileUploadInfo fileUploadInfo = new FileUploadInfo(itemToUpdate.getDisplayName(), itemToUpdate.getName(), itemToUpdate.getParentId(), shareId);
        long uploadFileOperationID = SyncManager.getInstance().addOperation(new SyncOperation(Long.toString(itemId), ProviderType.MEG_WFS, ItemType.FILE, itemToUpdate.getDisplayName(), icon, fileUploadInfo));
        Logger3.debug(TAG, "Enqueue update document contents sync operation id:" + uploadFileOperationID, " for item:" + itemId, " name: ", itemToUpdate.getName());
        // A non-positive id means the sync manager did not accept the operation; the row is then
        // left untouched and no listener is registered.
        if (uploadFileOperationID > 0) {
            ContentValues newValues = new ContentValues();
            // Storing the operation id on the row ties the pending upload to this item, so later
            // code can find it from the row.
            newValues.put("_syncMgrID", uploadFileOperationID);
            docsDatabase.updateItemValues(Long.toString(itemId), ItemType.FILE, newValues);
            // The callback is registered before the operation is enqueued, so it is in place
            // before the operation is handed to the queue.
            SyncManager.getInstance().registerListener(uploadFileOperationID, callback);
            SyncManager.getInstance().enqueueOperation(uploadFileOperationID);
            return true;
        }
        return false;
    }

    /**
     * Shared upload path for new files. It builds FileUploadInfo from the row's names plus the
     * parent and share ids passed in, and uses the same add, store id, register, enqueue sequence
     * as the other operations. Note that callers pass different values as shareId: uploadFile
     * passes its itemPath and addNewFile passes the root parent id.
     */
    private boolean createFile(String itemId, String parentId, String shareId, SyncCallback callback) {
        FileItem item = (FileItem) docsDatabase.getFileById(Long.parseLong(itemId));
        if (null != item) {
            Integer icon = DocsUtils.getFileIconByName(item.getName(), item.isProtected());
            FileUploadInfo fileUploadInfo = new FileUploadInfo(item.getDisplayName(), item.getName(), parentId, shareId);
            long uploadFileOperationID = SyncManager.getInstance().addOperation(new SyncOperation(itemId, ProviderType.MEG_WFS, ItemType.FILE, item.getName(), icon, fileUploadInfo));
            Logger3.debug(TAG, "Enqueue upload file sync operation id:" + uploadFileOperationID
                    + " for item:" + itemId + " name: " + item.getName());
            if (uploadFileOperationID > 0) {
                ContentValues newValues = new ContentValues();
                newValues.put("_syncMgrID", uploadFileOperationID);
                docsDatabase.updateItemValues(itemId, ItemType.FILE, newValues);
                SyncManager.getInstance().registerListener(uploadFileOperationID, callback);
                SyncManager.getInstance().enqueueOperation(uploadFileOperationID);
                return true;
            }
        } else {
            // A missing row only logs; no operation is created and false is returned.
            Logger3.error(TAG, "Upload file failed for item:" + itemId, " in share:", shareId, " as item not found in db");
        }
        return false;
    }

    // Buffers the response body so that it can be logged and then parsed.
    public final InputStream readResponseXml(InputStream contentStream) {
        // The whole body is read into memory in 1024-byte chunks before anything is parsed, so the
        // body can be logged and then parsed from the copy.
        ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
        byte[] inputStrm = new byte[1024];
        try {
            int read;
            while ((read = contentStream.read(inputStrm)) != -1) {
                responseBytes.write(inputStrm, 0, read);
            }
        } catch (IOException e) {
            Logger3.logException(TAG, e);
        }
        // The caller gets a new stream over the copied bytes; the original stream is not closed
        // here.
        InputStream myInputStream = new ByteArrayInputStream(responseBytes.toByteArray());
        Logger3.verbose(TAG, "Response XML: ", responseBytes.toString());
        return myInputStream;
    }

    @Override
    public Bundle fetchContent(String rootParentId, ItemType itemType, String shareId, boolean isRootShare) {
        Bundle retVal = new Bundle();
        DocsConstants.RESPONSE_CODE statusCode = DocsConstants.RESPONSE_CODE.OK;
        DocsConstants.OperationStatus operationOutcome = DocsConstants.OperationStatus.SUCCESS;

        retVal.putString("REQUEST_TYPE", DocsConstants.DocsTask.FETCH_CONTENT.toString());

        // For a root share this becomes "0" below, so children found at the share root are stored
        // with parent "0", the same root marker that addNewFolder and addNewFile use.
        String actualId = rootParentId;
        try {
            Map<String, DocsDBItem> currentFolderItems = new HashMap<String, DocsDBItem>();
            Map<String, DocsDBItem> currentFileItems = new HashMap<String, DocsDBItem>();
            String itemPath;
            // These are snapshots of the children already stored, keyed by server id, so
            // populateDB can tell new, changed and vanished server entries apart.
            List<? extends DocsDBItem> currentFolderDocItems = docsDatabase.getFilteredChildItems(rootParentId, ItemType.DIR, null, 0, null, shareId, false, true);
            List<? extends DocsDBItem> currentFileDocItems = docsDatabase.getFilteredChildItems(rootParentId, ItemType.FILE, null, 0, null, shareId, true, false);
            for (DocsDBItem item : currentFolderDocItems) {
                currentFolderItems.put(item.getServerId(), item);
            }
            for (DocsDBItem item : currentFileDocItems) {
                currentFileItems.put(item.getServerId(), item);
            }

            if (!isRootShare) {
                // For a folder, the stored server id is the path that is requested. A missing row
                // throws here and ends in the catch block as FAILED/UNKNOWN_ERROR.
                FolderItem item = (FolderItem) docsDatabase.findItem(Long.valueOf(rootParentId), itemType, shareId);
                itemPath = item.getServerId();
            } else {
                actualId = "0";
                itemPath = ChangeResolver.getShareUrl(shareId);
            }

            // An empty normalized URL skips the request and is reported as FAILED/UNKNOWN_ERROR in
            // the "Malformed URL" branch.
            String encodedURL = DocsUtils.normalizeUrl(itemPath);
            if (!TextUtils.isEmpty(encodedURL)) {
                Logger3.debug(logTag, "Fetching content from url : " + encodedURL);
                CreateFolderConnectionBase.WebDavRequest reqObj = new CreateFolderConnectionBase.WebDavRequest("PROPFIND", encodedURL);
                // Depth 1 is the WebDAV setting for the target and its immediate children only, so
                // one call lists a single folder level.
                reqObj.addHeader("Depth", "1");
                reqObj.addHeader("Content-Length", "0");
                // The share id travels in a header, and the client is configured per share on the
                // next lines.
                reqObj.addHeader("MEG-GW", shareId);
                boolean showHiddenContent = new RootShareStore(MaaS360DocsApplication.getInstance()).isHiddenFilesAllowed(shareId);
                Logger3.debug(logTag, "hidden content value " + showHiddenContent);
                // The hidden-files header is sent only when the share's stored settings allow
                // hidden files; otherwise it is left out.
                if (showHiddenContent) {
                    reqObj.addHeader("MEG-WFS-SHOW-HIDDEN", "true");
                }

                HttpClient request = new HttpClient();
                SdkManager.getInstance().configureClient(request, shareId);

                HttpResponse response = request.execute(reqObj);

                int resCode = response.getStatusLine().getStatusCode();
                Logger3.debug(logTag, "web service returned with a response code :" + resCode);

                // 207 Multi-Status is the WebDAV success status for PROPFIND; every other code,
                // including 200, is handled as a failure below.
                if (resCode == 207) {
                    Logger3.debug(logTag, "Fetch Content request successful for item:" + actualId
                            + " in share: " + shareId);
                    // A 207 with no body still counts as success but changes no rows and does not
                    // update the last synced time.
                    if (null != response.getBody()) {
                        WebdavDirectory directory = new WebdavDirectory();
                        InputStream responsestream = readResponseXml(response.getBody().getContent());
                        // The reply is parsed starting from the "multistatus" root element into
                        // the directory object, which then exposes one WebdavResponse per listed
                        // resource.
                        new XmlObjectReader().read(directory, null, "multistatus", responsestream);
                        List<WebdavResponse> responseList = directory.getResponse();
                        List<DocsDBItem> filesList = new ArrayList<DocsDBItem>();
                        List<DocsDBItem> folderList = new ArrayList<DocsDBItem>();
                        try {
                            // The requested URL is decoded so it can be compared with each href
                            // below; if decoding fails, the encoded form is kept for the
                            // comparison.
                            encodedURL = URLDecoder.decode(encodedURL, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Logger3.errorWithCause(logTag, e, "Url decoding failed for url: " + itemPath);
                        }
                        if (responseList != null) {
                            for (WebdavResponse resp : responseList) {
                                // The entry whose href equals the requested URL describes the
                                // requested folder itself, so it is never added as a child; for a
                                // root share it is only used to pick up the read-only flag.
                                if (resp.getHref().equals(encodedURL)) {
                                    if (isRootShare) {
                                        // Only the first propstat is consulted. A value of 1 marks
                                        // the share's row read-only through the secondary bitmask.
                                        WebdavPropstat property = resp.getPropstat().get(0);
                                        if (property.getProp().getIsreadonly() == 1) {
                                            RootShareStore rootShareStore = new RootShareStore(context);
                                            DocsRootShare rootShare = rootShareStore.getRootShareByIdAndType(shareId, "WFS_MEG");

                                            // The mask passed on is computed by
                                            // FolderItem.getReadOnlyBitmask from a starting value
                                            // of 0, not from the share's current mask.
                                            int bitmask = FolderItem.getReadOnlyBitmask(0);
                                            rootShareStore.updateSecondaryBitmask(bitmask, rootShare.getRecId());
                                        }
                                    }
                                } else {
                                    for (WebdavPropstat propstat : resp.getPropstat()) {
                                        // Each propstat of a child is classified on its own. Any
                                        // status containing "404" is skipped, iscollection 1
                                        // becomes a folder and 0 becomes a file, and any other
                                        // value is dropped. For example, a propstat with status
                                        // "HTTP/1.1 200 OK" and iscollection 1 becomes a
                                        // FolderItem whose parent is actualId and whose path is
                                        // the href.
                                        if (!propstat.getStatus().contains("404") && propstat.getProp().iscollection() == 1) {
                                            folderList.add(new FolderItem(propstat,
                                                    shareId, actualId, resp.getHref()));
                                        } else if (!propstat.getStatus().contains("404") && propstat.getProp().iscollection() == 0) {
                                            filesList.add(new FileItem(propstat,
                                                    shareId, actualId, resp.getHref()));
                                        }
                                    }
                                }
                            }
                        }

                        // Merges the parsed lists with the snapshots taken earlier; this happens
                        // even when responseList is null, in which case both parsed lists are
                        // empty.
                        super.populateDB(docsDatabase, actualId, shareId, filesList, folderList, currentFolderItems, currentFileItems, true, DocsConstants.DocsSource.MEG_WFS);

                        Logger3.debug(logTag, "Updating last synced time for item:" + actualId
                                + " in share: " + shareId);

                        // The refresh time goes on the folder row for a folder and on the share
                        // row for a root share. elapsedRealtime counts from device boot, unlike
                        // the currentTimeMillis stamps written elsewhere in this class.
                        if (!isRootShare) {
                            ContentValues dirInfoToUpdate = new ContentValues();
                            dirInfoToUpdate.put("lastSyncedTime",
                                    SystemClock.elapsedRealtime());
                            docsDatabase.updateItemValues(actualId, ItemType.DIR, dirInfoToUpdate);
                        } else {
                            RootShareStore rootShareStore = new RootShareStore(context);
                            rootShareStore.updateLastSyncedTime(shareId, SystemClock.elapsedRealtime(), "WFS_MEG");
                        }

                    } else {
                        Logger3.debug(logTag, "Fetch Content request successful but no response for item:" + actualId
                                + " in share: " + shareId);
                    }

                } else {
                    Logger3.debug(logTag, "Fetch Content request failed for item:" + actualId
                            + " in share: " + shareId);
                    operationOutcome = DocsConstants.OperationStatus.FAILED;
                    // A 401 is split on its reason phrase. Exactly "Unauthorized Gateway" maps to
                    // SESSION_TIMEOUT_REMOVE, and any other phrase maps to UNAUTHORIZED.
                    if (resCode == 401) {
                        String finableCodeFor401 = "Unauthorized Gateway";
                        String responseString = response.getStatusLine().getReasonPhrase();
                        boolean incorrectCredential = finableCodeFor401.equals(responseString);
                        if (incorrectCredential) {
                            statusCode = DocsConstants.RESPONSE_CODE.SESSION_TIMEOUT_REMOVE;
                        } else {
                            statusCode = DocsConstants.RESPONSE_CODE.UNAUTHORIZED;
                        }
                    } else if (resCode == 403) {
                        statusCode = DocsConstants.RESPONSE_CODE.FORBIDDEN;
                    } else if (resCode == 404) {
                        statusCode = DocsConstants.RESPONSE_CODE.NOT_FOUND;
                    } else {
                        // Any other status, for example 500 or 200, is reported as UNKNOWN_ERROR.
                        statusCode = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
                    }
                }
            } else {
                Logger3.error(logTag, "Malformed URL : " + itemPath);
                operationOutcome = DocsConstants.OperationStatus.FAILED;
                statusCode = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
            }
        } catch (Exception e) {
            Logger3.debug(logTag, "Fetch Content request failed for item:", actualId,
                    " in share: ", shareId);
            Logger3.errorWithCause(logTag, e, "Exception in fetch content");
            operationOutcome = DocsConstants.OperationStatus.FAILED;
            statusCode = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
        }
        // Only ordinals are stored, so readers of this Bundle must decode them with the same enum
        // declaration order.
        retVal.putInt("REQUEST_STATUS", operationOutcome.ordinal());
        retVal.putInt("RESPONSE_CODE", statusCode.ordinal());
        return retVal;
    }

    @Override
    public void downloadDocument(String itemId, String rootParentId, boolean showNativeDocNotification, DownloadObserver changeListener) {
        DocsDirectory folder = new DocsDirectory(context, "meg_windows_file_share");
        FileItem item = (FileItem) docsDatabase.getFileById(Long.parseLong(itemId));

        if (null == item) {
            Logger3.error(logTag, "Download document failed for item:", itemId, " in share:", rootParentId,
                    " as item not found in db");
            return;
        }

        String downloadUrl = DocsUtils.normalizeUrl(item.getUrl());
        if (TextUtils.isEmpty(downloadUrl)) {
            Logger3.error(logTag, "Download document failed for item:" + itemId
                    + " in share:" + rootParentId
                    + " as download url is empty");
            return;
        }

        // Both the folder and the file name are random UUIDs, and only the original extension is
        // kept. For example, "report.docx" is stored as "<uuid>.docx" inside a "<uuid>" folder, so
        // two downloads never collide on disk.
        File parentDirectory = folder.resolveFile(UUID.randomUUID().toString());
        String fileName = UUID.randomUUID().toString() + "." + DocsUtils.getFileExtension(item.getName());
        File file = new File(parentDirectory, fileName);
        // Protection and hidden flags are folded into one mask and passed along with the download.
        int restrictionsMask = DocsUtils.combineFlags(item.isProtected(), item.isHidden());

        long downloadManageID = DownloadManager.getInstance().startUrlDownload(downloadUrl, file.getAbsolutePath(), item.getDisplayName(),
                true, showNativeDocNotification, false, true, "MegWFS",
                new DownloadExtras(rootParentId, downloadUrl, itemId), itemId, true,
                item.getSizeInBytes(), item.getName(), restrictionsMask);

        // The download id, the target path and the action time are written to the row before the
        // listener is attached and the download is retried.
        ContentValues downloadInfoToSet = new ContentValues();
        downloadInfoToSet.put("_downloadMgrID", downloadManageID);
        downloadInfoToSet.put("_localFilePath", file.getAbsolutePath());
        downloadInfoToSet.put("_reportingActionTime", System.currentTimeMillis());
        this.docsDatabase.updateItemValues(item.getItemId(), ItemType.FILE, downloadInfoToSet);

        downloadManager.addListener(downloadManageID, changeListener);
        Logger3.debug(logTag, "Enqueue download id:" + downloadManageID,
                " for item:", itemId, " name: ", file.getName());
        DownloadManager.getInstance().retryDownload(downloadManageID);
    }

    @Override
    public boolean moveDocument(Long itemToMove, ItemType itemType, Long destinationFolderId,
                                String rootParentId, String shareId, SyncCallback changeListener, ItemType parentType) {
        DocsDBItem item = this.docsDatabase.findItem(itemToMove, itemType, shareId);
        String destinationDocName = getDestinationName(this.docsDatabase, destinationFolderId, shareId, this.context);

        if (item != null && destinationDocName != null) {
            // The parameters carry both the item's current name and the destination name, plus the
            // item's own parent type for the operation.
            DocumentChangeParams moveParameters = new DocumentChangeParams(Long.toString(itemToMove), rootParentId,
                    Long.toString(destinationFolderId), shareId, item.getName(), destinationDocName,
                    OperationType.MOVE, item.getParentType());
            String displayName = item.getDisplayName();
            int icon = DocsUtils.getItemIconResId(item);

            long moveDocumentOperationID = SyncManager.getInstance().addOperation(new SyncOperation(Long.toString(itemToMove),
                    ProviderType.MEG_WFS, itemType, displayName, icon, moveParameters));
            Logger3.debug(TAG, "Enqueue move document sync operation id:" + moveDocumentOperationID,
                    " for item:" + itemToMove, " name: ", item.getName());
            if (moveDocumentOperationID > 0) {
                ContentValues newValues = new ContentValues();
                newValues.put("_syncMgrID", moveDocumentOperationID);
                // The display name is made unique inside the destination folder. A file's stored
                // name then becomes that name plus "." and the extension, or the bare name when
                // the extension is empty.
                String extension = DocsUtils.getFileExtension(item.getName());
                String movedDocName = DocsUtils.getUniqueDocName(item.getDisplayName(), extension, destinationFolderId.toString(),
                        itemType, item.getRootParentId(), context, DocsConstants.DocsSource.MEG_WFS, parentType);
                if (itemType == ItemType.FILE) {
                    newValues.put("_displayName", movedDocName);
                    newValues.put("_fileName", TextUtils.isEmpty(extension) ? movedDocName : movedDocName + "." + extension);
                    // The old parent is saved in tempParentId before parentFolderId is changed to
                    // the destination, so the original location is still recorded on the row while
                    // the server move is pending.
                    newValues.put("tempParentId", item.getParentId());
                } else {
                    newValues.put("_displayName", movedDocName);
                    newValues.put("tempParentId", item.getParentId());
                }
                newValues.put("parentFolderId", destinationFolderId);
                newValues.put("localUpdatedAt", System.currentTimeMillis());

                this.docsDatabase.updateItemValues(item.getItemId(), itemType, newValues);
                SyncManager.getInstance().registerListener(moveDocumentOperationID, changeListener);
                SyncManager.getInstance().enqueueOperation(moveDocumentOperationID);
                return true;
            }
        }
        Logger3.warn(TAG, "ItemToMove or destinationDocName during Move is null for ItemId: " + itemToMove,
                " ItemTyep: " + itemType, " RootParentId: ", rootParentId);
        return false;
    }

    @Override
    public boolean deleteDocument(Long itemId, ItemType itemType, String rootParentId,
                                  String shareId, SyncCallback changeListener) {
        ContentValues updatedItemInfo = new ContentValues();
        updatedItemInfo.put("parentFolderId", "-1");
        String displayName;
        Integer icon;
        if (ItemType.FILE == itemType) {
            FileItem item = (FileItem) docsDatabase.getFileById(itemId);
            if (item == null) {
                Logger3.error(TAG, "Delete document failed for item:" + itemId, " in share:", shareId,
                        " as item not found in db");
                return false;
            } else if (DocsUtils.isTempFileName(item.getServerId())) {
                Logger3.debug(TAG, "File has not yet been synced to the server, so deletion is being done locally");
                docsDatabase.deleteFileById(Long.toString(itemId.longValue()));
                return true;
            }
            updatedItemInfo.put("tempParentId", item.getParentId());
            displayName = item.getDisplayName();
            icon = DocsUtils.getFileIconByName(item.getName(), item.isProtected());
        } else {
            FolderItem item = (FolderItem) docsDatabase.getDirectoryById(itemId);
            if (item == null) {
                Logger3.error(TAG, "Delete document failed for item:" + itemId, " in share:", shareId,
                        " as item not found in db");
                return false;
            } else if (DocsUtils.isTempFileName(item.getServerId())) {
                Logger3.debug(TAG, "Dir has not yet been synced to the server, so deletion is being done locally");
                // A local-only folder is removed through purgeShare, which receives the folder id
                // together with the share id.
                docsDatabase.purgeShare(Long.toString(itemId.longValue()), shareId);
                return true;
            }
            updatedItemInfo.put("tempParentId", item.getParentId());
            displayName = item.getDisplayName();
            // Folders always use the folder icon, while files get an icon from their name and
            // protection flag.
            icon = DocsIcons.ic_folder;
        }
        DeleteOperationInfo deleteOperationInfo = new DeleteOperationInfo(itemId.toString(), rootParentId, shareId);
        long deleteSyncMgrOperationID = SyncManager.getInstance().addOperation(new SyncOperation(itemId.toString(),
                ProviderType.MEG_WFS, itemType, displayName, icon, deleteOperationInfo));
        Logger3.debug(TAG, "Enqueue delete document sync operation id:" + deleteSyncMgrOperationID,
                " for item:" + itemId, " name: ", displayName);
        boolean operationEnqueuSuccessful = false;
        // The detaching values are written only once the operation has been added, so a rejected
        // delete leaves the row where it was.
        if (deleteSyncMgrOperationID > 0) {
            operationEnqueuSuccessful = true;
            updatedItemInfo.put("_syncMgrID", deleteSyncMgrOperationID);
            docsDatabase.updateItemValues(itemId.toString(), itemType, updatedItemInfo);
            SyncManager.getInstance().registerListener(deleteSyncMgrOperationID, changeListener);
            SyncManager.getInstance().enqueueOperation(deleteSyncMgrOperationID);
        }
        return operationEnqueuSuccessful;
    }

    @Override
    public boolean shouldMakeRequest(String itemId, ItemType itemType, String shareId,
                                     boolean isRootItem, boolean useCachedIfValid, DocsConstants.DocsSource source) {
        Logger3.debug(TAG, "Should make request evaluation for ItemId: " + itemId + " in share:" + shareId);
        boolean shouldMakeRequest = false;
        long lastFetchContentTime;
        if (!isRootItem) {
            FolderItem item = (FolderItem) docsDatabase.getDirectoryById(Long.parseLong(itemId));
            if (null != item) {
                // A folder not yet created on the server has no URL to list, so no request is
                // made.
                if (DocsUtils.isTempFileName(item.getServerId())) {
                    return shouldMakeRequest;
                }
                if (useCachedIfValid) {
                    shouldMakeRequest = true;
                } else {
                    lastFetchContentTime = item.getLastSyncTime();
                    shouldMakeRequest = hasSyncTimeExpired(lastFetchContentTime);
                }
            } else {
                Logger3.error(TAG, "Should make request evaluation failed for item:", itemId,
                        " in share:", shareId, " as item not found in db");
            }
        } else {
            if (useCachedIfValid) {
                shouldMakeRequest = true;
            } else {
                RootShareStore providerDB = new RootShareStore(context);
                DocsRootShare item = providerDB.getRootShareByIdAndType(shareId, "WFS_MEG");
                if (null != item) {
                    lastFetchContentTime = item.getLastSyncedTime();
                    shouldMakeRequest = hasSyncTimeExpired(lastFetchContentTime);
                }
            }
        }
        return shouldMakeRequest;
    }

    @Override
    public boolean updateDocument(Long itemId, ItemType itemType, String changedDocName,
                                  String rootParentId, String shareId, SyncCallback changeListener) {
        DocsDBItem item = this.docsDatabase.findItem(itemId, itemType, shareId);
        boolean result = false;
        if (null != item) {
            Integer icon = DocsUtils.getItemIconResId(item);
            DocumentChangeParams docChange = new DocumentChangeParams(item.getItemId(),
                    rootParentId, rootParentId, shareId, changedDocName,
                    item.getName(), OperationType.UPDATE, ItemType.DIR);
            long moveDocumentOperationID = SyncManager.getInstance().addOperation(new SyncOperation(Long.toString(itemId),
                    ProviderType.MEG_WFS, itemType, item.getDisplayName(), icon, docChange));
            Logger3.debug(TAG, "Enqueue update document sync operation id:" + moveDocumentOperationID,
                    " for item:" + itemId, " name: ", item.getName());
            if (moveDocumentOperationID > 0) {
                result = true;
                ContentValues newValues = new ContentValues();
                newValues.put("_syncMgrID", moveDocumentOperationID);
                this.docsDatabase.updateItemValues(item.getItemId(), itemType, newValues);
                SyncManager.getInstance().registerListener(moveDocumentOperationID, changeListener);
                SyncManager.getInstance().enqueueOperation(moveDocumentOperationID);
                return result;
            }
        }
        Logger3.error(TAG, "Update document failed for item:" + itemId,
                " in share:", shareId, " as item not found in db");
        return result;
    }

    /**
     * Queues creation of a local folder on the server. The operation payload is an Account holding
     * the folder name, the parent id and itemPath (addNewFolder passes the root parent id here).
     * Returns false when the row is missing or the operation was not added.
     */
    public boolean uploadFolder(String newDirId, String parentDirID, String itemPath,
                                SyncCallback changeListener) {
        FolderItem item = (FolderItem) docsDatabase.getDirectoryById(Long.parseLong(newDirId));
        boolean operationEnqueuSuccessful = false;
        if (null != item) {
            Integer icon = DocsIcons.ic_folder;

            Account userinfo = new Account(item.getName(), parentDirID, itemPath);
            long createFolderOperationID = SyncManager.getInstance().addOperation(new SyncOperation(newDirId, ProviderType.MEG_WFS,
                    ItemType.DIR, item.getName(), icon, userinfo));
            Logger3.debug(TAG, "Enqueue upload folder sync operation id:" + createFolderOperationID
                    + " for item:" + newDirId + " name: " + item.getName());
            if (createFolderOperationID > 0) {
                operationEnqueuSuccessful = true;
                ContentValues newValues = new ContentValues();
                newValues.put("_syncMgrID", createFolderOperationID);
                this.docsDatabase.updateItemValues(newDirId, ItemType.DIR, newValues);
                SyncManager.getInstance().registerListener(createFolderOperationID, changeListener);
                SyncManager.getInstance().enqueueOperation(createFolderOperationID);
            }
        } else {
            Logger3.error(TAG, "Upload folder failed for item:" + newDirId,
                    " in share:", itemPath, " as item not found in db");
        }
        return operationEnqueuSuccessful;
    }

    @Override
    public boolean uploadFile(String itemId, String parentDirID, String itemPath, TransferListener changeListener) {
        return this.createFile(itemId, parentDirID, itemPath, (SyncCallback) changeListener);
    }

    @Override
    public void addNewFolder(Bundle fileInfo) {
        String parentItemId = fileInfo.getString("PARENT_ID");
        String folderDisplayName = fileInfo.getString("FOLDER_NAME");
        String rootParentId = fileInfo.getString("ROOT_PARENT_ID");
        // Items directly under the root use parent id "0".
        if (parentItemId.equals(rootParentId)) {
            parentItemId = "0";
        }

        // The folder's restrictions come from the caller's PRIMARY_MASK.
        long folderPrimaryMask = fileInfo.getLong("PRIMARY_MASK");

        FolderItem newDocItem = null;

        if (!TextUtils.isEmpty(folderDisplayName)) {
            newDocItem = new FolderItem();

            long syncTime = System.currentTimeMillis();
            newDocItem.setSyncTime(syncTime);
            newDocItem.setLocalModifiedTime(syncTime);
            newDocItem.setDisplayName(folderDisplayName);
            newDocItem.setParentId(parentItemId);
            newDocItem.setRootParentId(rootParentId);
            newDocItem.setRestrictionsMask(folderPrimaryMask);
            // The temporary server id marks the row as not yet on the server. For example, a
            // folder created at 1700000000000 ms gets "temp_1700000000000", and delete and refresh
            // then treat it as local-only.
            newDocItem.setServerId("temp_" + String.valueOf(syncTime));
        }
        if (newDocItem != null) {
            long newDirId = docsDatabase.insertItem(newDocItem, ItemType.DIR);
            Logger3.debug(TAG, "Add new file item id:" + Long.toString(newDirId));
            this.uploadFolder(Long.toString(newDirId), parentItemId,
                    newDocItem.getRootParentId(), null);
        }
    }

    @Override
    public long addNewFile(Bundle fileInfo) {
        long fileItemId = -1;
        if (null != fileInfo) {
            String absoluteFilePath = fileInfo.getString("MAAS_FILE_PATH");
            String fileName = fileInfo.getString("FILE_NAME");
            String parentDirId = fileInfo.getString("PARENT_ID");
            String rootParentId = fileInfo.getString("ROOT_PARENT_ID");
            if (parentDirId.equals(rootParentId)) {
                parentDirId = "0";
            }

            long primaryMask = fileInfo.getLong("PRIMARY_MASK");
            int localBitMask = fileInfo.getInt("LOCAL_BIT_MASK");
            long fileSize = fileInfo.getLong("FILE_SIZE");

            FileItem newDocItem = null;

            long giveCurrTimeStamp = System.currentTimeMillis();
            // Without FILE_NAME, the name is the last path segment; for example,
            // ".../docs/report.pdf" gives "report.pdf", and the display name below becomes the
            // name without its suffix.
            if (fileName == null && absoluteFilePath != null)
                fileName = absoluteFilePath.substring((absoluteFilePath.lastIndexOf(File.separator) + 1));
            if (absoluteFilePath != null) {
                newDocItem = new FileItem();

                newDocItem.setName(fileName);

                String name = DocsUtils.stripFileSuffix(fileName);
                newDocItem.setDisplayName(name);


                String displayExt = DocsUtils.getFileExtension(fileName);

                newDocItem.setSyncTime(giveCurrTimeStamp);
                newDocItem.setLocalPath(absoluteFilePath);
                newDocItem.setLocalModifiedTime(giveCurrTimeStamp);
                newDocItem.setMimeType(FileExtensions.getMimeType(displayExt));
                newDocItem.setParentId(parentDirId);
                newDocItem.setRootParentId(rootParentId);

                newDocItem.setServerId("temp_" + String.valueOf(giveCurrTimeStamp));
                newDocItem.setSizeInBytes(fileSize);
                newDocItem.setRestrictionsMask(primaryMask);
                newDocItem.setLocalBitMask(localBitMask);
                DownloadExtras downloadExtras = new DownloadExtras();
                // The local file is registered with the download manager, and the returned id is
                // stored on the row, so the upload source is tracked like a finished download.
                long downloadId = DocsUtils.enqueueDownload(absoluteFilePath, fileSize, name, displayExt,
                        downloadExtras, DocsConstants.DocsSource.MEG_WFS.toString(), fileName);
                newDocItem.setDownloadManagerId(downloadId);
            }

            if (newDocItem != null) {
                fileItemId = docsDatabase.insertItem(newDocItem, ItemType.FILE);
                Logger3.debug(TAG, "Add new file item id:", Long.toString(fileItemId));
                // The root parent id is passed as createFile's share id, and no callback is
                // attached.
                this.createFile(Long.toString(fileItemId), parentDirId, rootParentId, null);
            }
        }
        return fileItemId;
    }

    @Override
    public DocsDBItem createLocalFile(DocsDBItem parentDocItem) {
        FileItem newDocItem = new FileItem();

        FileItem folderItem = (FileItem) parentDocItem;
        DocsConstants.DocsSource source = folderItem.getSource();

        String fileName = parentDocItem.getName();
        String extension = DocsUtils.getFileExtension(fileName);
        String mimeType = FileExtensions.getMimeType(extension);

        String rootParentId = folderItem.getRootParentId();
        String parentId = folderItem.getParentId();

        long syncTime = System.currentTimeMillis();
        String displayName = parentDocItem.getDisplayName() + DocsUtils.getSuffixLabel(extension, context);
        ItemType itemType = ItemType.FILE;
        displayName = DocsUtils.getUniqueDocName(displayName, extension, parentId, itemType,
                rootParentId, context, source, folderItem.getParentType());

        DocsDirectory docsDirectory = new DocsDirectory(context, "meg_windows_file_share");
        // The folder is named with the current millis, and the file inside repeats that name. For
        // example, folder "1700000000000" holds "1700000000000.docx". This timestamp is read
        // separately from syncTime above.
        File folderForLocalFile = docsDirectory.resolveFile(String.valueOf(System
                .currentTimeMillis()));
        File localExistingFile = new File(folderForLocalFile, folderForLocalFile.getName() + "."
                + extension);

        EncryptionInfo encryptionInfo = EncryptionUtils.createEncryptionInfo();

        // encryptFile is applied to the new path with the encryption mode chosen for the source
        // file's DocsSource.
        EncryptionUtils.encryptFile(localExistingFile.getAbsolutePath(),
                EncryptionUtils.getEncryptionMode(source), encryptionInfo);

        // Actual file name is displayName.extension
        fileName = displayName + "." + extension;

        newDocItem.setName(fileName);
        newDocItem.setDisplayName(displayName);
        newDocItem.setMimeType(mimeType);
        newDocItem.setSyncTime(syncTime);
        newDocItem.setLocalModifiedTime(syncTime);
        newDocItem.setLocalPath(localExistingFile.getAbsolutePath());
        newDocItem.setParentId(parentId);
        newDocItem.setRootParentId(rootParentId);
        newDocItem.setLocal(true);
        newDocItem.setServerId("temp_" + String.valueOf(syncTime));

        DownloadExtras downloadExtras = new DownloadExtras();
        // The size is registered as 0 since the new file starts empty; the download id is kept on
        // the item.
        long downloadId = DocsUtils.enqueueDownload(localExistingFile.getAbsolutePath(), 0L, displayName,
                extension, downloadExtras, DocsConstants.DocsSource.MEG_WFS.toString(), newDocItem.getName());
        newDocItem.setDownloadManagerId(downloadId);

        newDocItem.setLocalBitMask(folderItem.getLocalBitMask());

        // The inserted row id is only logged; the method returns the in-memory item built above.
        long parentDirId = docsDatabase.insertItem(newDocItem, itemType);
        Logger3.debug(TAG, "Add new local file item id:" + Long.toString(parentDirId));
        return newDocItem;

    }
}
