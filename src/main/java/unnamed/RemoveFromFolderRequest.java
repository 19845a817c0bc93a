package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The payload of a REMOVE_FROM_FOLDER sync operation: the item's local id, the folder it leaves,
 * and the root share (account) it is under. Stored as three Java-serialized strings,
 * Base64-encoded.
 */
public class RemoveFromFolderRequest implements SyncOperationPayload {
    public static final String TAG = "RemoveFromFolderRequest";
    private String itemId;
    private String parentId;
    private String accountId;

    public RemoveFromFolderRequest() {
    }

    public RemoveFromFolderRequest(String itemId, String parentId, String accountId) {
        this.itemId = itemId;
        this.parentId = parentId;
        this.accountId = accountId;
    }

    @Override
    public OperationType getType() {
        return OperationType.REMOVE_FROM_FOLDER;
    }

    /** The root share id: for account-based sources the share is the account. */
    public String getAccountId() {
        return accountId;
    }

    @Override
    public void readFromString(String payload) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(payload, Base64.DEFAULT)));
        // Read order must match writeToString.
        itemId = (String) in.readObject();
        parentId = (String) in.readObject();
        accountId = (String) in.readObject();
    }

    @Override
    public String writeToString() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(itemId);
            out.writeObject(parentId);
            out.writeObject(accountId);
            out.flush();
            return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            Logger3.h(TAG, e);
            return null;
        }
    }
}
