/*
 * Holds the fields shared by stored Google Drive items, with plain accessors and a few derived
 * values. Subclasses fill the protected fields directly, from the server or from a database
 * cursor. getUnifiedModifiedTime picks the later of the local and server modification times, and
 * getParentType reads the root marker from localParentId.
 */
package com.zalrenex.maas360.android.control.docstore.googledrive.dao;

import com.zalrenex.maas360.android.control.docstore.constants.SPECIAL_ITEM_TYPE;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

public class GoogleDriveItemDao {

    /**
     * No default, so itemId stays null until a database id is assigned.
     */
    protected String itemId;
    protected String serverId = "";
    protected String name = "";
    protected String displayName = "";
    protected String createdBy = "";
    protected String lastModifiedBy = "";
    protected long createdTime = 0;
    protected long lastModifiedTime = 0;
    /**
     * Without an initializer this starts at 0, like the other time fields.
     */
    protected long localCreatedTime;
    protected long localUpdatedTime = 0;
    protected long recentlyAccessedAt = 0;

    protected String shareId = "";
    protected String localParentId = "";
    protected String tempParentId = "";

    /**
     * Starts at -1, like the file subclass's download and upload manager ids.
     */
    protected long syncManagerId = -1;
    /**
     * settingsBitMask is a long while secondaryBitmask is an int that defaults to 0.
     */
    protected long settingsBitMask = 0;
    protected int secondaryBitmask;

    /**
     * Starts at -1; the file constructor sets it only from a Drive shared-with-me date or from a
     * parent date greater than 0.
     */
    protected long sharedWithMeDate = -1;
    protected String webContentLink;


    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getRecentlyAccessedAt() {
        return recentlyAccessedAt;
    }

    public void setRecentlyAccessedAt(long recentlyAccessedAt) {
        this.recentlyAccessedAt = recentlyAccessedAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public long getLocalCreatedTime() {
        return localCreatedTime;
    }

    public void setLocalCreatedTime(long localCreatedTime) {
        this.localCreatedTime = localCreatedTime;
    }

    public long getLocalUpdatedTime() {
        return localUpdatedTime;
    }

    public void setLocalUpdatedTime(long localUpdatedTime) {
        this.localUpdatedTime = localUpdatedTime;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getLocalParentId() {
        return localParentId;
    }

    public void setLocalParentId(String localParentId) {
        this.localParentId = localParentId;
    }

    public String getTempParentId() {
        return tempParentId;
    }

    public void setTempParentId(String tempParentId) {
        this.tempParentId = tempParentId;
    }

    public long getSyncManagerId() {
        return syncManagerId;
    }

    public void setSyncManagerId(long syncManagerId) {
        this.syncManagerId = syncManagerId;
    }

    public long getUnifiedModifiedTime() {
        // Returns the later of the two times; e.g. localUpdatedTime 5000 and lastModifiedTime 3000
        // give 5000, and a tie returns lastModifiedTime, which is the same value.
        return localUpdatedTime > lastModifiedTime ? localUpdatedTime : lastModifiedTime;
    }

    public long getSettingsBitMask() {
        return settingsBitMask;
    }

    public void setSettingsBitMask(long settingsBitMask) {
        this.settingsBitMask = settingsBitMask;
    }

    public int getSecondaryBitmask() {
        return secondaryBitmask;
    }

    public void setSecondaryBitmask(int secondaryBitmask) {
        this.secondaryBitmask = secondaryBitmask;
    }

    public String getWebContentLink() {
        return webContentLink;
    }

    public void setWebContentLink(String webContentLink) {
        this.webContentLink = webContentLink;
    }


    public String getItemVersion() {
        // No version is tracked at this level, so callers get null.
        return null;
    }

    public DOCUMENT_TYPE getParentType() {
        // A localParentId of "0" means the item's parent is the root of google drive,
        // which is presented as the ROOT_SITE.
        return "0".equals(localParentId) ? DOCUMENT_TYPE.ROOT_SITE : DOCUMENT_TYPE.DIR;
    }

    public long getSharedWithMeDate(){
        return sharedWithMeDate;
    }

    public SPECIAL_ITEM_TYPE getSpecialItemType(){
        // Items are treated as ordinary unless a subclass returns another type.
        return SPECIAL_ITEM_TYPE.NONE;
    }
}
