/*
 * Holds a document item's metadata in public mutable fields, with getters and setters. Strings
 * default to empty, and most times and ids default to -1. Several getters return fixed values
 * instead of stored state. The parent type and the unified modified time are derived from stored
 * fields.
 */
package unnamed;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.List;

public class DocsItem{
    /**
     * Unlike the other string fields it has no default, so it stays null until assigned, and
     * getLocalId depends on it.
     */
    public String itemId;
    public boolean flagged;
    public String serverId = "";
    public String name = "";
    public String displayName = "";
    public String path = "";
    public String createdBy = "";
    /**
     * Defaults to -1, as do the other times and most ids below. getUnifiedModifiedTime compares
     * raw values, so a default -1 loses to any non-negative time.
     */
    public long createTime = -1L;
    public long modifiedTime = -1L;
    public long syncTime = -1L;
    public long localModifiedTime = -1L;
    public long lastViewedTime = -1L;
    public long syncManagerId = -1L;
    public String parentId = "";
    public String tempParentId = "";
    public String rootParentId = "";
    public long restrictionsMask = 0L;
    public int secondaryBitmask = 0;
    public long downloadManagerId = -1L;
    public String itemVersion = "";

    public String getPath(){
        return path;
    }
    /**
     * Fixed at 0, so callers never get a real child count from this class.
     */
    public long getChildrenCount() {
        return 0;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDisplayName() {
        return displayName;
    }


    public String getItemId() {
        return itemId;
    }

    public long getLastViewedTime() {
        return lastViewedTime;
    }

    /**
     * Parses itemId as a decimal long, so "42" gives 42, while a null or non-numeric id makes
     * Long.parseLong throw NumberFormatException.
     */
    public long getLocalId() {
        return Long.parseLong(itemId);
    }
    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * Only the exact string "0" marks the parent as the root site. Any other value, including an
     * empty or null parentId, yields DIR.
     */
    public ItemType getParentType() {
        return "0".equals(parentId) ? ItemType.ROOT_SITE : ItemType.DIR;
    }

    public int getPublicShareCount() {
        return 0;
    }

    public long getRestrictionsMask() {
        return restrictionsMask;
    }

    public String getRootParentId() {
        return rootParentId;
    }

    public int getSecondaryBitmask() {
        return secondaryBitmask;
    }

    public String getServerId() {
        return serverId;
    }

    public DocsConstants.DocsSource getSource() {
        return DocsConstants.DocsSource.MEG_WFS;
    }

    public SpecialItemType getSpecialItemType() {
        return SpecialItemType.NONE;
    }

    public long getSyncManagerId() {
        return syncManagerId;
    }

    /**
     * Returns null rather than an empty list, so callers must check before iterating.
     */
    public List<String> getTagList() {
        return null;
    }

    public String getTempParentId() {
        return tempParentId;
    }

    /**
     * Takes the later of the local and server modification times. For example, modifiedTime 1000
     * with localModifiedTime -1 gives 1000, and a local edit at 1500 gives 1500.
     */
    public long getUnifiedModifiedTime() {
        return localModifiedTime > modifiedTime ? localModifiedTime : modifiedTime;
    }



    public void setCreateTime(long val) {
        this.createTime = val;
    }

    public void setDisplayName(String val) {
        this.displayName = val;
    }


    public void setModifiedTime(long val) {
        this.modifiedTime = val;
    }

    public void setSyncTime(long val) {
        this.syncTime = val;
    }


    public void setFlagged(boolean val) {
        this.flagged= val;
    }


    public String getServerIdValue() {
        return serverId;
    }
    public void setLocalModifiedTime(long val) {
        this.localModifiedTime = val;
    }



    public void setPath(String val) {
        this.path = val;
    }




    public String getParentIdValue() {
        return parentId;
    }

    public void setRootParentId(String val) {
        this.rootParentId = val;
    }





    public boolean isNew() {
       return false;
    }
    public void setParentId(String parentId1) {
        this.parentId = parentId1;
    }

    public void setName(String name1) {
        this.name = name1;
    }


    public void setSecondaryBitmask(int secondaryBitMask) {
       this.secondaryBitmask = secondaryBitMask;
    }

    public void setServerId(String serverId1) {
        this.serverId = serverId1;
    }

    public void setRestrictionsMask(long restrictionMask) {
        this.restrictionsMask = restrictionMask;
    }

    public long getDownloadManagerId() {
        return downloadManagerId;
    }

    public String getItemVersion() {
        return itemVersion;
    }
}
