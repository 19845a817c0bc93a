package unnamed;

/**
 * Payload of an UPDATE_FILE_CONTENT sync operation: the local id of the file whose content
 * changed, read back as getFileId().
 */
public class UpdateFileContentPayload extends SyncPayload {

    public UpdateFileContentPayload() {
    }

    public UpdateFileContentPayload(String itemLocalId) {
        super(itemLocalId, null, null, null);
    }

    @Override
    public OperationType getType() {
        return OperationType.UPDATE_FILE_CONTENT;
    }
}
