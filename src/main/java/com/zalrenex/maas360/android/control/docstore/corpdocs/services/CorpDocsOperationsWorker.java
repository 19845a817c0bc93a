/*
 * Fetches, downloads and refreshes corporate docs for the docs store, working against the local
 * corporate docs database with root parent id "0". fetchContent sends root-level requests to
 * callDocWSGetShares and folder requests to callWSGetFolderListing. Both read the billing id from
 * the SDK and the user id from the user profile, attach device auth, call the web service
 * synchronously and pass the results to CorpDocsResponseProcessor. The files it returns are handed
 * to downloadDocument for auto-download. Results go back as a Bundle of enum ordinals, along with
 * DocsUINotifier notifications; shouldMakeRequest gates fetches, and every write operation throws
 * UnsupportedOperationException.
 */
package com.zalrenex.maas360.android.control.docstore.corpdocs.services;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.REQUEST_STATUS;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.RESPONSE_CODE;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.Source;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpDirectoryDao;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpFileDao;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CorporateDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesResourceManager;
import com.zalrenex.maas360.android.control.docstore.models.DocsDBItemAdapter;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.notifier.DocsUINotifier;
import com.zalrenex.maas360.android.control.docstore.services.AbstractOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.services.DocStoreService;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.downloads.DownloadListener;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.downloads.binders.BasicAuthDownloadConnection;
import com.zalrenex.maas360.android.downloads.binders.IDownloadConnection;
import com.zalrenex.maas360.android.downloads.binders.PublicDownloadConnection;
import com.zalrenex.maas360.android.sync.ISyncListener;
import com.zalrenex.maas360.android.uploads.IUploadListener;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFileDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFolderDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsShareDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.FolderView;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Worker for the corporate docs source. The context, application, web services manager and DB
 * helper are captured once in the constructor and reused by every request and download.
 */
public class CorpDocsOperationsWorker extends AbstractOperationsWorker {
    private static final String          loggerName = CorpDocsOperationsWorker.class.getSimpleName();

    /**
     * Supplies both the resource manager that adds device auth and the synchronous web service
     * that sends each request.
     */
    private IWebservicesManager          webServiceManager;

    private Context                      context;

    private MaaS360DocsApplication       mApplication;

    /**
     * Every directory and file lookup here passes root parent id "0". The same helper writes sync
     * state and download bookkeeping back to the rows.
     */
    private CorporateDocsDBHelper        corporateDocsDBHelper;

    /**
     * The web services manager is read from the application only once, here, so later requests use
     * whatever instance existed at construction.
     */
    public CorpDocsOperationsWorker(Context context) {
        this.context = context;
        this.mApplication = MaaS360DocsApplication.getApplication();
        this.webServiceManager = mApplication.getWebservicesManager();
        corporateDocsDBHelper = new CorporateDocsDBHelper(context);
    }

    /**
     * At root level itemId, itemType and rootParentId are ignored. Shares are requested with no
     * update time to store and onUpgrade false, so a successful root fetch also fires the new-docs
     * notification.
     */
    @Override
    public Bundle fetchContent(String itemId, DOCUMENT_TYPE itemType, String rootParentId, boolean isRootLevel) throws Exception {
        if (isRootLevel) {
            return callDocWSGetShares(null, false);
        } else {
            // With 0 the page size is not sent to the server (only values above 50 are), and a
            // follow-up request is made when the folder holds more than 50 files.
            return callWSGetFolderListing(itemId, 0);
        }
    }

    /**
     * Function to make the webservice call to get the root share of Docs.
     * 
     * @param docsUpdateTime
     *            update time to store once the request succeeds, or null.
     * @return Bundle Containing response returned by the operation.
     */
    public Bundle callDocWSGetShares(String docsUpdateTime, boolean onUpgrade) {
        // Status and response code start as SUCCESS/OK and are overwritten only in the failure
        // branch.
        Bundle responseBundle = new Bundle();
        RESPONSE_CODE responseCodeEnum = RESPONSE_CODE.OK;
        REQUEST_STATUS status = REQUEST_STATUS.SUCCESS;

        responseBundle.putString("REQUEST_TYPE", DocsConstants.REQUEST_TYPE.FETCH_CONTENT.toString());
        Maas360Logger.i(loggerName, "webservice call to get the docs root share");

        DocsShareDetails docsSharedDetails = new DocsShareDetails();
        IUserProfileDao userProfileDao = MaaS360DocsApplication.getApplication().getDaoService().getUserProfileDao();

        String billingId = null;
        try {
            // A non-activated SDK becomes an IllegalAccessError. Because that is an Error, a
            // caller's catch (Exception) around fetchContent does not catch it.
            billingId = MaaS360SDK.getContext().getBillingId();
        } catch (MaaS360SDKNotActivatedException e) {
            throw new IllegalAccessError("Corp docs fetch data attempt when SDK not activated");
        }
        String userId = userProfileDao.getValue("docs.webservice.user.id");

        docsSharedDetails.setBillingId(billingId);
        docsSharedDetails.setUserId(userId);

        IWebservicesResourceManager<WebserviceResource> mgr = webServiceManager.getWebServicesResourceManager();

        // Attach device authentication
        DocsShareDetails authedDetails = (DocsShareDetails) mgr.resourceWithDeviceAuth(docsSharedDetails);

        // The authenticated copy is what gets sent, and the response replaces docsSharedDetails. A
        // null response is treated as a failure with UNKNOWN_ERROR.
        docsSharedDetails = webServiceManager.getSynchronousWebService().get(authedDetails);

        if (docsSharedDetails != null && docsSharedDetails.isRequestSuccessful()) {
            if (docsUpdateTime != null) {
                // The update time is stored only after a successful response, so a failed request
                // leaves the previously stored time unchanged.
                userProfileDao.insertKey("DOCS_UPDATE_TIME", docsUpdateTime);
                Maas360Logger.i(loggerName, "doc update time updated in db");
            }
            List<Share> shareList = docsSharedDetails.getShareList();

            CorpDocsResponseProcessor corpDocsResponseProcessor = new CorpDocsResponseProcessor(context);
            // The shares are processed with parent id "0". The returned list is the set of
            // candidates for auto-download.
            List<CorpFileDao> autoDownloadDocs = corpDocsResponseProcessor.processSharesReceived(shareList,
                    "0");

            // elapsedRealtime counts milliseconds since boot, so this stored value can only be
            // compared with readings from the same boot.
            userProfileDao.insertKey("LAST_DOC_ROOT_SYNCED_TIME", Long.toString(SystemClock.elapsedRealtime()));

            for (CorpFileDao doc : autoDownloadDocs) {
                // A download is started only for entries whose isDownloadFinished() is true.
                // Wi-Fi-only comes from the doc's settings bitmask, and no listener is attached.
                if (doc.isDownloadFinished()) {
                    Maas360Logger.i(loggerName, "Auto-downloading doc " + doc.getName());
                    downloadDocument(doc.getItemId(), doc.getRootParentId(), DocRestrictionHelper.isDocDownloadOnWifiOnly(doc
                            .getSettingsBitMask()), null);
                }
            }

            docsSyncedComplete();

            // During an upgrade the new-docs notification for root "0" is suppressed, while the
            // CORP_DOCS and DOCS_SOURCES notifications still fire.
            if (!onUpgrade) {
                DocStoreService.notifyNewDocs("0");
            }

            status = REQUEST_STATUS.SUCCESS;
        } else {
            Maas360Logger.e(loggerName, "Request for Docs Shares did not succeed");
            if (docsSharedDetails != null) {
                Maas360Logger.e(loggerName, "HttpStatus:" + docsSharedDetails.getHttpStatusCode());
                Maas360Logger.e(loggerName, "ErrorCode:" + docsSharedDetails.getErrorCode());
                Maas360Logger.e(loggerName, "Error Description:" + docsSharedDetails.getErrorDescription());
                status = REQUEST_STATUS.FAILED;
                // A failed response with a body maps its HTTP status to a RESPONSE_CODE through
                // getEnumValue.
                responseCodeEnum = RESPONSE_CODE.getEnumValue(docsSharedDetails.getHttpStatusCode());
            } else {
                status = REQUEST_STATUS.FAILED;
                responseCodeEnum = RESPONSE_CODE.UNKNOWN_ERROR;
            }
            docsSyncedComplete();
        }

        // Runs on both success and failure, after docsSyncedComplete has already notified
        // CORP_DOCS.
        DocsUINotifier.getInstance().notifyListener(Source.DOCS_SOURCES);
        // The bundle carries ordinals, so a receiver must decode them with the same enum order.
        responseBundle.putInt("REQUEST_STATUS", status.ordinal());
        responseBundle.putInt("RESPONSE_CODE", responseCodeEnum.ordinal());
        return responseBundle;
    }

    /**
     * Function to make the webservice call to get the folder listing.
     * 
     * @param folderId
     *            Id of the folder for which we want to get inner contents
     * @param pageSize
     *            size to be set to get the inner content
     * @return Bundle Containing response returned by the operation.
     */

    public Bundle callWSGetFolderListing(String folderId, int pageSize) {
        Bundle responseBundle = new Bundle();
        RESPONSE_CODE responseCodeEnum = RESPONSE_CODE.OK;
        REQUEST_STATUS status = REQUEST_STATUS.SUCCESS;

        responseBundle.putString("REQUEST_TYPE", DocsConstants.REQUEST_TYPE.FETCH_CONTENT.toString());

        FolderView folderView = new FolderView();
        IUserProfileDao userProfileDao = MaaS360DocsApplication.getApplication().getDaoService().getUserProfileDao();

        String billingId = null;
        try {
            billingId = MaaS360SDK.getContext().getBillingId();
        } catch (MaaS360SDKNotActivatedException e) {
            throw new IllegalAccessError("Corp docs fetch data attempt when SDK not activated");
        }
        String userId = userProfileDao.getValue("docs.webservice.user.id");

        // The folder must already be stored under root "0". If it is missing or is not a
        // CorpDirectoryDao, no request is sent and the method returns SUCCESS/OK.
        IDocsDBItem docsDBItem = corporateDocsDBHelper.getDirInfoFor(folderId, "0");

        if ((docsDBItem != null) && (docsDBItem instanceof CorpDirectoryDao)) {
            CorpDirectoryDao corpDirectoryDao = (CorpDirectoryDao) docsDBItem;

            folderView.setBillingId(billingId);
            folderView.setUserId(userId);
            // Share id and share type come from the stored directory record, so the folder's
            // parent must have been synced before this folder can be listed.
            folderView.setShareId(corpDirectoryDao.getShareId());
            folderView.setShareType(corpDirectoryDao.getShareType());
            folderView.setFolderId(folderId);

            // A page size is sent only above 50. For example, 0 or 50 leave the server default,
            // while 120 is sent.
            if (pageSize > 50) {
                folderView.setPageSize(pageSize);
            }

            IWebservicesResourceManager<WebserviceResource> mgr = webServiceManager.getWebServicesResourceManager();

            // Attach device authentication
            FolderView authedFolderView = (FolderView) mgr.resourceWithDeviceAuth(folderView);

            folderView = webServiceManager.getSynchronousWebService().get(authedFolderView);

            if (folderView != null && folderView.isRequestSuccessful()) {
                try {
                    // A null paged-files block or a non-numeric total raises an exception. The
                    // catch below turns that into FAILED/UNKNOWN_ERROR.
                    int totalSize = Integer.parseInt(folderView.getPagedFiles().getTotalSize());

                    // Worked case: the first pass has pageSize 0 and the total is 120, so the
                    // method calls itself with 120, which is sent and processed because pageSize
                    // is no longer 0. That nested pass cannot recurse again. Its Bundle is not
                    // used, and this pass reports SUCCESS whatever the nested pass returns. A
                    // total of 50 or less is processed directly.
                    if (totalSize > 50 && pageSize == 0) {
                        Maas360Logger.i(loggerName, "Page Size for folder with id " + folderId + "greater than default size"
                                + "Hence scheduling another request");
                        callWSGetFolderListing(folderId, totalSize);

                    } else {
                        // Subfolders are converted to Share objects first and files second, all
                        // tied to the parent directory, and they go to the processor as one list
                        // in that order.
                        List<Share> shareList = new ArrayList<Share>();
                        List<DocFolderDetails> docFolderList = folderView.getFolders();

                        if (docFolderList != null && docFolderList.size() > 0) {
                            for (DocFolderDetails docFolder : docFolderList) {
                                Share share = CorpDocsOperationsUtils.createShareFromFolder(docFolder, corpDirectoryDao);
                                shareList.add(share);
                            }
                        }

                        List<DocFileDetails> docFileDetails = folderView.getPagedFiles().getFiles();

                        if (docFileDetails != null && docFileDetails.size() > 0) {
                            for (DocFileDetails docFile : docFileDetails) {
                                Share share = CorpDocsOperationsUtils.createShareFromFile(docFile, corpDirectoryDao);
                                shareList.add(share);
                            }

                        }

                        CorpDocsResponseProcessor corpDocsResponseProcessor = new CorpDocsResponseProcessor(context);
                        List<CorpFileDao> autoDownloadDocs = corpDocsResponseProcessor.processSharesReceived(shareList, folderId);

                        // Clearing updateRequired to 0 is what makes shouldMakeRequest skip this
                        // folder on a later non-forced call.
                        long currentTime = SystemClock.elapsedRealtime();
                        corpDirectoryDao.setUpdateRequired(0);
                        corpDirectoryDao.setLastSyncedTime(currentTime);

                        // update the folder size in the folder itself.
                        CorpDirectoryDao updatedDirectoryDao = CorpDocsOperationsUtils.calculateFolderSize(corporateDocsDBHelper,
                                corpDirectoryDao, totalSize);
                        // The directory row is written after the size has been recalculated from
                        // the server's total file count.
                        corporateDocsDBHelper.updateDbItem(DOCUMENT_TYPE.DIR, updatedDirectoryDao);
                        Maas360Logger.i(loggerName,
                                "Inner content of folder with folder id " + folderId + " and name "
                                        + corpDirectoryDao.getDisplayName() + " updated in DB");

                        for (CorpFileDao doc : autoDownloadDocs) {
                            // Unlike the root path, this log line is written for every candidate
                            // before the isDownloadFinished() check.
                            Maas360Logger.i(loggerName, "Auto-downloading doc " + doc.getName());

                            if (doc.isDownloadFinished()) {
                                downloadDocument(doc.getItemId(), doc.getRootParentId(),
                                        DocRestrictionHelper.isDocDownloadOnWifiOnly(doc.getSettingsBitMask()), null);
                            }
                        }

                        docsSyncedComplete();
                    }

                    status = REQUEST_STATUS.SUCCESS;
                } catch (Exception e) {
                    Maas360Logger.e(loggerName, "Error in parsing the response for folder " + folderId);
                    Maas360Logger.e(loggerName, e);
                    status = REQUEST_STATUS.FAILED;
                    responseCodeEnum = RESPONSE_CODE.UNKNOWN_ERROR;
                    docsSyncedComplete();
                }
            } else {
                Maas360Logger.e(loggerName, "Request for Folder View for Id " + folderId + " to get Folder Details did not succeed");
                if (folderView != null) {
                    Maas360Logger.e(loggerName, "HttpStatus:" + folderView.getHttpStatusCode());
                    Maas360Logger.e(loggerName, "ErrorCode:" + folderView.getErrorCode());
                    Maas360Logger.e(loggerName, "Error Description:" + folderView.getErrorDescription());
                    status = REQUEST_STATUS.FAILED;
                    responseCodeEnum = RESPONSE_CODE.getEnumValue(folderView.getHttpStatusCode());
                } else {
                    status = REQUEST_STATUS.FAILED;
                    responseCodeEnum = RESPONSE_CODE.UNKNOWN_ERROR;
                }
                docsSyncedComplete();
            }
        } else {
            Maas360Logger.e(loggerName, "callWSGetFolderListing : No Folder Found while making WS call");
            status = REQUEST_STATUS.SUCCESS;
            docsSyncedComplete();
        }
        responseBundle.putInt("REQUEST_STATUS", status.ordinal());
        responseBundle.putInt("RESPONSE_CODE", responseCodeEnum.ordinal());

        return responseBundle;
    }

    /**
     * Function to be called when docs sync is complete.
     */
    protected void docsSyncedComplete() {
        // Every completion path of both fetch methods reaches this call: success, failure, and a
        // folder that is not found. In the paging case it is reached through the nested call.
        DocsUINotifier.getInstance().notifyListener(Source.CORP_DOCS);
    }

    @Override
    public void downloadDocument(String itemId, String rootParentId, boolean wifiOnly, DownloadListener listener) {
        // Worked path: itemId "abc" is stored at
        // <filesDir>/download_manager/maas_distributed_docs/abc. The result of mkdirs is ignored,
        // so a directory that already exists is fine.
        File rootDir = new File(MaaS360DocsApplication.getApplication().getFilesDir().getAbsolutePath() + File.separator
                + "download_manager/maas_distributed_docs");

        rootDir.mkdirs();

        String sourceTag = "CorporateMedia-Docs";
        String fileToDownloadPath = new File(rootDir, String.valueOf(itemId)).getAbsolutePath();
        // The file row is looked up under root "0", unwrapped from the DB adapter and cast to
        // CorpFileDao, and its URL, name, encryption type and version drive the download.
        CorpFileDao corpFileDao = (CorpFileDao) DocsDBItemAdapter.unwrap(corporateDocsDBHelper.getFileInfoFor(itemId, "0"));

        IUserProfileDao userProfileDao = MaaS360DocsApplication.getApplication().getDaoService().getUserProfileDao();
        String cdnUsername = userProfileDao.getValue("CORP_MEDIA_CDN_CREDENTIALS_NAME");
        String cdnPassword = userProfileDao.getValue("CORP_MEDIA_CDN_CREDENTIALS_PASSWORD");
        
        IDownloadConnection downloadConnection;
        
        // WHILE_DOWNLOADING files use a PublicDownloadConnection with no credentials, and every
        // other encryption type uses basic auth with the CDN credentials stored in the user
        // profile. The same comparison is also passed to addDownload as a boolean argument.
        if (corpFileDao.getEncType() == CorpFileDao.ENCRYPTION_TYPE.WHILE_DOWNLOADING) {
            downloadConnection = new PublicDownloadConnection();    
        } else {
            downloadConnection = new BasicAuthDownloadConnection(cdnUsername, cdnPassword);
        }
        
        DownloadManager downloadMgr = DownloadManager.getInstance();

        long downloadManagerId = downloadMgr.addDownload(corpFileDao.getFileUrl(), fileToDownloadPath, corpFileDao.getDisplayName(),
                corpFileDao.getEncType() == CorpFileDao.ENCRYPTION_TYPE.WHILE_DOWNLOADING, wifiOnly, false, true, sourceTag,
                MimeTypeUtils.getResIdForFileName(corpFileDao.getName()), downloadConnection,
                itemId, true);

        // The download manager id, the wall-clock action time in milliseconds and the version
        // being downloaded are stored on the file row, which ties the row to the queued download.
        ContentValues values = new ContentValues();

        values.put("_downloadMgrID", downloadManagerId);
        values.put("_reportingActionTime", System.currentTimeMillis());
        values.put("_downloadedVersion", corpFileDao.getItemVersion());

        corporateDocsDBHelper.updateItem(corpFileDao.getItemId(), DOCUMENT_TYPE.FILE, values);
        // The listener is registered before the download is enqueued. The listener may be null, as
        // it is for the auto-downloads started by the fetch methods.
        downloadMgr.registerListener(downloadManagerId, listener);
        downloadMgr.enqueueDownload(downloadManagerId);

        DocsUINotifier.getInstance().notifyListener(Source.CORP_DOCS);

    }

    @Override
    public boolean shouldMakeRequest(String itemId, DOCUMENT_TYPE itemType, String rootParentId, boolean isRootLevel, boolean forcedRefresh,
            Source source) throws Exception {
        // A forced refresh always makes a request. Otherwise the root level never does, and a
        // folder does only when its stored updateRequired equals 1; an unknown folder returns
        // false. The itemType and source arguments are not consulted.
        boolean shouldRequest = true;

        if (!forcedRefresh) {
            if (isRootLevel) {
                shouldRequest = false;
            } else {
                CorpDirectoryDao corpDirectoryDao = (CorpDirectoryDao) corporateDocsDBHelper.getDirInfoFor(itemId, "0");

                if (corpDirectoryDao != null) {
                    if (corpDirectoryDao.getUpdateRequired() != 1) {
                        shouldRequest = false;
                    }
                } else {
                    shouldRequest = false;
                }
            }

        }

        return shouldRequest;
    }

    /**
     * Corporate docs are read-only here: upload, add, delete, move and update all throw
     * UnsupportedOperationException, so callers must not route these operations to this worker.
     */
    @Override
    public boolean uploadFile(String localId, String parentId, String rootParentId, IUploadListener uploadListener) {
        throw new UnsupportedOperationException("Upload file not Supported for Corp Docs");

    }

    @Override
    public long addNewFile(Bundle bundle) {
        throw new UnsupportedOperationException("addNewFile not Supported for Corp Docs");
    }

    @Override
    public void addNewFolder(Bundle bundle) {
        throw new UnsupportedOperationException("addNewFolder not Supported for Corp Docs");
    }

    @Override
    public boolean deleteDocument(Long itemLocalId, DOCUMENT_TYPE itemType, String parentId, String rootParentId, ISyncListener syncListener) {
        throw new UnsupportedOperationException("deleteDocument not Supported for Corp Docs");
    }

    @Override
    public boolean moveDocument(Long itemLocalId, DOCUMENT_TYPE itemType, Long destinationId, String parentId, String rootParentId,
            ISyncListener syncListener) {
        throw new UnsupportedOperationException("moveDocument not Supported for Corp Docs");
    }

    @Override
    public boolean updateDocument(Long itemLocalId, DOCUMENT_TYPE itemType, String oldDocumentName, String parentId, String rootParentId,
            ISyncListener syncListener) {
        throw new UnsupportedOperationException("updateDocument not Supported for Corp Docs");
    }

    @Override
    public String getDirectoryForSource() {
        // Fixed directory name reported for the corporate docs source.
        return "docs";
    }

    @Override
    public boolean updateFileContents(Long itemLocalId, String parentId, String rootParentId, ISyncListener syncListener) {
        // Returns false without touching the file or calling the listener.
        return false;
    }
}
