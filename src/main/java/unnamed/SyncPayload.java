package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The payload of an UPDATE_FILE sync operation (a rename): the item's id, its parent folder's id,
 * the name and the root parent (share) id. Stored as four Java-serialized strings,
 * Base64-encoded. The providers read the item id as file id, the root parent (the share, whose
 * sign-in the CMIS session is kept under) as connection or account id, and the name as file,
 * previous or old name.
 */
public class SyncPayload implements SyncOperationPayload {

    public static final String TAG = "SyncPayload";

    private String itemId;

    private String parentId;

    private String name;

    private String rootParentId;

    public SyncPayload() {
    }

    public SyncPayload(String itemId, String parentId, String name, String rootParentId) {
        this.itemId = itemId;
        this.parentId = parentId;
        this.name = name;
        this.rootParentId = rootParentId;
    }

    @Override
    public OperationType getType() {
        return OperationType.UPDATE_FILE;
    }

    public String getFileId() {
        return itemId;
    }

    public String getConnectionId() {
        return rootParentId;
    }

    public String getAccountId() {
        return rootParentId;
    }

    public String getFolderId() {
        return parentId;
    }

    public String getFileName() {
        return name;
    }

    public String getPreviousName() {
        return name;
    }

    public String getOldName() {
        return name;
    }

    public String getRootParentId() {
        return rootParentId;
    }

    @Override
    public void readFromString(String payload) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(payload, Base64.DEFAULT)));
        // Read order must match writeToString.
        itemId = (String) in.readObject();
        name = (String) in.readObject();
        parentId = (String) in.readObject();
        rootParentId = (String) in.readObject();
    }

    @Override
    public String writeToString() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(itemId);
            out.writeObject(name);
            out.writeObject(parentId);
            out.writeObject(rootParentId);
            out.flush();
            return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            Logger3.h(TAG, e);
            return null;
        }
    }
}
