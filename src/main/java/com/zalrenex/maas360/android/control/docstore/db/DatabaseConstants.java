/*
 * Holds the SQL that creates the keystore table, keyed by source and doc_id, whose encAlgo column
 * defaults to the ordinal of AES_256_ECB_PKCS5.
 */
package com.zalrenex.maas360.android.control.docstore.db;

import com.zalrenex.secure.EncryptionInfo;

public class DatabaseConstants {
    public static final String V1_CREATE_KEY_STORE_TABLE = "CREATE TABLE IF NOT EXISTS keystore( source TEXT, doc_id TEXT, encrKey TEXT, padding INTEGER, encAlgo INTEGER DEFAULT "
            + EncryptionInfo.EncryptionAlgo.AES_256_ECB_PKCS5.ordinal() + ", iv TEXT, PRIMARY KEY (source,doc_id) );";
}
