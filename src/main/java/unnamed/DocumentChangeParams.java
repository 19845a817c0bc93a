package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The payload of a MOVE or UPDATE (rename) sync operation: the item, where it is, where it goes
 * and its name before and after. Stored as Java-serialized values, Base64-encoded.
 */
public class DocumentChangeParams implements SyncOperationPayload {
    public static final String TAG = "DocumentChangeParams";
    private String itemId;
    private String sourceParentId;
    private String destinationId;
    private String rootParentId;
    private String fileName;
    private String destinationName;
    private OperationType type = OperationType.MOVE;
    private ItemType parentType;

    public DocumentChangeParams() {
    }

    public DocumentChangeParams(String itemId, String sourceParentId, String destinationId, String rootParentId,
            String fileName, String destinationName, OperationType type, ItemType parentType) {
        this.itemId = itemId;
        this.sourceParentId = sourceParentId;
        this.destinationId = destinationId;
        this.rootParentId = rootParentId;
        this.fileName = fileName;
        this.destinationName = destinationName;
        this.type = type;
        this.parentType = parentType;
    }

    @Override
    public OperationType getType() {
        return type;
    }

    public String getItemId() {
        return itemId;
    }

    public String getSourceParentId() {
        return sourceParentId;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public String getRootParentId() {
        return rootParentId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public ItemType getParentType() {
        return parentType;
    }

    /** "old name -> new name", as the sync status list shows a move or rename. */
    public String getMoveDetails() {
        return fileName + " -> " + destinationName;
    }

    /** Same as readFromString. */
    public void parse(String payload) throws IOException, ClassNotFoundException {
        readFromString(payload);
    }

    @Override
    public void readFromString(String payload) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(payload, Base64.DEFAULT)));
        // Read order must match writeToString.
        itemId = (String) in.readObject();
        sourceParentId = (String) in.readObject();
        destinationId = (String) in.readObject();
        rootParentId = (String) in.readObject();
        fileName = (String) in.readObject();
        destinationName = (String) in.readObject();
        type = OperationType.valueOf((String) in.readObject());
        String parent = (String) in.readObject();
        parentType = parent == null ? null : ItemType.valueOf(parent);
    }

    @Override
    public String writeToString() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(itemId);
            out.writeObject(sourceParentId);
            out.writeObject(destinationId);
            out.writeObject(rootParentId);
            out.writeObject(fileName);
            out.writeObject(destinationName);
            out.writeObject(type.name());
            out.writeObject(parentType == null ? null : parentType.name());
            out.flush();
            return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            Logger3.h(TAG, e);
            return null;
        }
    }

    // The names the sync operations read the same values under.

    public String getSourceItemId() {
        return itemId;
    }

    public String getParentId() {
        return sourceParentId;
    }

    public String getDestinationFolderId() {
        return destinationId;
    }

    public String getAccountId() {
        return rootParentId;
    }

    public String getOriginalName() {
        return fileName;
    }

    public ItemType getOriginalParentType() {
        return parentType;
    }
}
