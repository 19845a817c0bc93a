package unnamed;

import com.zalrenex.maas360.android.sync.model.SyncOperation;

/**
 * Hears that a sync operation handed its file to the upload manager.
 */
public interface UploadQueuedListener {

    void onUploadQueued(SyncOperation syncOperation, long uploadMgrId);
}
