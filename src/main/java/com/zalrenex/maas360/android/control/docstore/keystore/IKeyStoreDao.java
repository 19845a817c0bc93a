/*
 * Storage contract for per-document encryption info keyed by key source and document id, with
 * single lookup, insert, delete, clearing everything, and a cursor over one source's rows.
 */
package com.zalrenex.maas360.android.control.docstore.keystore;

import android.database.Cursor;

import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.secure.EncryptionInfo;

public interface IKeyStoreDao {

    public EncryptionInfo getEncryptionInfo(KEY_SOURCE source,
                                            String docId);

    public boolean insertEncryptionInfo(KEY_SOURCE source,
                                        String docId, EncryptionInfo encInfo);

    public boolean deleteEncryptionInfo(String docId, KEY_SOURCE keySource);

    public boolean deleteAll();

    /**
     * The caller receives the cursor open and must close it.
     */
    public Cursor getEncryptionInfosForSource(KEY_SOURCE source);
}
