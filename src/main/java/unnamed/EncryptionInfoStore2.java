package unnamed;

import com.zalrenex.secure.EncryptionInfo;

import java.util.Map;

/**
 * Encryption info per file path, scoped by a cache request. Store and existence checks return a
 * boolean result.
 */
public interface EncryptionInfoStore2 {

    EncryptionInfo getEncryptionInfo(CacheRequest cacheReq, String filePath);

    boolean storeEncryptionInfo(CacheRequest cacheReq, String filePath,
                                EncryptionInfo encryptionInfo);

    Map<String, EncryptionInfo> getAllEncryptionInfo(CacheRequest cacheReq);

    boolean hasEncryptionInfo(CacheRequest cacheReq, String filePath);
}
