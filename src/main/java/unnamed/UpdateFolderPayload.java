/*
 * Carries the repository id, folder name and parent id of an update-folder sync operation and
 * converts them to and from a Base64 string of Java-serialized objects. writeToString and
 * readFromString must keep the same field order (repository id, folder name, parent id), which
 * differs from the constructor's argument order.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UpdateFolderPayload implements SyncOperationPayload {
    public static final String TAG = "Ob0";
    public String repositoryId;
    public String folderName;
    public String parentId;

    @Override
    public OperationType getType() {
        return OperationType.UPDATE_FOLDER;
    }

    @Override
    public void readFromString(String payload) throws IOException, ClassNotFoundException {
        // Throws on malformed Base64, or on a stream whose objects are not Strings in the expected
        // order.
        byte[] t = Base64.decode(payload, Base64.DEFAULT);
        ByteArrayInputStream bis = new ByteArrayInputStream(t);
        ObjectInputStream in = new ObjectInputStream(bis);
        repositoryId = (String) in.readObject();
        folderName = (String) in.readObject();
        parentId = (String) in.readObject();
    }

    public String getRepositoryId() {
        return repositoryId;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getParentId() {
        return parentId;
    }

    @Override
    public String writeToString() {
        ByteArrayOutputStream bos;
        try {
            bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(repositoryId);
            out.writeObject(folderName);
            out.writeObject(parentId);
            out.flush();
            return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            Logger3.h(TAG, e);
            return null;
        }
    }

    public UpdateFolderPayload() {
    }

    public UpdateFolderPayload(String repositoryId, String parentId, String folderName) {
        this.repositoryId = repositoryId;
        this.parentId = parentId;
        this.folderName = folderName;
    }
}
