package unnamed;

/**
 * One row of the sync status list: a pending or failed sync operation as read from the sync
 * operations table.
 */
public class SyncOperation {

    public String id;
    public String displayName;
    public String fileName;
    public String fileId;
    public ItemType itemType;
    public ProviderType source;
    public String errorString;
    public OperationState state;
    public OperationType operationType;
    public int extraBitFileType;
    /** For a move, the name of the folder the item moves to. */
    public String moveDetails;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    /** The item type as the number stored in the table; -1 when unknown. */
    public int getItemTypeCode() {
        return itemType == null ? -1 : itemType.ordinal();
    }

    public ProviderType getSource() {
        return source;
    }

    public void setSource(ProviderType source) {
        this.source = source;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public OperationState getState() {
        return state;
    }

    public void setState(OperationState state) {
        this.state = state;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public int getExtraBitFileType() {
        return extraBitFileType;
    }

    public void setExtraBitFileType(int extraBitFileType) {
        this.extraBitFileType = extraBitFileType;
    }

    public String getMoveDetails() {
        return moveDetails;
    }

    public void setMoveDetails(String moveDetails) {
        this.moveDetails = moveDetails;
    }
}
