package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The payload of a CREATE_FOLDER sync operation: the folder's name, its parent folder's id and the
 * root share (account) it is created under. The providers read the share under the names
 * account id, account name, id and root share id. Stored as three Java-serialized strings,
 * Base64-encoded.
 */
public class Account implements SyncOperationPayload {

    public static final String TAG = "Account";

    private String folderName;

    private String parentId;

    private String rootShareId;

    public Account() {
    }

    public Account(String folderName, String parentId, String rootShareId) {
        this.folderName = folderName;
        this.parentId = parentId;
        this.rootShareId = rootShareId;
    }

    @Override
    public OperationType getType() {
        return OperationType.CREATE_FOLDER;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getParentId() {
        return parentId;
    }

    public String getRootShareId() {
        return rootShareId;
    }

    public String getAccountId() {
        return rootShareId;
    }

    public String getAccountName() {
        return rootShareId;
    }

    public String getId() {
        return rootShareId;
    }

    @Override
    public void readFromString(String payload) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(payload, Base64.DEFAULT)));
        // Read order must match writeToString.
        folderName = (String) in.readObject();
        parentId = (String) in.readObject();
        rootShareId = (String) in.readObject();
    }

    @Override
    public String writeToString() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(folderName);
            out.writeObject(parentId);
            out.writeObject(rootShareId);
            out.flush();
            return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            Logger3.h(TAG, e);
            return null;
        }
    }
}
