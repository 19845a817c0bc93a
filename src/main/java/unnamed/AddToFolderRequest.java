package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The payload of an ADD_TO_FOLDER sync operation: the item's local id, its parent, the target
 * folder, the root share it is under, and its name before and in the target. Stored as six
 * Java-serialized strings, Base64-encoded, in the order of the move payload.
 */
public class AddToFolderRequest implements SyncOperationPayload {
    public static final String TAG = "AddToFolderRequest";
    private String itemId;
    private String parentId;
    private String targetFolderId;
    private String rootParentId;
    private String oldName;
    private String targetName;

    public AddToFolderRequest() {
    }

    public AddToFolderRequest(String itemId, String parentId, String targetFolderId, String rootParentId,
            String oldName, String targetName) {
        this.itemId = itemId;
        this.parentId = parentId;
        this.targetFolderId = targetFolderId;
        this.rootParentId = rootParentId;
        this.oldName = oldName;
        this.targetName = targetName;
    }

    @Override
    public OperationType getType() {
        return OperationType.ADD_TO_FOLDER;
    }

    /** The root share id, under which the item's row is looked up. */
    public String getLookupKey() {
        return rootParentId;
    }

    @Override
    public void readFromString(String payload) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(payload, Base64.DEFAULT)));
        // Read order must match writeToString.
        itemId = (String) in.readObject();
        parentId = (String) in.readObject();
        targetFolderId = (String) in.readObject();
        rootParentId = (String) in.readObject();
        targetName = (String) in.readObject();
        oldName = (String) in.readObject();
    }

    @Override
    public String writeToString() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(itemId);
            out.writeObject(parentId);
            out.writeObject(targetFolderId);
            out.writeObject(rootParentId);
            out.writeObject(targetName);
            out.writeObject(oldName);
            out.flush();
            return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            Logger3.h(TAG, e);
            return null;
        }
    }
}
