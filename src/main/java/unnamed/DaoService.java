package unnamed;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.dao.IDaoService;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;

import java.io.File;

/**
 * The app's stores (implemented by DaoServiceImpl). The preference store, the settings and the
 * docs key-value store are one table, the user profile table, read under several names.
 */
public interface DaoService extends IDaoService {

    default IUserProfileDao getPreferenceStore() {
        return getUserProfileDao();
    }

    default IUserProfileDao getPreferences() {
        return getUserProfileDao();
    }

    default IUserProfileDao getSettings() {
        return getUserProfileDao();
    }

    default IUserProfileDao getSettingsDao() {
        return getUserProfileDao();
    }

    default IUserProfileDao getKeyValueStore() {
        return getUserProfileDao();
    }

    default IUserProfileDao getDocStoreDao() {
        return getUserProfileDao();
    }

    default FileDao getFileDao() {
        return new FileDao();
    }

    /**
     * The local copies of documents.
     */
    class FileDao {

        /**
         * Deletes the local copy at filePath and its key from the key store (when the key store
         * is up).
         */
        public boolean deleteFile(String filePath, CacheRequest cacheRequest) {
            boolean deleted = new File(filePath).delete();
            KeyStoreService keyStore = MaaS360DocsApplication.getInstance().getKeyStoreService();
            if (keyStore != null) {
                keyStore.removeEncryptionInfo(KEY_SOURCE.valueOf(cacheRequest.name()), filePath);
            }
            return deleted;
        }
    }

    default AuthTimeDao getAuthTimeDao() {
        return new AuthTimeDao(getUserProfileDao());
    }

    /**
     * When an app last authenticated to read the container's documents, per package, kept in the
     * user profile store; -1111111111 when none is recorded.
     */
    class AuthTimeDao {
        public final IUserProfileDao store;

        public AuthTimeDao(IUserProfileDao store) {
            this.store = store;
        }

        public long getLastAuthTime(String packageName) {
            return store.getLongValue("LAST_AUTH_TIME_" + packageName);
        }
    }
}
