package com.zalrenex.maas360.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrenex.maas360.android.sync.model.SyncOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Account;
import unnamed.ItemType;
import unnamed.OperationState;
import unnamed.OperationType;
import unnamed.PayloadFactory;
import unnamed.ProviderType;
import unnamed.SyncPayload;
import unnamed.SyncOperationPayload;
import unnamed.UpdateFileContentPayload;

/**
 * A queued sync operation keeps its payload as text in the sync table; the sync service reads it
 * back by the operation type.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncOperationPayloadTest {

    @Test
    public void contentUpdateOperationSurvivesStorage() throws Exception {
        SyncOperation op = new SyncOperation("42", ProviderType.MAAS360_USER_SYNC, ItemType.FILE, "report.pdf", 0,
                new UpdateFileContentPayload("42"));
        assertEquals(OperationType.UPDATE_FILE_CONTENT, op.getOperationType());
        assertEquals(OperationState.NOT_STARTED, op.getState());

        SyncOperationPayload stored = PayloadFactory.create(op.getOperationType(), op.getPayload().writeToString());

        assertTrue(stored instanceof UpdateFileContentPayload);
        assertEquals("42", ((SyncPayload) stored).getFileId());
    }

    @Test
    public void createFolderOperationSurvivesStorage() throws Exception {
        SyncOperation op = new SyncOperation("7", ProviderType.MAAS360_USER_SYNC, ItemType.DIR, "Reports", 0,
                new Account("Reports", "3", null));

        Account stored = (Account) PayloadFactory.create(op.getOperationType(), op.getPayload().writeToString());

        assertEquals(OperationType.CREATE_FOLDER, stored.getType());
        assertEquals("Reports", stored.getFolderName());
        assertEquals("3", stored.getParentId());
    }

    @Test
    public void unreadablePayloadGivesNoPayload() {
        assertNull(PayloadFactory.create(OperationType.UPDATE_FILE_CONTENT, "not a stored payload"));
    }
}
