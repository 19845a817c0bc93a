/*
 * Declares one method that stores an EncryptionInfo under a string identifier.
 */
package com.zalrenex.maas360.android.downloads.contracts;

import com.zalrenex.secure.EncryptionInfo;

public interface IDownloadManagerKeyStore {
    void insertEncryptionInfo(String identifier, EncryptionInfo encryptionInfo);
}
