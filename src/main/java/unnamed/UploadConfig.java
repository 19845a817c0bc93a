package unnamed;

/**
 * The upload connection types of the docs container, one id per kind of upload. The row keeps the
 * id, and the connection is rebuilt from it (with the row's parameters) when the upload runs.
 */
public class UploadConfig extends UploadConnectionRegistry {

    public UploadConfig() {
        register(1, "unnamed.UploadConnection");
        register(2, "unnamed.FileUploadTask$BoxUpload");
        register(3, "unnamed.DocsFileEntry2");
        register(4, "unnamed.FileUploadTask2");
        register(5, "unnamed.SharePointFileUploader");
        register(6, "unnamed.UploadCallback");
        register(7, "unnamed.CmisUploadConnection");
        register(8, "unnamed.UploadItemCallback");
    }
}
