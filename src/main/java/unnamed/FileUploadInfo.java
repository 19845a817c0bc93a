package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The payload of a CREATE_FILE sync operation: the new file's shown and stored names, the folder it
 * goes to and the root share (account) of that folder. Stored as four Java-serialized strings,
 * Base64-encoded.
 */
public class FileUploadInfo implements SyncOperationPayload {
    public static final String TAG = "FileUploadInfo";
    private String displayName;
    private String name;
    private String parentId;
    private String rootShareId;

    public FileUploadInfo() {
    }

    public FileUploadInfo(String displayName, String name, String parentId, String rootShareId) {
        this.displayName = displayName;
        this.name = name;
        this.parentId = parentId;
        this.rootShareId = rootShareId;
    }

    @Override
    public OperationType getType() {
        return OperationType.CREATE_FILE;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getRootShareId() {
        return rootShareId;
    }

    @Override
    public void readFromString(String payload) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(payload, Base64.DEFAULT)));
        // Read order must match writeToString.
        displayName = (String) in.readObject();
        name = (String) in.readObject();
        parentId = (String) in.readObject();
        rootShareId = (String) in.readObject();
    }

    @Override
    public String writeToString() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(displayName);
            out.writeObject(name);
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
