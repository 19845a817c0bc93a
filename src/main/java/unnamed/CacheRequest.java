package unnamed;

/**
 * The owner of an entry in the encryption key store, as the newer code names it: the same
 * owners, under the same names, as KEY_SOURCE (the key store stores the name).
 */
public enum CacheRequest {
    MAASDOC, DOWNLOAD_MANAGER, SHAREPOINT, USER_SYNC, SAVED_ATTACHMENT;

    /**
     * @return The owners whose keys belong to the docs app, in migration order
     */
    public static CacheRequest[] sources() {
        return values();
    }
}
