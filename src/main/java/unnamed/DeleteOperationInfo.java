package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The payload of a DELETE sync operation: the item's local id, its server path or id, and the root
 * share (account) it is under. Stored as three Java-serialized strings, Base64-encoded.
 */
public class DeleteOperationInfo implements SyncOperationPayload {
    public static final String TAG = "DeleteOperationInfo";
    private String localId;
    private String serverPath;
    private String rootShareId;

    public DeleteOperationInfo() {
    }

    public DeleteOperationInfo(String localId, String serverPath, String rootShareId) {
        this.localId = localId;
        this.serverPath = serverPath;
        this.rootShareId = rootShareId;
    }

    @Override
    public OperationType getType() {
        return OperationType.DELETE;
    }

    public String getLocalId() {
        return localId;
    }

    public String getServerPath() {
        return serverPath;
    }

    public String getRootShareId() {
        return rootShareId;
    }

    /** The root share id: for account-based sources the share is the account. */
    public String getAccountId() {
        return rootShareId;
    }

    @Override
    public void readFromString(String payload) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(payload, Base64.DEFAULT)));
        // Read order must match writeToString.
        localId = (String) in.readObject();
        serverPath = (String) in.readObject();
        rootShareId = (String) in.readObject();
    }

    @Override
    public String writeToString() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(localId);
            out.writeObject(serverPath);
            out.writeObject(rootShareId);
            out.flush();
            return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            Logger3.h(TAG, e);
            return null;
        }
    }
}
