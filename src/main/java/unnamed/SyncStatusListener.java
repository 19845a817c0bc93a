package unnamed;

import com.zalrenex.maas360.android.control.docstore.keystore.DocsDownloadManagerKeyStore;
import com.zalrenex.secure.EncryptionInfo;

/**
 * The docs download manager's key store: a download's encryption info goes to the key store
 * under the download manager's source.
 */
public class SyncStatusListener extends DocsDownloadManagerKeyStore implements EncryptionInfoStore {

    @Override
    public void updateEncryptionInfo(String filePath, EncryptionInfo encryptionInfo) {
        insertEncryptionInfo(filePath, encryptionInfo);
    }
}
