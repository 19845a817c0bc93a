package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.WebdavPropstat;

/**
 * Folder row of a gateway Windows file share (the MegWFSDirectories table). The server id is the
 * folder's URL on the share; the table has an isHidden column and no source column, the source
 * being always MEG_WFS.
 */
public class FolderItem extends CmisDirectory {

    public boolean hidden;

    public FolderItem() {
        specialTypeOrdinal = DocsConstants.DocsSource.MEG_WFS.ordinal();
    }

    /**
     * A folder of a WebDAV listing: href is its URL, parentId the local id of the listed folder. A
     * read-only folder may not be renamed, moved, deleted or uploaded to.
     */
    public FolderItem(WebdavPropstat propstat, String shareId, String parentId, String href) {
        this();
        serverId = href;
        name = FileItem.nameFromUrl(href);
        displayName = name;
        parentPath = shareId;
        mime = parentId;
        if (propstat.getProp() != null && propstat.getProp().getIsreadonly() == 1) {
            secondaryBitmask = getReadOnlyBitmask(secondaryBitmask);
        }
    }

    /** The mask with the restrictions of a read-only folder added: delete 1, rename 2, move 4, upload 8. */
    public static int getReadOnlyBitmask(int mask) {
        mask = BitFlags.addFlags(mask, 1);
        mask = BitFlags.addFlags(mask, 2);
        mask = BitFlags.addFlags(mask, 4);
        return BitFlags.addFlags(mask, 8);
    }

    public static FolderItem fromCursor(Cursor cursor) {
        FolderItem dir = new FolderItem();
        dir.itemId = FileItem.getString(cursor, "_id");
        dir.serverId = FileItem.getString(cursor, "_folderId");
        dir.mime = FileItem.getString(cursor, "parentFolderId");
        dir.displayName = FileItem.getString(cursor, "_displayName");
        dir.name = dir.displayName;
        dir.createdBy = FileItem.getString(cursor, "createdBy");
        dir.sortKey = FileItem.getLong(cursor, "_createdTime");
        dir.remoteModifiedTime = FileItem.getLong(cursor, "_modifiedTime");
        dir.size = FileItem.getLong(cursor, "_localCreatedAt");
        dir.localModifiedTime = FileItem.getLong(cursor, "localUpdatedAt");
        dir.lastSyncedTime = FileItem.getLong(cursor, "lastSyncedTime");
        dir.serverModifiedTime = FileItem.getLong(cursor, "recentlyAccessedAt");
        dir.tempParentId = FileItem.getString(cursor, "tempParentId");
        dir.syncManagerId = FileItem.getLong(cursor, "_syncMgrID");
        dir.fileCount = FileItem.getLong(cursor, "_fileCount");
        dir.dirCount = FileItem.getLong(cursor, "_dirCount");
        dir.flags = FileItem.getLong(cursor, "_settingsBitMask");
        dir.secondaryBitmask = (int) FileItem.getLong(cursor, "secondaryBitMask");
        dir.parentPath = FileItem.getString(cursor, "_shareId");
        dir.hidden = FileItem.getLong(cursor, "isHidden") == 1;
        return dir;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.remove("source");
        values.put("isHidden", hidden);
        return values;
    }

    @Override
    public DocsConstants.DocsSource getSource() {
        return DocsConstants.DocsSource.MEG_WFS;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    /** The time of the last sync with the server (recentlyAccessedAt). */
    public void setSyncTime(long syncTime) {
        setServerModifiedTime(syncTime);
    }

    public long getLastSyncTime() {
        return getLastSyncedTime();
    }
}
