/*
 * Coordinates document-store requests. requestContent builds a key from source, id, type and
 * query, asks the source's DocumentUpdater whether a fetch is due, skips a matching request, and
 * runs the fetch on the shared thread pool. The result returns on the main thread through
 * deliverResult to handleResult, which records the final state and notifies the listener. Both
 * static maps are shared by every instance: states are keyed by request id, recent requests by
 * key, capped at 100. downloadFiles separately turns URIs into copy items under uniquely stamped
 * paths for one FileCopyTask.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentRequestManager {
    public static final String TAG = "Im";
    public Context context;
    public DocumentUpdater contentFetcher;
    public RequestListener listener;
    /**
     * Maps a request id to its latest state. Entries are added when a request starts and
     * overwritten when it finishes, and nothing in this class removes them.
     */
    public static Map<Long, DocsRequest.RequestState> requestStatuses = new LinkedHashMap<>();
    public static Map<String, DocsRequest> recentRequests = new LinkedHashMap<String, DocsRequest>() {
        @Override
        public boolean removeEldestEntry(Map.Entry<String, DocsRequest> entry) {
            // The map keeps insertion order, so when a put raises the size to 101 the oldest
            // inserted key is evicted, and getRequest then returns null for that key.
            return size() > 100;
        }
    };

    /**
     * Runs one fetch off the main thread. Its six string parameters must come in the order
     * requestContent builds them: query, item type name, source id, source name, root flag,
     * request key.
     */
    public class FetchContentTask extends AsyncTask<String, Void, Bundle> {
        public String query;
        public ItemType sourceType;
        public String sourceId;
        public String source;
        /** Despite its name, requestContent's isRoot flag: it becomes fetchContent's isRoot. */
        public String forceRefresh;
        public String requestKey;
        /**
         * Read when the task is constructed, so contentFetcher must already hold this request's
         * updater; requestContent assigns it before creating the task.
         */
        private final DocumentUpdater fetcher = ContentRequestManager.this.contentFetcher;

        public FetchContentTask() {
        }

        @Override
        public Bundle doInBackground(String... params) {
            this.query = params[0];
            // valueOf throws IllegalArgumentException for a name that is not an ItemType constant.
            this.sourceType = ItemType.valueOf(params[1]);
            this.sourceId = params[2];
            this.source = params[3];
            this.forceRefresh = params[4];
            this.requestKey = params[5];
            Logger3.debug(ContentRequestManager.getTag(), "Fetching the operation worker for source");
            // An empty source name, or no fetcher, ends in a null bundle, which handleResult
            // reports as a failure carrying no bundle.
            if (!TextUtils.isEmpty(this.source)) {
                if (this.fetcher != null) {
                    try {
                        Logger3.debug(ContentRequestManager.getTag(), "Making fetch content call for : " + this.source);
                        // Boolean.valueOf(String) is true only for "true" in any letter case; any
                        // other text, null included, gives false.
                        return this.fetcher.fetchContent(this.query, this.sourceType, this.sourceId, Boolean.valueOf(this.forceRefresh));
                    } catch (Exception e) {
                        Logger3.logException(ContentRequestManager.getTag(), e, "Exception while fetching content");
                        // A thrown fetch becomes a bundle holding the FAILED status and
                        // UNKNOWN_ERROR code as enum ordinals, which handleResult decodes by
                        // index.
                        Bundle bundle = new Bundle();
                        DocsConstants.RESPONSE_CODE responseCode = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
                        bundle.putInt("REQUEST_STATUS", DocsConstants.OperationStatus.FAILED.ordinal());
                        bundle.putInt("RESPONSE_CODE", responseCode.ordinal());
                        return bundle;
                    }
                }
                Logger3.warn(ContentRequestManager.getTag(), "Operations worker not found for source " + this.source);
            }
            return null;
        }

        @Override
        public void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);
            // AsyncTask calls onPostExecute on the main thread, so listener callbacks arrive
            // there.
            ContentRequestManager.deliverResult(ContentRequestManager.this, bundle, this.requestKey);
        }
    }

    public ContentRequestManager(Context context) {
        this.context = context;
    }

    public static String getTag() {
        return TAG;
    }

    private static long lastStamp;

    /**
     * Gives a strictly increasing stamp even within one millisecond. Two calls at 1700000000000
     * return 1700000000000 and then 1700000000001, so directories named from stamps in this
     * process do not collide.
     */
    public static synchronized long nextStamp() {
        long now = System.currentTimeMillis();
        lastStamp = Math.max(now, lastStamp + 1);
        return lastStamp;
    }

    public void setListener(RequestListener requestListener) {
        this.listener = requestListener;
    }

    /**
     * Records PENDING under the request's id; requestContent calls this right after starting the
     * fetch task.
     */
    public final synchronized void markPending(DocsRequest docsRequest) {
        requestStatuses.put(docsRequest.getRequestId(), DocsRequest.RequestState.PENDING);
    }

    public final synchronized void updateStatus(DocsRequest docsRequest, DocsRequest.RequestState requestState) {
        requestStatuses.put(docsRequest.getRequestId(), requestState);
    }

    @SuppressLint({"InlinedApi"})
    public void downloadFile(DocsConstants.DocsSource docsSource, Uri uri, Long l, String rootParentId, String parentId, String message, String displayNameOverride, ItemType itemType, Integer localBitMask) {
        List<Uri> arrayList = new ArrayList<>();
        List<Long> arrayList2 = new ArrayList<>();
        List<Integer> localBitMasks = new ArrayList<>();
        arrayList.add(uri);
        arrayList2.add(l);
        localBitMasks.add(localBitMask);
        downloadFiles(docsSource, arrayList, arrayList2, rootParentId, parentId, message, displayNameOverride, itemType, localBitMasks);
    }

    @SuppressLint({"InlinedApi"})
    public void downloadFiles(DocsConstants.DocsSource docsSource, List<Uri> list, List<Long> list2, String rootParentId, String parentId, String message, String displayNameOverride, ItemType itemType, List<Integer> localBitMasks) {
        List<FileCopyTask.FileCopyItem> copyItemsCursor = new ArrayList<>();
        DocsLifecycleCallbacks docsLifecycleCallbacks = (DocsLifecycleCallbacks) this.context;
        // Sizes and bit masks are used only when their list length equals the URI count. With 3
        // URIs and 2 sizes, every item gets size 0.
        boolean hasSizes = list2 != null && list2.size() == list.size();
        boolean hasLocalBitMasks = localBitMasks != null && localBitMasks.size() == list.size();
        int i = 0;
        for (Uri uri : list) {
            // A new DocsDirectory and stamp per URI give each file its own directory.
            DocsDirectory docsDirectory = new DocsDirectory(this.context, docsSource);
            long currentTimeMillis = nextStamp();
            File resolveFile = docsDirectory.resolveFile(String.valueOf(currentTimeMillis));
            // An explicit display name wins over the one read from the URI. An empty extension
            // falls back to the URI's last path segment, and the name takes it.
            String displayName = !TextUtils.isEmpty(displayNameOverride) ? displayNameOverride : DocsUtils.getDisplayName(uri);
            String fileExtension = !TextUtils.isEmpty(displayName) ? DocsUtils.getFileExtension(displayName) : null;
            if (TextUtils.isEmpty(fileExtension)) {
                fileExtension = DocsUtils.getFileExtension(uri.getLastPathSegment());
                displayName = TextUtils.isEmpty(fileExtension) ? displayName : displayName + "." + fileExtension;
            }
            // Directory and file are both named after a unique stamp taken from the current millis,
            // e.g. 1700000000000 and "1700000000000.pdf".
            String absolutePath = new File(resolveFile, String.valueOf(currentTimeMillis) + (TextUtils.isEmpty(fileExtension) ? "" : "." + fileExtension)).getAbsolutePath();
            long longValue = hasSizes ? list2.get(i).longValue() : 0;
            int intValue = hasLocalBitMasks ? localBitMasks.get(i).intValue() : 0;
            int nextIndex = i + 1;
            copyItemsCursor.add(new FileCopyTask.FileCopyItem(uri, absolutePath, displayName, longValue, intValue));
            i = nextIndex;
        }
        // All items go to one FileCopyTask on the shared pool, so this method returns before any
        // copying is done.
        new FileCopyTask((Activity) this.context, copyItemsCursor, docsLifecycleCallbacks, docsSource, rootParentId, parentId, false, message, itemType).executeOnExecutor(DocsConstants.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public String requestContent(String query, ItemType itemType, String sourceId, DocsConstants.DocsSource docsSource, boolean isRoot, boolean isForcedRefresh) {
        // Source S, id 42, type T and query abc give the key S##42##T##abc. Equal arguments always
        // give equal keys, which is what lets a repeated request be matched.
        String requestKey = docsSource + "##" + sourceId + "##" + itemType + "##" + query;
        // Stored before the task is created, because the task reads this field at construction. A
        // null updater means nothing can fetch for this source, so no request is made.
        this.contentFetcher = ShareLinkProvider.getDocumentUpdater(docsSource, this.context);
        if (this.contentFetcher == null) {
            return "REQUEST_NOT_MADE";
        }
        boolean shouldMakeRequest;
        try {
            shouldMakeRequest = this.contentFetcher.shouldMakeRequest(query, itemType, sourceId, isRoot, isForcedRefresh, docsSource);
        } catch (Exception e) {
            Logger3.logException(TAG, e, "Exception while determining whether to make request or not");
            shouldMakeRequest = false;
        }
        if (!shouldMakeRequest) {
            Logger3.debug(TAG, "Request interval not exceeded, hence not making a new request");
            return "REQUEST_NOT_MADE";
        }
        Logger3.debug(TAG, "Making a request for fetching the contents with forced Refresh " + isForcedRefresh);
        // A matching request returns the same key without starting a task, so the caller waits on
        // the earlier result.
        if (DocsUtils.checkExistingRequest(this.context, requestKey, recentRequests, requestStatuses) != null) {
            Logger3.warn(TAG, "Processing a similar request for fetching content , hence not making a new one");
            return requestKey;
        }
        DocsRequest docsRequest = new DocsRequest();
        // Slot 4 carries isRoot; isForcedRefresh only influences shouldMakeRequest above.
        String[] strArr = new String[]{query, itemType.toString(), sourceId, docsSource.toString(), Boolean.toString(isRoot), requestKey};
        new FetchContentTask().executeOnExecutor(DocsConstants.THREAD_POOL_EXECUTOR, strArr);
        markPending(docsRequest);
        // Later calls pass recentRequests to checkExistingRequest, so the key recorded here is
        // what they are compared against until handleResult removes it.
        recentRequests.put(requestKey, docsRequest);
        return requestKey;
    }

    public DocsRequest getRequest(String requestKey) {
        return recentRequests.get(requestKey);
    }

    public synchronized DocsRequest.RequestState getStatus(DocsRequest docsRequest) {
        return requestStatuses.get(docsRequest.getRequestId());
    }

    /**
     * A null bundle reports failure with no bundle and leaves the key and its state untouched.
     * Otherwise the key is removed first. SUCCESS and FAILED then set the final state and notify
     * the listener, while any other status gets neither.
     */
    public final void handleResult(Bundle bundle, String requestKey) {
        DocsRequest docsRequest = getRequest(requestKey);
        if (bundle == null) {
            if (this.listener != null) {
                this.listener.onRequestFailed(docsRequest, null);
                return;
            }
            return;
        }
        // The status is stored as an ordinal. A bundle without REQUEST_STATUS reads 0, which is
        // the first OperationStatus constant.
        DocsConstants.OperationStatus operationStatus = DocsConstants.OperationStatus.values()[bundle.getInt("REQUEST_STATUS")];
        removeRequest(requestKey);
        if (operationStatus == DocsConstants.OperationStatus.SUCCESS) {
            Logger3.info(TAG, "Informing listener : " + operationStatus);
            updateStatus(docsRequest, DocsRequest.RequestState.FINISHED_SUCCESSFULLY);
            if (this.listener != null) {
                this.listener.onRequestSucceeded(docsRequest, bundle);
            }
        } else if (operationStatus == DocsConstants.OperationStatus.FAILED) {
            Logger3.error(TAG, "Informing listener : " + operationStatus);
            updateStatus(docsRequest, DocsRequest.RequestState.FINISHED_WITH_ERROR);
            if (this.listener != null) {
                this.listener.onRequestFailed(docsRequest, bundle);
            }
        }
    }

    public static void deliverResult(ContentRequestManager contentRequestManager, Bundle bundle, String requestKey) {
        // The inner task calls this static entry so the result reaches the manager instance that
        // started it.
        contentRequestManager.handleResult(bundle, requestKey);
    }

    public void removeRequest(String requestKey) {
        recentRequests.remove(requestKey);
    }

    public void clearListener() {
        // Results still arrive and update the state map afterwards, but no listener hears of them.
        this.listener = null;
    }
}
