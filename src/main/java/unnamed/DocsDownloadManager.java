package unnamed;

import android.content.Context;

/**
 * The docs container's download manager: the DownloadManager set up with the container's
 * connection types, post processors and key store. init makes it the one instance both names
 * return.
 */
public class DocsDownloadManager extends DownloadManager {

    public DocsDownloadManager(Context context, DownloadTypeRegistry typeMap, ResultProvider resultProvider,
            EncryptionInfoStore keyStore) {
        super(context, typeMap, resultProvider, keyStore);
    }

    /**
     * Replaces any earlier instance, as DownloadManager.initialize does.
     */
    public static void init(Context context, DownloadTypeRegistry typeMap, ResultProvider resultProvider,
            EncryptionInfoStore keyStore) {
        instance = new DocsDownloadManager(context, typeMap, resultProvider, keyStore);
    }

    /**
     * @return the instance init made, null before init (or when DownloadManager.initialize made a
     *         plain one)
     */
    public static DocsDownloadManager getInstance() {
        return instance instanceof DocsDownloadManager ? (DocsDownloadManager) instance : null;
    }
}
