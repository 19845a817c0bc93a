package unnamed;

import com.zalrenex.secure.EncryptionInfo;

/**
 * Where the download manager files the encryption info of a finished download, by file path.
 */
public interface EncryptionInfoStore {

    void updateEncryptionInfo(String filePath, EncryptionInfo encryptionInfo);
}
