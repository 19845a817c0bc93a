/*
 * Holds one WFS file row from the local docs database and presents it through IDocsDBItem.
 * loadFromCursor is the only shown way to fill it. It reads a cursor queried with FILE_PROJECTION
 * by column index. It fills the shared fields inherited from WFSItemDao plus the file-specific
 * local path, status and download id, and builds a content Uri from the row id. The interface
 * getters then map those fields to the docs model and return fixed values for things this source
 * does not track, such as tags, server id or sync manager id.
 */
package com.zalrenex.maas360.android.control.docstore.windowsfileshare.db;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.downloads.model.DownloadInfo;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Child class of WFSItemDao represents data related to WFS(Windows File Share)
 * item of type File(File on WFS Server) used to interact with database .
 * 
 *
 */
public class WFSFileDao extends WFSItemDao implements IDocsDBItem {


    /**
     * Local path of the file's copy. It comes from the file_url column, or from the download
     * manager when that column is empty and a positive download id exists, and getFilePath returns
     * it.
     */
    private String localUrl;
    
    private String mimeType;
    
    private long size;
    
    /**
     * Raw value of the status column, stored as read.
     */
    private String status;
    
    /**
     * Content Uri is local content uri 
     */
    private Uri contentUri;

    
    
    /*
     * Its the download Manager id generated, when the file is downloaded in the DOWNLOAD MANAGER
     */
    private long downloadManagerId = 0;
    
    /**
     * Filled from the reporting_action_time column when the row is loaded.
     */
    private long reportingActionTime;

    private long uploadMngrId;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
    
    public void setDownloadManagerId(long downloadManagerId) {
        this.downloadManagerId = downloadManagerId;
    }
    /**
     * loadFromCursor reads columns by position, so this order must match its indexes 0 to 16;
     * inserting or reordering names here shifts every field it fills.
     */
    public static final String FILE_PROJECTION[] = { "_id",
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
        "file_url",
        "shareId",
        "source",
        "dmgr_id",
        "recently_accessed_at",
        "reporting_action_time"
        };

    @Override
    public DOCUMENT_TYPE getType() {
        return DOCUMENT_TYPE.FILE;
    }

    @Override
    public String getMimeType() {
        return mimeType;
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

    /**
     * A file has no children, so -1 is returned instead of a count.
     */
    @Override
    public long getChildrenCount() {
        return -1;
    }

    @Override
    public long getSizeInBytes() {
        return size;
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
        return downloadManagerId;
    }

    @Override
    public long getUploadManagerId() {
        return uploadMngrId;
    }

    @Override
    public long getSyncManagerId() {
        return 0;
    }

    @Override
    public String getFilePath() {
        return localUrl;
    }

    /**
     * Expects a cursor already positioned on a row queried with FILE_PROJECTION, and it never
     * moves the cursor; each field is read by its index in that projection.
     */
    public static final WFSFileDao loadFromCursor(Cursor c) {
        WFSFileDao cc = new WFSFileDao();
        cc.setUniqueLocalId(c.getLong(0));
        cc.setName(c.getString(1));
        cc.setStatus(c.getString(2));
        cc.setAccessTime(c.getLong(3));
        cc.setMTime(c.getLong(4));
        cc.setCTime(c.getLong(5));
        cc.setParentFolderId(c.getLong(6));
        cc.setPathToReach(c.getString(7));
        cc.setRestrictShare(c.getString(8));
        cc.setLocalCreatedAt(c.getLong(9));
        cc.setLocalUpdatedAt(c.getLong(10));
        cc.setLocalUrl(c.getString(11));
        cc.setParentShareId(c.getString(12));
        Long taskId = c.getLong(14);
        if(taskId == null ){
            cc.setDownloadManagerId(0);
        }else{
            cc.setDownloadManagerId(taskId);
            // The download manager is asked for the path only when the download id is positive and
            // file_url gave no path. For example, dmgr_id 42 with an empty file_url takes localUrl
            // from the info for task 42, and localUrl stays empty if that info is null.
            if(taskId > 0 && TextUtils.isEmpty(cc.getFilePath())){
                DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(taskId);
                if(downloadInfo != null){
                    cc.setLocalUrl(downloadInfo.getFilePath());
                }
            }
        }
        cc.setRecentlyAccessAtOnDevice(c.getLong(15));
        cc.setReportingActionTime(c.getLong(16));
        // The row id is appended to this provider Uri, so row 7 yields .../dsfiles/7 as the item's
        // content Uri.
        Uri allfilesUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.docstorecommon.provider/dsfiles");
        cc.contentUri = ContentUris.withAppendedId(allfilesUri, cc.getUniqueLocalId());
        return cc;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    /**
     * The parent folder id as text; an item whose folder id is 0 gives "0".
     */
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

    /**
     * Strips only the last extension: report.pdf gives report and archive.tar.gz gives
     * archive.tar.
     */
    @Override
    public String getDisplayName() {
        String fileName = getItemName();
        return FilenameUtils.removeExtension(fileName);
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
    
    public void setReportingActionTime(long value){
        this.reportingActionTime = value;
    }

    @Override
    public String getItemVersion() {
        return null;
    }
    

}
