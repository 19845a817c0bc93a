package com.zalrenex.maas360.android.control.docstore.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.factories.DocsOperationWorkerFactory;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsOperationWorker;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreFileOperationsHandler;
import com.zalrenex.maas360.android.control.docstore.utils.FileCopyTask;
import com.zalrenex.maas360.android.control.docstore.utils.IFileCopyTaskListener;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class handles to identify what are the operations that needed to be perfromed and delegate it to the corresponding manager
 */

public class DocsOperationsTask {
    private final static String TAG = DocsOperationsTask.class.getSimpleName();

    /**
     * Status of every request started through any instance, keyed by the request's id. Each entry
     * is written as PENDING when a task starts and overwritten with the final status when the task
     * finishes.
     */
    private static Map<Long, DocsNetworkRequest.RequestStatus> requestStatusCache = new LinkedHashMap<Long, DocsNetworkRequest.RequestStatus>();

    /**
     * In-flight requests keyed by the composed request id, shared by all instances. The map is
     * capped at 100 entries: adding the 101st evicts the one inserted earliest.
     */
    private static Map<String, DocsNetworkRequest> existingRequestMap = new LinkedHashMap<String, DocsNetworkRequest>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, DocsNetworkRequest> eldest) {
            return size() > 100;
        }
    };

    IDocsOperationWorker opWorker;

    private Context mContext;

    private DocsNetworkRequestListener networkRequestListener;

    private synchronized void addRequestStatusPending(DocsNetworkRequest request) {
        requestStatusCache.put(request.getRequestId(), DocsNetworkRequest.RequestStatus.PENDING);
    }

    /**
     * Returns null for a request that was never registered here.
     */
    public synchronized DocsNetworkRequest.RequestStatus getRequestStatus(DocsNetworkRequest request) {
        return requestStatusCache.get(request.getRequestId());
    }

    /**
     * Add a DocsNetworkRequestListener an listener for all network requests. There can only be one
     * listener at a time.
     * 
     * @param listener
     */
    public void addRequestListener(DocsNetworkRequestListener listener) {
        // Replaces any listener set before; only one is ever notified.
        networkRequestListener = listener;
    }

    /**
     * Remove the listener on the all network requests.
     */
    public void removeRequestListener() {
        networkRequestListener = null;
    }

    /**
     * Returns null once the request has finished or has been evicted from the capped map.
     */
    public DocsNetworkRequest getRequestForId(String reqId) {
        return existingRequestMap.get(reqId);
    }

    public void removeFromExistingRequest(String reqId) {
        existingRequestMap.remove(reqId);
    }

    private synchronized void changeRequestStatus(DocsNetworkRequest request,
            DocsNetworkRequest.RequestStatus requestStatus) {
        requestStatusCache.put(request.getRequestId(), requestStatus);
    }

    public DocsOperationsTask(Context context) {
        mContext = context;
    }

    /**
     * Will make a API call to fetch contents from the servers and notify the listener when the content arrives.
     * 
     * @param itemId, the ID of the content that needs to fetched.
     * @param source, the source of the content.
     * @param itemType , whether the folder to be fetched is from the virtual folder or actual folder
     * @param isRootLevel, there are some parameters required different for the virtual folder and hence state whether
     *            level is root or not.
     * @param forcedRefresh , Forced Refresh which tells by pass the time interval check.
     * @return a request ID which can be used to track the requests, or "REQUEST_NOT_MADE".
     */
    public String fetchContent(String itemId, DOCUMENT_TYPE itemType, String rootParentId, DocsConstants.Source source,
            boolean isRootLevel, boolean forcedRefresh) {

        // create a request id , this is used to identify a particular request and perform operations
        // on this request
        String reqId = source + "##" + rootParentId + "##" + itemType + "##" + itemId;

        // The id joins source, root parent, type and item with "##", e.g. "S##R##T##I". Two calls
        // for the same item produce the same id, which is how duplicate fetches are detected
        // below.
        opWorker = DocsOperationWorkerFactory.getOperationWorker(source, mContext);
        // With no worker for the source, nothing is started and the caller gets the
        // "REQUEST_NOT_MADE" sentinel.
        if (opWorker == null) {
            reqId = "REQUEST_NOT_MADE";
        } else {
            // check if the request limit interval is exceeded or not
            // pass the forcedRefresh parameter to avoid time interval check
            // if not exceeded then return "REQUEST_NOT_MADE"
            boolean shouldMakeRequest = false;
            // An exception from the interval check is treated the same as "too soon" and no
            // request is made.
            try {
                shouldMakeRequest = opWorker.shouldMakeRequest(itemId, itemType, rootParentId,
                        isRootLevel, forcedRefresh, source);
            } catch (Exception e) {
                Maas360Logger.e(TAG, "Exception while determining whether to make request or not",
                        e);
            }

            if (!shouldMakeRequest) {
                Maas360Logger.i(TAG,
                        "Request interval not exceeded, hence not making a new request");
                reqId = "REQUEST_NOT_MADE";
            } else {
                Maas360Logger.i(TAG, "Making a request for fetching the contents with forced Refresh "
                        + forcedRefresh);
                // A non-null result means a request with the same id is still being processed. No
                // second task is started, but the same id is still returned so the caller can
                // track the running one.
                DocsNetworkRequest existingRequest = DocStoreCommonUtils.getRequest(mContext,
                        reqId, existingRequestMap, requestStatusCache);

                if (existingRequest != null) {
                    Maas360Logger
                            .e(TAG,
                                    "Processing a similar request for fetching content , hence not making a new one");
                } else {
                    // create a new network request
                    DocsNetworkRequest request = new DocsNetworkRequest();
                    // The order here must match the indexes read in doInBackground. The enum and
                    // the boolean are passed as strings and parsed back there.
                    String[] params = new String[] { itemId, itemType.toString(), rootParentId,
                            source.toString(), Boolean.toString(isRootLevel), reqId };

                    DocsNetworkRequestTask networkTask = new DocsNetworkRequestTask();
                    // onPostExecute looks the request up by reqId in existingRequestMap, so the
                    // registration below is what lets it find the request.
                    networkTask.executeOnExecutor(DocsConstants.DOCS_THREAD_POOL, params);

                    addRequestStatusPending(request);
                    existingRequestMap.put(reqId, request);
                }
            }
        }
        return reqId;
    }

    /**
     * Runs a single fetch on the shared docs pool and reports the result back through
     * informListenerOfRequestStatus.
     */
    private class DocsNetworkRequestTask extends AsyncTask<String, Void, Bundle> {
        private String mItemId;
        private DOCUMENT_TYPE mItemType;
        private String mRootParentId;
        private String mSource;
        private String mIsRootLevel;
        private String mReqId;
        private final IDocsOperationWorker mOpWorker = opWorker;

        @Override
        protected Bundle doInBackground(String... params) {

            mItemId = params[0];
            // params[1] holds itemType.toString(), which valueOf turns back into the constant.
            mItemType = DOCUMENT_TYPE.valueOf(params[1]);
            mRootParentId = params[2];
            mSource = params[3];
            mIsRootLevel = params[4];
            mReqId = params[5];
            Maas360Logger.i(TAG, "Fetching the operation worker for source");

            // run the actual Content fetch operation
            Bundle resultData = null;
            // An empty source leaves resultData null, which the listener receives as a failure
            // with no data.
            if (!TextUtils.isEmpty(mSource)) {

                if (mOpWorker != null) {
                    try {
                        Maas360Logger.i(TAG, "Making fetch content call for : " + mSource);
                        resultData = mOpWorker.fetchContent(mItemId, mItemType, mRootParentId,
                                Boolean.valueOf(mIsRootLevel));
                    } catch (Exception e) {
                        Maas360Logger.e(TAG, "Exception while fetching content", e);
                        // A thrown exception becomes a FAILED bundle with UNKNOWN_ERROR, so the
                        // listener gets data rather than null. Both values are stored as ordinals,
                        // so reordering either enum changes how stored results are read.
                        resultData = new Bundle();
                        DocsConstants.RESPONSE_CODE responseCodeEnum = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
                        resultData.putInt("REQUEST_STATUS",
                                DocsConstants.REQUEST_STATUS.FAILED.ordinal());
                        resultData.putInt("RESPONSE_CODE",
                                responseCodeEnum.ordinal());
                    }
                } else {
                    Maas360Logger.e(TAG, "Operations worker not found for source " + mSource);
                }
            }

            return resultData;
        }

        @Override
        protected void onPostExecute(Bundle result) {
            // Runs on the main thread, so listener callbacks happen there.
            super.onPostExecute(result);
            // process the response and inform the required parties and update the status of this
            // request.
            informListenerOfRequestStatus(result, mReqId);
        }
    }

    /**
     * A null result only notifies the listener; the request stays in existingRequestMap and its
     * status is left unchanged.
     */
    private void informListenerOfRequestStatus(Bundle resultData, String requestId) {
        DocsNetworkRequest request = getRequestForId(requestId);

        // parse the results and inform the network listener
        if (resultData == null) {
            if (networkRequestListener != null) {
                networkRequestListener.requestFailedWithException(request, null);
            }
        } else {

            // A missing key reads as 0, which maps to the first REQUEST_STATUS constant.
            int requestStatusOrdinal = resultData.getInt("REQUEST_STATUS");
            DocsConstants.REQUEST_STATUS requestStatus = DocsConstants.REQUEST_STATUS.values()[requestStatusOrdinal];
            // The id is freed before the listener runs, so a listener can start the same fetch
            // again without it being treated as a duplicate.
            removeFromExistingRequest(requestId);
            // Statuses other than SUCCESS and FAILED only free the id; no listener is told.
            if (requestStatus == DocsConstants.REQUEST_STATUS.SUCCESS) {
                Maas360Logger.d(TAG, "Informing listener : " + requestStatus);
                changeRequestStatus(request, DocsNetworkRequest.RequestStatus.FINISHED_SUCCESSFULLY);
                if (networkRequestListener != null) {
                    networkRequestListener.requestCompletedSuccessfully(request, resultData);
                }
            } else if (requestStatus == DocsConstants.REQUEST_STATUS.FAILED) {
                Maas360Logger.w(TAG, "Informing listener : " + requestStatus);
                changeRequestStatus(request, DocsNetworkRequest.RequestStatus.FINISHED_WITH_ERROR);
                if (networkRequestListener != null) {
                    networkRequestListener.requestFailedWithException(request, resultData);
                }
            }
        }
    }

    @SuppressLint("InlinedApi")
    public void copyImportedFile(DocsConstants.Source destSource, Uri importedFile, Long primaryBitMask,
            String rootParentId, String parentId, String message, String newFileName) {
        // Wraps the single file and mask in one-element lists so both paths share
        // copyImportedFiles.
        List<Uri> importedFiles = new ArrayList<Uri>();
        List<Long> primaryBitMasks = new ArrayList<Long>();
        importedFiles.add(importedFile);
        primaryBitMasks.add(primaryBitMask);
        copyImportedFiles(destSource, importedFiles, primaryBitMasks, rootParentId, parentId,
                message, newFileName);
    }

    /**
     * This method is used to copy the imported files into a selected context (either local or
     * search). This method is invoked only during import activity
     * 
     * @param primaryBitMaskList the security mask of each of the files.<br>
     *            If the list is null or its size differs from importedFiles, a mask of 0 is set for all the files.
     * @param importedFiles is the Uri list of all the files eligible to be imported
     * @param rootParentId is the itemId of the root folder context where the files needs to be copied
     * @param parentId is the itemId of the parent folder context where the file needs to be copied
     * @param destSource source from where the files are imported
     */
    @SuppressLint("InlinedApi")
    public void copyImportedFiles(DocsConstants.Source destSource, List<Uri> importedFiles,
            List<Long> primaryBitMaskList, String rootParentId, String parentId, String message,
            String newFileName) {
        List<FileCopyTask.CopyInfo> filesTobeCopied = new ArrayList<FileCopyTask.CopyInfo>();
        // mContext must implement IFileCopyTaskListener and also be an Activity (cast below), or
        // these casts throw ClassCastException.
        IFileCopyTaskListener listener = (IFileCopyTaskListener) mContext;

        DocStoreFileOperationsHandler fileOpHandler;
        File fileToWriteTo;
        File fileParDir;
        int counter = 0;
        long previousTimeInMillis = 0L;
        long mask = 0L;
        // Masks are used only when there is exactly one per file; otherwise every file keeps mask
        // 0.
        boolean isBitMaskAvailable = primaryBitMaskList != null
                && primaryBitMaskList.size() == importedFiles.size() ? true : false;

        for (Uri uri : importedFiles) {
            // Each file gets its own directory named after the current milliseconds (kept distinct
            // within one call), and the stored file takes that same name plus the extension, e.g.
            // 123/123.pdf.
            fileOpHandler = new DocStoreFileOperationsHandler(mContext, destSource, false);
            long currentTimeInMillis = Math.max(System.currentTimeMillis(), previousTimeInMillis + 1);
            previousTimeInMillis = currentTimeInMillis;
            fileParDir = fileOpHandler.createDirectory(String.valueOf(currentTimeInMillis));
            String displayName = TextUtils.isEmpty(newFileName) ? DocStoreCommonUtils
                    .getFileNameFromUri(uri) : newFileName;
            // The extension comes from the URI's last segment first, falling back to the display
            // name.
            String extension = MimeTypeUtils.getExtensionFromFileName(uri.getLastPathSegment());
            if (TextUtils.isEmpty(extension)) {
                extension = MimeTypeUtils.getExtensionFromFileName(displayName);
            }
            String fileName = String.valueOf(currentTimeInMillis) + (TextUtils.isEmpty(extension) ? "" : "." + extension);
            fileToWriteTo = new File(fileParDir, fileName);
            final String absolutePath = fileToWriteTo.getAbsolutePath();
            if (isBitMaskAvailable) {
                mask = primaryBitMaskList.get(counter);
            }
            FileCopyTask.CopyInfo copyInfo = new FileCopyTask.CopyInfo(uri, absolutePath, displayName, mask);
            // The counter indexes the mask list in step with importedFiles.
            counter++;
            filesTobeCopied.add(copyInfo);
        }

        // All files are copied by one task on the shared docs pool.
        FileCopyTask fileCopyTask = new FileCopyTask((Activity) mContext, filesTobeCopied,
                listener, destSource, rootParentId, parentId, false, message);
        fileCopyTask.executeOnExecutor(DocsConstants.DOCS_THREAD_POOL, (Void[]) null);
    }
}
