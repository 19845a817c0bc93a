package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A permission request: the permissions, the screen to show, the texts of the rationale and
 * blocking screens, and the key of the callback waiting for the answer. Travels as bytes in an
 * intent extra.
 */
public class PermissionModel {

    public PermissionScreen screen;

    public int requestCode;

    public List<String> permissions;

    public String rationaleTitle;

    public String rationaleMessage;

    public String blockingTitle;

    public String blockingMessage;

    public String callbackKey;

    public PermissionModel(PermissionScreen screen, int requestCode, List<String> permissions,
            String rationaleTitle, String rationaleMessage, String blockingTitle, String blockingMessage) {
        this.screen = screen;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.rationaleTitle = rationaleTitle;
        this.rationaleMessage = rationaleMessage;
        this.blockingTitle = blockingTitle;
        this.blockingMessage = blockingMessage;
    }

    public static String[] getPermissions(PermissionModel permissionModel) {
        return permissionModel.getPermissions();
    }

    public String[] getPermissions() {
        return permissions == null ? null : permissions.toArray(new String[0]);
    }

    public PermissionScreen getScreen() {
        return screen;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getCallbackKey() {
        return callbackKey;
    }

    public void setCallbackKey(String callbackKey) {
        this.callbackKey = callbackKey;
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(screen.ordinal());
        out.writeInt(requestCode);
        out.writeInt(permissions.size());
        for (String permission : permissions) {
            out.writeUTF(permission);
        }
        writeNullable(out, rationaleTitle);
        writeNullable(out, rationaleMessage);
        writeNullable(out, blockingTitle);
        writeNullable(out, blockingMessage);
        writeNullable(out, callbackKey);
        out.flush();
        return bytes.toByteArray();
    }

    public static PermissionModel fromBytes(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        PermissionScreen screen = PermissionScreen.values()[in.readInt()];
        int requestCode = in.readInt();
        int count = in.readInt();
        List<String> permissions = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            permissions.add(in.readUTF());
        }
        PermissionModel model = new PermissionModel(screen, requestCode, permissions,
                readNullable(in), readNullable(in), readNullable(in), readNullable(in));
        model.callbackKey = readNullable(in);
        return model;
    }

    public static void writeNullable(DataOutputStream out, String value) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }

    public static String readNullable(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }
}
