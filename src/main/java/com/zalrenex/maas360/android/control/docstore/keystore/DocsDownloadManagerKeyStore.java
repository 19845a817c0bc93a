/*
 * Adapts the download manager's key store contract to the application's key store service, so each
 * download's encryption info is stored under the DOWNLOAD_MANAGER key source.
 */
package com.zalrenex.maas360.android.control.docstore.keystore;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.downloads.contracts.IDownloadManagerKeyStore;
import com.zalrenex.secure.EncryptionInfo;

public class DocsDownloadManagerKeyStore implements IDownloadManagerKeyStore {

    /**
     * The service's boolean result is not passed on, since this method returns void.
     */
    @Override
    public void insertEncryptionInfo(String docId, EncryptionInfo encInfo) {
        MaaS360DocsApplication
                .getApplication()
                .getKeyStoreService()
                .insertEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER,
                        docId, encInfo);

    }

}
