package com.zalrenex.maas360.android.control.docstore.windowsfileshare.db;

import com.zalrenex.maas360.android.control.docstore.constants.SPECIAL_ITEM_TYPE;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

/**
 * Parent class contains common data related to WFS(Windows File Share) items of type File or
 * Directory database item.
 * 
 * This class support to interact with database .
 * 
 *
 */
public class WFSItemDao {
    /**
     * Database Item Id
     */
    private long uniqueLocalId;

    /**
     * Dir / File name under a unique path
     */
    private String name;

    /**
     * Access time of the Item
     */
    private long accessTime;

    /**
     * Time of Creation of the File / Directory
     */
    private long cTime;

    /**
     * Time when modified on the server
     */
    private long mTime;

    /**
     * Id of the parent folder where this File / Directory resides
     */
    private long parentFolderId;

    /**
     * Unique path of File / Directory , used to identify
     */
    private String pathToReach;

    /**
     * Share restriction of this File / Directory
     * <ul>
     * <li>yes : Export restricted</li>
     * <li>WORK_PLACE_SETTINGS : Workplace settings enforced</li>
     * </ul>
     */ 
    private String restrictShare;
    
    /**
     * Row creation time on the device, from timestamp_created_at, not the server ctime.
     */
    private long localCreatedAt;
    
    /**
     * Share the item belongs to. WFSFileDao also returns it as the root parent id.
     */
    private String parentShareId;
    
    /**
     * Last time the item was opened on the device; returned by getLastViewedTime.
     */
    private long recentlyAccessAtOnDevice;
    
    /**
     * Row update time on the device, from timestamp_updated_at.
     */
    private long localUpdatedAt;

    /**
     * @return the parentShareId
     */
    public String getParentShareId() {
        return parentShareId;
    }

    /**
     * @param parentShareId the parentShareId to set
     */
    public void setParentShareId(String parentShareId) {
        this.parentShareId = parentShareId;
    }

    /**
     * @return the name
     */
    public String getItemName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the pathIndex
     */
    public long getUniqueLocalId() {
        return uniqueLocalId;
    }

    /**
     * @param pathIndex
     *            the pathIndex to set
     */
    public void setUniqueLocalId(long pathIndex) {
        this.uniqueLocalId = pathIndex;
    }



    /**
     * @return the aTime
     */
    public long getATime() {
        return accessTime;
    }

    /**
     * @param aTime
     *            the aTime to set
     */
    public void setAccessTime(long aTime) {
        this.accessTime = aTime;
    }

    /**
     * @return the cTime
     */
    public long getCTime() {
        return cTime;
    }

    /**
     * @param cTime
     *            the cTime to set
     */
    public void setCTime(long cTime) {
        this.cTime = cTime;
    }

    /**
     * @return the mTime
     */
    public long getMTime() {
        return mTime;
    }

    /**
     * @param mTime
     *            the mTime to set
     */
    public void setMTime(long mTime) {
        this.mTime = mTime;
    }


    public long getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(long parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public long getLocalCreatedAt() {
        return localCreatedAt;
    }

    public void setLocalCreatedAt(long createdAt) {
        this.localCreatedAt = createdAt;
    }
    
    public void setLocalUpdatedAt(long localUpdatedAt){
        this.localUpdatedAt = localUpdatedAt;
    }
    
    public String getPathToReach() {
        return pathToReach;
    }

    
    public void setPathToReach(String uniquePath) {
        this.pathToReach = uniquePath;
    }
    
    public void setRestrictShare(String restrictShare) {
        this.restrictShare = restrictShare;
    }

    /**
     * The unified modified time is the server mtime; no device timestamp is involved.
     */
    public long getUnifiedModifiedTime() {
        return mTime;
    } 
    public long getLastViewedTime() {
        return recentlyAccessAtOnDevice;
    }
    public long getRestrictionsMask() {
        // Exact, case-sensitive match with the literal on the left, so a null restrictShare gives
        // 0. "yes" maps to the export flag, "WORK_PLACE_SETTINGS" to the workplace flag, and any
        // other value to 0. The two flags are never combined.
        return "yes".equals(restrictShare) ? Share.FLAG_RESTRICT_EXPORT : 
                "WORK_PLACE_SETTINGS".equals(restrictShare) ? Share.FLAG_ENFORCE_WORKPLACE_SETTING : 0;
    }

    public DOCUMENT_TYPE getParentType() {
        // A parent folder id of 0 marks an item directly under the share root. Any other id,
        // negative ones included, is treated as a directory.
        return "0".equals(String.valueOf(parentFolderId)) || String.valueOf(parentFolderId) == null ? DOCUMENT_TYPE.ROOT_SITE : DOCUMENT_TYPE.DIR ;
    }

    public void setRecentlyAccessAtOnDevice(long value) {
        this.recentlyAccessAtOnDevice = value;   
    }
    public SPECIAL_ITEM_TYPE getSpecialItemType() {
        return SPECIAL_ITEM_TYPE.NONE;
    }

}
