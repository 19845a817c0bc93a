package com.zalrenex.maas360.android.control.docstore.sharepoint.services;

import android.content.Context;
import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsOperationWorker;
import com.zalrenex.maas360.android.downloads.DownloadListener;
import com.zalrenex.maas360.android.sync.ISyncListener;
import com.zalrenex.maas360.android.uploads.IUploadListener;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import unnamed.ItemType;
import unnamed.SyncCallback;
import unnamed.TransferListener;
import unnamed.DownloadObserver;

/**
 * The SharePoint worker as DocsOperationWorkerFactory hands workers out (IDocsOperationWorker).
 * SPOperationsWorker is of the newer kind (DocumentUpdater): the same operations with ItemType,
 * DocsSource and the newer listeners. This hands every call on to it, mapping the item types
 * (same constants, same order), the source and the listeners.
 */
public class SPOperationsWorkerAdapter implements IDocsOperationWorker {

    private final SPOperationsWorker worker;

    public SPOperationsWorkerAdapter(Context context, DocsConstants.Source source) {
        worker = new SPOperationsWorker(context, toDocsSource(source));
    }

    /** Source has the first constants of DocsSource in the same order. */
    private static DocsConstants.DocsSource toDocsSource(DocsConstants.Source source) {
        return source == null ? null : DocsConstants.DocsSource.values()[source.ordinal()];
    }

    private static ItemType toItemType(DOCUMENT_TYPE type) {
        return type == null ? null : ItemType.fromOrdinal(type.ordinal());
    }

    private static SyncCallback toSyncCallback(final ISyncListener listener) {
        if (listener == null || listener instanceof SyncCallback) {
            return (SyncCallback) listener;
        }
        return new SyncCallback() {
            @Override
            public void onSyncPending(long id) {
                listener.onSyncPending(id);
            }

            @Override
            public void onSyncInProgress(long id) {
                listener.onSyncInProgress(id);
            }

            @Override
            public void onSyncComplete(long id) {
                listener.onSyncComplete(id);
            }

            @Override
            public void onSyncRetry(long id, long failedEntryId) {
                listener.onSyncRetry(id, failedEntryId);
            }

            @Override
            public void onSyncFailed(long id) {
                listener.onSyncFailed(id);
            }

            @Override
            public void onSyncException(long id, Exception e) {
                listener.onSyncException(id, e);
            }

            @Override
            public void onSyncCancelled(long id) {
                listener.onSyncCancelled(id);
            }

            @Override
            public void onSyncCancelPending(long id) {
                listener.onSyncCancelPending(id);
            }

            @Override
            public void onUploadQueued(long failedId, long fileUploadId) {
                listener.onUploadQueued(failedId, fileUploadId);
            }
        };
    }

    /**
     * The download events as the download dispatcher sends them to a DownloadObserver, each handed
     * on to the DownloadListener callback of the same name.
     */
    private static DownloadObserver toDownloadObserver(final DownloadListener listener) {
        if (listener == null) {
            return null;
        }
        return new DownloadObserver() {
            @Override
            public void onDownloadPending(long id) {
                listener.onDownloadPending(id);
            }

            @Override
            public void onDownloadPaused(long id) {
                listener.onDownloadPaused(id);
            }

            @Override
            public void onDownloadStartPostProcessing(long id) {
                listener.onDownloadStartPostProcessing(id);
            }

            @Override
            public void onDownloadStorageError(long id) {
                listener.onDownloadStorageError(id);
            }

            @Override
            public void onDownloadResumeFailed(long id) {
                listener.onDownloadResumeFailed(id);
            }

            @Override
            public void onDownloadHttpError(long id, int statusCode, String statusMessage) {
                listener.onDownloadHttpError(id, statusCode, statusMessage);
            }

            @Override
            public void onDownloadRetry(long id, long nextRetryInterval) {
                listener.onDownloadRetry(id, nextRetryInterval);
            }

            @Override
            public void onDownloadFailed(long id) {
                listener.onDownloadFailed(id);
            }

            @Override
            public void onDownloadComplete(long id) {
                listener.onDownloadComplete(id);
            }

            @Override
            public void onDownloadProgress(long id, long offset, long range) {
                listener.onDownloadProgress(id, offset, range);
            }

            @Override
            public void onDownloadCancelled(long id) {
                listener.onDownloadCancelled(id);
            }

            @Override
            public void onDownloadException(long id, Exception e) {
                listener.onDownloadException(id, e);
            }
        };
    }

    /**
     * SPOperationsWorker.uploadFile queues the upload as a sync operation and reports through the
     * listener's SyncCallback side; the transfer side is handed on too.
     */
    private static final class UploadListenerAdapter implements TransferListener, SyncCallback {

        private final IUploadListener listener;

        UploadListenerAdapter(IUploadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPaused(long operationId) {
            listener.onSyncQueued(operationId);
        }

        @Override
        public void onCancelled(long operationId) {
            listener.onUploadPending(operationId);
        }

        @Override
        public void onPending(long operationId) {
            listener.onUploadPaused(operationId);
        }

        @Override
        public void onPostProcessingFailed(long operationId) {
            listener.onUploadPending(operationId);
        }

        @Override
        public void onFailed(long operationId) {
            listener.onUploadPending(operationId);
        }

        @Override
        public void onPostProcessingStarted(long operationId) {
            listener.onUploadPostProcessingStarted(operationId);
        }

        @Override
        public void onResumeFailed(long operationId) {
            listener.onUploadCancelled(operationId);
        }

        @Override
        public void onError(long operationId, Exception exc) {
            listener.onUploadException(operationId, exc);
        }

        @Override
        public void onHttpError(long operationId, int errorCode, String errorMessage) {
            listener.onUploadHttpError(operationId, errorCode, errorMessage);
        }

        @Override
        public void onSyncQueued(long operationId) {
            listener.onUploadComplete(operationId);
        }

        @Override
        public void onProgress(long operationId, long completed, long totalRequest) {
            listener.onUploadProgress(operationId, completed, totalRequest);
        }

        @Override
        public void onRetryScheduled(long operationId, long timestamp) {
            listener.onUploadRetry(operationId, timestamp);
        }

        @Override
        public void onCompleted(long operationId) {
            listener.onUploadPaused(operationId);
        }

        @Override
        public void onSyncPending(long id) {
            listener.onUploadPending(id);
        }

        @Override
        public void onSyncInProgress(long id) {
            listener.onUploadPending(id);
        }

        @Override
        public void onSyncComplete(long id) {
            listener.onUploadComplete(id);
        }

        @Override
        public void onSyncRetry(long id, long failedEntryId) {
            listener.onUploadRetry(id, failedEntryId);
        }

        @Override
        public void onSyncFailed(long id) {
            listener.onUploadFailed(id);
        }

        @Override
        public void onSyncException(long id, Exception e) {
            listener.onUploadException(id, e);
        }

        @Override
        public void onSyncCancelled(long id) {
            listener.onUploadCancelled(id);
        }

        @Override
        public void onSyncCancelPending(long id) {
            listener.onUploadCancelled(id);
        }

        @Override
        public void onUploadQueued(long failedId, long fileUploadId) {
            listener.onSyncQueued(fileUploadId);
        }
    }

    @Override
    public Bundle getShareLink(Long itemId, DOCUMENT_TYPE docType, boolean isPublicShare) {
        return worker.getShareLink(itemId, toItemType(docType), isPublicShare);
    }

    @Override
    public Bundle fetchContent(String itemServerId, DOCUMENT_TYPE docType, String accountId, boolean isCached)
            throws Exception {
        Bundle result = worker.fetchContent(itemServerId, toItemType(docType), accountId, isCached);
        // The worker tells its outcome as an OperationStatus ordinal; this layer reads REQUEST_STATUS.
        result.putInt("REQUEST_STATUS", DocsConstants.OperationStatus.SUCCESS.ordinal() == result.getInt("REQUEST_STATUS")
                ? DocsConstants.REQUEST_STATUS.SUCCESS.ordinal() : DocsConstants.REQUEST_STATUS.FAILED.ordinal());
        return result;
    }

    @Override
    public void downloadDocument(String filePath, String accountId, boolean isFileOverwrite, DownloadListener dm) {
        worker.downloadDocument(filePath, accountId, isFileOverwrite, toDownloadObserver(dm));
    }

    @Override
    public boolean shouldMakeRequest(String itemServerId, DOCUMENT_TYPE docType, String accountId, boolean cacheForce,
            boolean isAllowNetworkConnect, DocsConstants.Source from) throws Exception {
        return worker.shouldMakeRequest(itemServerId, toItemType(docType), accountId, cacheForce,
                isAllowNetworkConnect, toDocsSource(from));
    }

    @Override
    public boolean updateFileContents(Long filelocalId, String userId, String filePath, ISyncListener syncListener) {
        return worker.updateFileContents(filelocalId, userId, filePath, toSyncCallback(syncListener));
    }

    @Override
    public boolean deleteDocument(Long localId, DOCUMENT_TYPE docType, String userId, String serverId,
            ISyncListener syncListener) {
        return worker.deleteDocument(localId, toItemType(docType), userId, serverId, toSyncCallback(syncListener));
    }

    @Override
    public boolean updateDocument(Long localId, DOCUMENT_TYPE docType, String userId, String itemServerId,
            String newName, ISyncListener syncListener) {
        return worker.updateDocument(localId, toItemType(docType), userId, itemServerId, newName,
                toSyncCallback(syncListener));
    }

    @Override
    public boolean removeFromFolder(Long localId, DOCUMENT_TYPE docType, String userId, String serverId,
            ISyncListener syncListener) {
        return worker.removeFromFolder(localId, toItemType(docType), userId, serverId, toSyncCallback(syncListener));
    }

    /** The older call moves into a folder, so the destination is a DIR. */
    @Override
    public boolean moveDocument(Long localId, DOCUMENT_TYPE docType, Long newFolderId, String userId,
            String serverId, ISyncListener syncListener) {
        return worker.moveDocument(localId, toItemType(docType), newFolderId, userId, serverId,
                toSyncCallback(syncListener), ItemType.DIR);
    }

    @Override
    public String getDirectoryForSource() {
        return worker.getDirectoryForSource();
    }

    @Override
    public void addNewFolder(Bundle params) {
        worker.addNewFolder(params);
    }

    @Override
    public long addNewFile(Bundle params) {
        return worker.addNewFile(params);
    }

    @Override
    public boolean uploadFile(String desc, String sharingType, String serverId, IUploadListener uploadListener) {
        return worker.uploadFile(desc, sharingType, serverId,
                uploadListener == null ? null : new UploadListenerAdapter(uploadListener));
    }

    @Override
    public void addToFolder(Bundle syncParams) {
        worker.addToFolder(syncParams);
    }
}
