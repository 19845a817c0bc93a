/*
 * Encrypts in place every locally stored SharePoint document listed in the SharePoint documents
 * table. For each row with a non-empty local file it writes an encrypted copy beside the file,
 * saves the new key, then swaps the copy in for the original and tightens the file permissions.
 * One try block wraps the whole loop, so the first exception stops the migration for the remaining
 * rows and is logged to both the error and upgrade logs, while the cursor is still closed in
 * finally.
 */
package com.zalrenex.maas360.android.control.docstore.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.SpDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.keystore.KeyStoreUtil;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpDocumentDao;
import com.zalrenex.maas360.android.dlpsdk.encrypt.MaaS360SecureOutputStream;
import com.zalrenex.maas360.android.utilities.FilePermissionUtils;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SpMigrationUtils {

    private static final String loggerName = SpMigrationUtils.class.getSimpleName();

    /*
     * Method to encrypt the locally stored sharepoint documents in place
     */
    public static void encryptSharepointDocuments() {
        Context context = MaaS360DocsApplication.getApplication();
        Cursor cursor = null;
        try {
            cursor = context
                    .getContentResolver()
                    .query(SpDatastoreContract.SpDocuments.CONTENT_URI,
                            SpDocumentDao.PROJECTION, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {

                do {
                    SpDocumentDao dao = SpDocumentDao.loadFromCursor(cursor);
                    File result = new File(dao.getFileUrl());
                    // File.length is 0 for a missing file as well as an empty one, so both cases
                    // are skipped without touching the key store.
                    if (result.length() > 0) {
                        FilePermissionUtils.setFilePermissions("775", dao.getFileUrl());
                        // The copy goes to the same path with "_dec" appended, and the original
                        // stays intact until the copy is fully written.
                        String decryptedFilePath = dao.getFileUrl() + "_dec";
                        File decryptedFile = new File(decryptedFilePath);
                        int bufferSize = 1024;
                        // A fresh key set is made for each document; it is stored under the row's
                        // parent list item id with the SharePoint key source, not under the file
                        // path.
                        EncryptionInfo encInfo = KeyStoreUtil.generateEncryptionInfo();
                        try (OutputStream os = new MaaS360SecureOutputStream(new FileOutputStream(decryptedFile), encInfo);
                                InputStream inputStream = new FileInputStream(result)) {
                            byte[] data = new byte[bufferSize];
                            int size;
                            while ((size = inputStream.read(data)) > 0) {
                                os.write(data, 0, size);
                            }
                            os.flush();
                        }

                        KeyStoreUtil.saveToKeyStore(dao.getParentListItemId() + "", KEY_SOURCE.SHAREPOINT, encInfo);

                        /*
                         * Replace the original file with the encrypted copy and update its permissions
                         */
                        if (decryptedFile.exists()) {
                            result.delete();
                            decryptedFile.renameTo(result);
                            FilePermissionUtils.setFilePermissions("604", dao.getFileUrl());
                            ContentValues values = new ContentValues();
                            context.getContentResolver().update(
                                    SpDatastoreContract.SpDocuments.
                                            contentUriFor(dao.getLocalId()),
                                    values, null, null);
                        }

                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error in migrating sharepoint docs", e);
            Maas360Logger.logUpgrade(loggerName, "Error in migrating sharepoint docs", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }
}
