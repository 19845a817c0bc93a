package unnamed;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.control.docstore.keystore.KeyStoreUtil;
import com.zalrenex.secure.EncryptionInfo;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Document encryption: each stored document has its own AES key (an EncryptionInfo), kept in the
 * key store under the document's path and the cache request of its source.
 */
public class EncryptionUtils {

    public static final String TAG = "EncryptionUtils";

    /** A new random key and IV for a document. */
    public static EncryptionInfo createEncryptionInfo() {
        return KeyStoreUtil.generateEncryptionInfo();
    }

    public static EncryptionInfo newEncryptionInfo() {
        return createEncryptionInfo();
    }

    public static EncryptionInfo createInfo() {
        return createEncryptionInfo();
    }

    /**
     * The key store owner of a source's documents: corporate docs and user sync have their own,
     * every other source (null included) files its keys under the download manager.
     */
    public static CacheRequest getEncryptionState(DocsSource source) {
        if (DocsSource.CORP_DOCS.equals(source)) {
            return CacheRequest.MAASDOC;
        } else if (DocsSource.USER_SYNC.equals(source)) {
            return CacheRequest.USER_SYNC;
        }
        return CacheRequest.DOWNLOAD_MANAGER;
    }

    public static CacheRequest getCacheRequest(DocsSource source) {
        return getEncryptionState(source);
    }

    public static CacheRequest createCacheRequest(DocsSource source) {
        return getEncryptionState(source);
    }

    public static CacheRequest getEncryptionStore(DocsSource source) {
        return getEncryptionState(source);
    }

    public static CacheRequest getEncryptionMode(DocsSource source) {
        return getEncryptionState(source);
    }

    public static CacheRequest getEncryptionContext(DocsSource source) {
        return getEncryptionState(source);
    }

    /** The name of the key store owner of a source's documents. */
    public static String getEncryptionKey(DocsSource source) {
        return getEncryptionState(source).name();
    }

    public static String getKeyAlias(DocsSource source) {
        return getEncryptionKey(source);
    }

    /** The key of a stored document, or null if the key store has none. */
    public static EncryptionInfo getEncryptionInfo(DocsSource source, String filePath) {
        return MaaS360DocsApplication.getInstance().getKeyStoreService()
                .getEncryptionInfo(getEncryptionState(source), filePath);
    }

    public static EncryptionInfo buildEncryptionInfo(DocsSource source, String filePath) {
        return getEncryptionInfo(source, filePath);
    }

    /** Files the key of the document at filePath in the key store. */
    public static boolean saveEncryptionInfo(String filePath, CacheRequest cacheRequest,
                                             EncryptionInfo encryptionInfo) {
        return MaaS360DocsApplication.getInstance().getKeyStoreService()
                .storeEncryptionInfo(cacheRequest, filePath, encryptionInfo);
    }

    /** After the document's content was rewritten with encryptionInfo, files the key anew. */
    public static boolean updateFileEncryption(String filePath, CacheRequest cacheRequest,
                                               EncryptionInfo encryptionInfo) {
        return saveEncryptionInfo(filePath, cacheRequest, encryptionInfo);
    }

    /**
     * Writes an empty encrypted document at filePath (replacing what is there) and files its key.
     * A failure is logged and returns false.
     */
    public static boolean createEncryptedFile(String filePath, CacheRequest cacheRequest,
                                              EncryptionInfo encryptionInfo) {
        try {
            new EncryptedOutputStream(new FileOutputStream(filePath), encryptionInfo).close();
        } catch (IOException e) {
            Logger3.error(TAG, e, "Could not write encrypted file ", filePath);
            return false;
        }
        return saveEncryptionInfo(filePath, cacheRequest, encryptionInfo);
    }

    public static boolean createEncryptedFile(String filePath, String cacheRequest,
                                              EncryptionInfo encryptionInfo) {
        return createEncryptedFile(filePath, CacheRequest.valueOf(cacheRequest), encryptionInfo);
    }

    public static boolean initEncryptedFile(String filePath, CacheRequest cacheRequest,
                                            EncryptionInfo encryptionInfo) {
        return createEncryptedFile(filePath, cacheRequest, encryptionInfo);
    }

    public static boolean encryptFile(String filePath, CacheRequest cacheRequest,
                                      EncryptionInfo encryptionInfo) {
        return createEncryptedFile(filePath, cacheRequest, encryptionInfo);
    }

    public static boolean encryptFile(String filePath, String cacheRequest,
                                      EncryptionInfo encryptionInfo) {
        return createEncryptedFile(filePath, cacheRequest, encryptionInfo);
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    /** Closes quietly; null is allowed. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger3.warn(TAG, e, "Exception closing stream");
            }
        }
    }
}
