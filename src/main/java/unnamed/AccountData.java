package unnamed;

/**
 * A DELETE sync operation's payload (DeleteOperationInfo) under the name some providers use: the
 * item's id, its parent (or server path) and the root share (account).
 */
public class AccountData extends DeleteOperationInfo {

    public AccountData() {
    }

    public AccountData(String itemId, String parentId, String rootShareId) {
        super(itemId, parentId, rootShareId);
    }

    public String getItemId() {
        return getLocalId();
    }
}
