package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.WebdavPropstat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * File row of a gateway Windows file share (the MegWFSFiles table). The server id is the file's
 * URL on the share; the table has an isHidden column and no source column, the source being
 * always MEG_WFS.
 */
public class FileItem extends DocsFileEntry {

    public boolean hidden;

    public FileItem() {
        specialTypeOrdinal = DocsConstants.DocsSource.MEG_WFS.ordinal();
    }

    /**
     * A file of a WebDAV listing: href is its URL, parentId the local id of the listed folder. A
     * read-only file may not be renamed, moved or deleted.
     */
    public FileItem(WebdavPropstat propstat, String shareId, String parentId, String href) {
        this();
        serverId = href;
        name = nameFromUrl(href);
        displayName = DocsUtils.stripFileSuffix(name);
        mimeType = FileExtensions.getMimeType(DocsUtils.getFileExtension(name));
        parentPath = shareId;
        parentFolderId = parentId;
        if (propstat.getProp() != null && propstat.getProp().getIsreadonly() == 1) {
            secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 1);
            secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 2);
            secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 4);
        }
    }

    /** The file's URL on the share: its server id, the href of the listing. */
    @Override
    public String getUrl() {
        return serverId;
    }

    /** The last segment of the URL, decoded: ".../docs/my%20report.pdf" gives "my report.pdf". */
    static String nameFromUrl(String href) {
        String path = href;
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String last = path.substring(path.lastIndexOf('/') + 1);
        try {
            return URLDecoder.decode(last, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return last;
        }
    }

    static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    public static FileItem fromCursor(Cursor cursor) {
        FileItem entry = new FileItem();
        entry.itemId = getString(cursor, "_id");
        entry.serverId = getString(cursor, "_docId");
        entry.name = getString(cursor, "_fileName");
        entry.displayName = getString(cursor, "_displayName");
        entry.createdBy = getString(cursor, "createdBy");
        entry.sortKey = getLong(cursor, "_createdTime");
        entry.remoteModifiedTime = getLong(cursor, "_modifiedTime");
        entry.size = getLong(cursor, "_localCreatedAt");
        entry.localModifiedTime = getLong(cursor, "localUpdatedAt");
        entry.serverModifiedTime = getLong(cursor, "recentlyAccessedAt");
        entry.parentFolderId = getString(cursor, "parentFolderId");
        entry.sizeInBytes = getLong(cursor, "size");
        entry.itemVersion = getString(cursor, "version");
        entry.docType = getString(cursor, "_docType");
        entry.tempParentId = getString(cursor, "tempParentId");
        entry.localFilePath = getString(cursor, "_localFilePath");
        entry.downloadedVersion = (int) getLong(cursor, "_downloadedVersion");
        entry.viewedVersion = (int) getLong(cursor, "_viewedVersion");
        entry.mimeType = getString(cursor, "_mimeType");
        entry.downloadManagerId = getLong(cursor, "_downloadMgrID");
        entry.uploadManagerId = getLong(cursor, "_uploadMgrID");
        entry.syncManagerId = getLong(cursor, "_syncMgrID");
        entry.flags = getLong(cursor, "_settingsBitMask");
        entry.secondaryBitmask = (int) getLong(cursor, "secondaryBitMask");
        entry.parentPath = getString(cursor, "_shareId");
        entry.locallyCreated = getLong(cursor, "_locallyCreated") == 1;
        entry.localBitMask = (int) getLong(cursor, "localBitMask");
        entry.protectedFile = getLong(cursor, "_protectedFile") == 1;
        entry.favourite = getLong(cursor, "_favouriteFile") == 1;
        entry.hidden = getLong(cursor, "isHidden") == 1;
        return entry;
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

    /** A file row's mime type is its _mimeType column. */
    @Override
    public void setMimeType(String mimeType) {
        setFileMimeType(mimeType);
    }

    /** The time of the last sync with the server (recentlyAccessedAt). */
    public void setSyncTime(long syncTime) {
        setServerModifiedTime(syncTime);
    }

    public void setLocalPath(String localPath) {
        setLocalFilePath(localPath);
    }

    public void setLocal(boolean local) {
        setLocallyCreated(local);
    }
}
