/*
 * Implements the key store service by fetching the key store DAO from the application's DAO
 * service on every call and delegating to it. Only getEncryptionInfosForSource adds work: it walks
 * the DAO's cursor, builds a map from document id to EncryptionInfo, and closes the cursor when
 * done.
 */
package com.zalrenex.maas360.android.control.docstore.keystore;

import android.database.Cursor;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.dao.IDaoService;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.secure.EncryptionInfo;

import java.util.HashMap;
import java.util.Map;

public class KeyStoreServiceImpl implements IKeyStoreService {

    private static final String loggerName = KeyStoreServiceImpl.class
            .getSimpleName();

    @Override
    public EncryptionInfo getEncryptionInfo(KEY_SOURCE source, String docId) {
        IDaoService daoServices = MaaS360DocsApplication.getApplication()
                .getDaoService();
        IKeyStoreDao keyStoreDao = daoServices.getKeyStoreDao();
        return keyStoreDao.getEncryptionInfo(source, docId);
    }

    @Override
    public boolean insertEncryptionInfo(KEY_SOURCE source, String docId,
            EncryptionInfo encInfo) {
        IDaoService daoServices = MaaS360DocsApplication.getApplication()
                .getDaoService();
        IKeyStoreDao keyStoreDao = daoServices.getKeyStoreDao();
        return keyStoreDao.insertEncryptionInfo(source, docId, encInfo);
    }

    @Override
    public boolean removeEncryptionInfo(KEY_SOURCE source, String docId) {
        IDaoService daoServices = MaaS360DocsApplication.getApplication()
                .getDaoService();
        IKeyStoreDao docKeyStoreDao = daoServices.getKeyStoreDao();

        // The DAO takes the document id before the source, the reverse of this method's parameter
        // order.
        return docKeyStoreDao.deleteEncryptionInfo(docId, source);
    }

    @Override
    public Map<String, EncryptionInfo> getEncryptionInfosForSource(
            KEY_SOURCE source) {
        IDaoService daoServices = MaaS360DocsApplication.getApplication()
                .getDaoService();
        IKeyStoreDao keyStoreDao = daoServices.getKeyStoreDao();
        // This map is returned even after a failure, so callers get an empty or partial map rather
        // than null.
        Map<String, EncryptionInfo> result = new HashMap<String, EncryptionInfo>();

        Cursor dbCursor = null;
        try {
            dbCursor = keyStoreDao.getEncryptionInfosForSource(source);
            // The DAO gives null when no database is available or its query throws.
            if (dbCursor == null) {
                return result;
            }
            while (dbCursor.moveToNext()) {

                // Indices follow the DAO's SELECT order: doc_id, key, padding, algorithm ordinal,
                // IV. A repeated doc_id overwrites the earlier entry. An ordinal outside the enum
                // throws, ends the loop, and keeps the entries read so far.
                result.put(dbCursor.getString(0),
                        new EncryptionInfo(
                                dbCursor.getString(1),
                                dbCursor.getInt(2),
                                EncryptionInfo.EncryptionAlgo.values()[dbCursor.getInt(3)],
                                dbCursor.getString(4)));
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, ex);
        } finally {
            if (dbCursor != null) {
                // Closed here because the DAO hands over the cursor open.
                dbCursor.close();
            }
        }

        return result;
    }

}
