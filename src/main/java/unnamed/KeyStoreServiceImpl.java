package unnamed;

import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.secure.EncryptionInfo;

import java.util.Map;

/**
 * The key store service over the core database's key store table. A cache request names the same
 * owner as the key source of the same name.
 */
public class KeyStoreServiceImpl extends com.zalrenex.maas360.android.control.docstore.keystore.KeyStoreServiceImpl
        implements KeyStoreService {

    @Override
    public EncryptionInfo getEncryptionInfo(CacheRequest cacheReq, String filePath) {
        return getEncryptionInfo(KEY_SOURCE.valueOf(cacheReq.name()), filePath);
    }

    @Override
    public boolean storeEncryptionInfo(CacheRequest cacheReq, String filePath,
                                       EncryptionInfo encryptionInfo) {
        return insertEncryptionInfo(KEY_SOURCE.valueOf(cacheReq.name()), filePath, encryptionInfo);
    }

    @Override
    public Map<String, EncryptionInfo> getAllEncryptionInfo(CacheRequest cacheReq) {
        return getEncryptionInfosForSource(KEY_SOURCE.valueOf(cacheReq.name()));
    }

    @Override
    public boolean hasEncryptionInfo(CacheRequest cacheReq, String filePath) {
        return getEncryptionInfo(cacheReq, filePath) != null;
    }
}
