package com.zalrenex.maas360.android.control.docstore.keystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.zalrenex.maas360.android.control.docstore.db.SQLiteDatabaseUtils;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.utilities.MaaS360SQLiteOpenHelper;
import com.zalrenex.secure.EncryptionInfo;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The key store keeps each document's key under its owner and id in the core database: a stored
 * key reads back whole, only for its owner, and is gone once deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyStoreDaoImplTest {

    @Test
    public void storedKeyReadsBackForItsOwnerOnlyUntilDeleted() {
        // The database key the agent's start-up data carries once the app is activated.
        MaaS360SQLiteOpenHelper.cacheDBKey(Collections.singletonMap("APP_DB_KEY", "test-db-key"));
        SQLiteDatabaseUtils db = new SQLiteDatabaseUtils(RuntimeEnvironment.getApplication(), "core.db", null, 1);
        KeyStoreDaoImpl dao = new KeyStoreDaoImpl(db);

        EncryptionInfo info = new EncryptionInfo("a2V5LWJ5dGVzLWtleS1ieXRlcy1rZXktYnl0ZXMtMzI=", 7,
                EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7, "aXYtYnl0ZXMtaXYtYnl0ZQ==");
        assertTrue(dao.insertEncryptionInfo(KEY_SOURCE.USER_SYNC, "/files/a.pdf", info));

        EncryptionInfo read = dao.getEncryptionInfo(KEY_SOURCE.USER_SYNC, "/files/a.pdf");
        assertEquals(info.getEncodedKey(), read.getEncodedKey());
        assertEquals(info.getInitVector(), read.getInitVector());
        assertEquals(7, read.getPadding());
        assertEquals(EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7, read.getAlgo());
        assertNull("another owner's key", dao.getEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER, "/files/a.pdf"));

        Cursor all = dao.getEncryptionInfosForSource(KEY_SOURCE.USER_SYNC);
        assertEquals(1, all.getCount());
        all.close();

        assertTrue(dao.deleteEncryptionInfo("/files/a.pdf", KEY_SOURCE.USER_SYNC));
        assertNull(dao.getEncryptionInfo(KEY_SOURCE.USER_SYNC, "/files/a.pdf"));
        db.close();
    }
}
