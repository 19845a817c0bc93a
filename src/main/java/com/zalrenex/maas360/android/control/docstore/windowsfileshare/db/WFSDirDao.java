package com.zalrenex.maas360.android.control.docstore.windowsfileshare.db;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import java.util.List;

/**
 * Child class of WFSItemDao for a folder on a WFS (Windows File Share) server, a row of the
 * dsdirectories table.
 */
public class WFSDirDao extends WFSItemDao implements IDocsDBItem {

    private String status;

    private long dirCount = -1;

    private long fileCount = -1;

    /**
     * When the folder's content was last requested from the server, as SystemClock.elapsedRealtime.
     */
    private long lastRequestTime;

    private Uri contentUri;

    /**
     * Column order here is fixed. loadFromCursor reads by position.
     */
    public static final String DIR_PROJECTION[] = { "_id",
        "name",
        "status",
        "access_time",
        "modified_time",
        "create_time",
        "parent_folder_id",
        "path_to_reach",
        "restrict_share",
        "timestamp_created_at",
        "timestamp_updated_at",
        "shareId",
        "dir_count",
        "file_count",
        "last_request_time",
        "recently_accessed_at"
        };

    public void setStatus(String status) {
        this.status = status;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    /**
     * Builds a folder item from a row queried with DIR_PROJECTION.
     */
    public static final WFSDirDao loadFromCursor(Cursor c) {
        WFSDirDao dir = new WFSDirDao();
        dir.setUniqueLocalId(c.getLong(0));
        dir.setName(c.getString(1));
        dir.setStatus(c.getString(2));
        dir.setAccessTime(c.getLong(3));
        dir.setMTime(c.getLong(4));
        dir.setCTime(c.getLong(5));
        dir.setParentFolderId(c.getLong(6));
        dir.setPathToReach(c.getString(7));
        dir.setRestrictShare(c.getString(8));
        dir.setLocalCreatedAt(c.getLong(9));
        dir.setLocalUpdatedAt(c.getLong(10));
        dir.setParentShareId(c.getString(11));
        dir.dirCount = c.getLong(12);
        dir.fileCount = c.getLong(13);
        dir.lastRequestTime = c.getLong(14);
        dir.setRecentlyAccessAtOnDevice(c.getLong(15));
        Uri allDirsUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.docstorecommon.provider/dsdirectories");
        dir.contentUri = ContentUris.withAppendedId(allDirsUri, dir.getUniqueLocalId());
        return dir;
    }

    @Override
    public DOCUMENT_TYPE getType() {
        return DOCUMENT_TYPE.DIR;
    }

    @Override
    public String getMimeType() {
        return null;
    }

    @Override
    public String getItemId() {
        return String.valueOf(getUniqueLocalId());
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public long getLocalId() {
        return getUniqueLocalId();
    }

    @Override
    public long getChildrenCount() {
        // Both counts are -1 until the folder has been listed.
        if (dirCount < 0 && fileCount < 0) {
            return -1;
        }
        return Math.max(dirCount, 0) + Math.max(fileCount, 0);
    }

    @Override
    public long getSizeInBytes() {
        return 0;
    }

    @Override
    public String getName() {
        return getItemName();
    }

    @Override
    public long getCreateTime() {
        return getCTime();
    }

    @Override
    public long getModifiedTime() {
        return getMTime();
    }

    @Override
    public DocsConstants.Source getSource() {
        return DocsConstants.Source.WFS;
    }

    @Override
    public long getDownloadManagerId() {
        return -1;
    }

    @Override
    public long getUploadManagerId() {
        return -1;
    }

    @Override
    public long getSyncManagerId() {
        return 0;
    }

    @Override
    public String getFilePath() {
        return null;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    @Override
    public String getParentId() {
        return String.valueOf(getParentFolderId());
    }

    @Override
    public String getRootParentId() {
        return getParentShareId();
    }

    @Override
    public List<String> getTagList() {
        return null;
    }

    @Override
    public String getTempParentId() {
        return "";
    }

    @Override
    public String getDisplayName() {
        return getItemName();
    }

    @Override
    public String getServerId() {
        return null;
    }

    @Override
    public String getCreatedBy() {
        return null;
    }

    @Override
    public int getSecondaryBitmask() {
        return 0;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    @Override
    public String getItemVersion() {
        return null;
    }
}
