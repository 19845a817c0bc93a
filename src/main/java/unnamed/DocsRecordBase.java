package unnamed;

/**
 * The columns every docs table row has (see LocalDocsProviderBase), as fields of a stored record.
 */
public class DocsRecordBase {
    public long localId;
    public String displayName;
    public String description;
    public String pathToReach;
    public long createdTime;
    public long modifiedTime;
    public long localCreatedAt;
    public long localUpdatedAt;
    public long lastSyncedTime;
    public long recentlyAccessedAt;
    public String parentFolderId;
    public long size;
    public String version;
    public boolean showNotification;
    public boolean newItem;
    public long syncMgrId = -1;
    public long settingsBitMask;
    public String tempParentId;
    public String shareId;
    public String shareLink;
    public long shareLinkExpiration = -1;
}
