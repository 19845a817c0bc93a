package unnamed;

/**
 * This class is responsible for creating operation payload-objects
 * for sync operations
 */
public class PayloadFactory {
    public static final String TAG = "f70";

    /**
     *
     * @param type The type of operation
     * @param data Serialized payload data
     * @return payload object, or null if there is none for the type or its data can't be read
     */
    public static SyncOperationPayload create(final OperationType type, final String data) {
        SyncOperationPayload operationInfo;
        // A null type makes this switch throw NullPointerException before any logging happens.
        switch (type) {
            case CREATE_FILE:
                operationInfo = new FileUploadInfo();
                break;
            case CREATE_FOLDER:
                operationInfo = new Account();
                break;
            case UPDATE_FOLDER:
                operationInfo = new UpdateFolderPayload();
                break;
            case DELETE:
                operationInfo = new DeleteOperationInfo();
                break;
            case MOVE:
                // MOVE and UPDATE share the same payload class.
                operationInfo = new DocumentChangeParams();
                break;
            case UPDATE_FILE:
                operationInfo = new SyncPayload();
                break;
            case UPDATE:
                operationInfo = new DocumentChangeParams();
                break;
            case UPDATE_FILE_CONTENT:
                operationInfo = new UpdateFileContentPayload();
                break;
            case ADD_TO_FOLDER:
                operationInfo = new AddToFolderRequest();
                break;
            case REMOVE_FROM_FOLDER:
                operationInfo = new RemoveFromFolderRequest();
                break;
            // Types without a payload class are logged and yield null, and data is never read.
            default:
                Logger3.log(TAG, "No operation payload for : " + type);
                operationInfo = null;
        }
        if (operationInfo != null) {
            try {
                operationInfo.readFromString(data);
            } catch (Exception e) {
                Logger3.logException(TAG, e, "Error reading payload data");
                return null;
            }
        }
        return operationInfo;
    }
}
