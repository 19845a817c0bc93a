package unnamed;

import com.zalrenex.maas360.android.control.docstore.keystore.IKeyStoreService;
import com.zalrenex.secure.EncryptionInfo;

import java.util.Map;

/**
 * Encryption info per file path, scoped by a cache request. Store and existence checks return a
 * boolean result. The older code reaches the same key store through IKeyStoreService.
 */
public interface KeyStoreService extends IKeyStoreService {

    EncryptionInfo getEncryptionInfo(CacheRequest cacheReq, String filePath);

    boolean storeEncryptionInfo(CacheRequest cacheReq, String filePath,
                                EncryptionInfo encryptionInfo);

    Map<String, EncryptionInfo> getAllEncryptionInfo(CacheRequest cacheReq);

    boolean hasEncryptionInfo(CacheRequest cacheReq, String filePath);
}
