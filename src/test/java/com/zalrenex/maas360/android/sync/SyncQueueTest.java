package com.zalrenex.maas360.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.zalrenex.maas360.android.sync.connection.SyncConnectionFactory;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.provider.SyncProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import unnamed.EncryptedDatabaseHelper;
import unnamed.ItemType;
import unnamed.OperationState;
import unnamed.ProviderType;
import unnamed.SyncManager;
import unnamed.UpdateFileContentPayload;

/**
 * The sync manager queues operations in its provider and applies its retry rules: a failing upload
 * is retried up to the policy's limit, then the operation fails until the user retries it.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncQueueTest {

    private SyncManager manager;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The database keys the agent's start-up data hands over after activation.
        Map<String, String> keys = new HashMap<>();
        keys.put("APP_DB_KEY", "sync-test-key");
        keys.put("SECURE_DB_KEY", "sync-test-key");
        EncryptedDatabaseHelper.storeDbKeys(keys);
        Robolectric.setupContentProvider(SyncProvider.class, "com.zalrenex.maas360.android.documentSync");
        // Without a network the sync service stops at once, so queued operations stay where the rules put them.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        SyncManager.initialize(context, new SyncConnectionFactory());
        manager = SyncManager.getInstance();
    }

    @Test
    public void failingUploadIsRetriedThenFailsUntilTheUserRetries() {
        long id = queue("42");
        manager.enqueueOperation(id);
        assertEquals(OperationState.WAITING, manager.getOperationState(id));
        manager.retryOperation(id);
        assertEquals("only a failed operation is retried", OperationState.WAITING, manager.getOperationState(id));

        ContentValues upload = new ContentValues();
        upload.put("UPLOAD_ID", 77);
        manager.updateOperation(upload, id);
        int max = manager.getSyncPolicy().getMaxRetryCount();
        for (int i = 1; i <= max; i++) {
            manager.markOperationError(77, null, SyncOperation.ERROR_TYPES.NETWORK);
            SyncOperation op = manager.getOperation(id);
            assertEquals(OperationState.WAITING, op.getState());
            assertEquals(i, op.getRetryCount());
            assertTrue(op.getNextRetryTime() > System.currentTimeMillis());
        }
        manager.markOperationError(77, null, SyncOperation.ERROR_TYPES.NETWORK);
        assertEquals(OperationState.FAILED, manager.getOperationState(id));

        manager.retryOperation(id);
        assertEquals(OperationState.WAITING, manager.getOperationState(id));
    }

    @Test
    public void clientSideErrorFailsAtOnce() {
        long id = queue("43");
        manager.enqueueOperation(id);
        ContentValues upload = new ContentValues();
        upload.put("UPLOAD_ID", 78);
        manager.updateOperation(upload, id);

        manager.markOperationError(78, null, SyncOperation.ERROR_TYPES.CLIENT_SIDE);

        SyncOperation op = manager.getOperation(id);
        assertEquals(OperationState.FAILED, op.getState());
        assertEquals("CLIENT_SIDE", op.getErrorString());
    }

    @Test
    public void completedOperationIsNotCancelled() {
        long id = queue("44");
        ContentValues done = new ContentValues();
        done.put("STATE", OperationState.COMPLETE.ordinal());
        manager.updateOperation(done, id);

        manager.cancelOperation(id);

        assertEquals(OperationState.COMPLETE, manager.getOperationState(id));
    }

    private long queue(String fileId) {
        long id = manager.addOperation(new SyncOperation(fileId, ProviderType.MAAS360_USER_SYNC, ItemType.FILE,
                "report.pdf", 0, new UpdateFileContentPayload(fileId)));
        assertTrue("row inserted", id > 0);
        assertEquals(OperationState.NOT_STARTED, manager.getOperationState(id));
        return id;
    }
}
