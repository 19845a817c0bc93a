/*
 * Holds one item's metadata as public mutable fields with getters and setters, adding path,
 * root-parent and file columns. Two separate sync manager fields exist: getRawSyncManagerId reads
 * syncManagerId, while getSyncManagerId reads syncManagerIdValue. Parent type and unified modified
 * time are derived from stored fields rather than read directly.
 */
package unnamed;

public class ItemRecord {

   /**
    * itemId has no default and stays null until setItemId is called.
    */
   public String itemId;
   public long modifiedTime;
   public int secondaryBitmask;
   public String path = "";
   public String serverId = "";
   public String displayName = "";
   public String createdBy = "";
   public long createTime = 0L;
   public long localModifiedTime = 0L;
   public long lastViewedTime = 0L;
   public String parentPath = "";
   public String tempPath = "";
   public long unifiedModifiedTime = 0L;
   public long syncManagerId = 0L;
   public String rootParentName= "";
   public String parentId = "";
   public String rootParentId = "";
   /**
    * Defaults to -1 while syncManagerId defaults to 0, so the two getters disagree on a fresh
    * record.
    */
   public long syncManagerIdValue = -1L;
   public long restrictionsMask = 0L;
   // The OneDrive record columns (OneDriveFiles / OneDriveDirectories).
   public String tempParentId = "";
   public long localCreatedAt = 0L;
   public long localUpdatedAt = 0L;
   public long sizeInBytes = 0L;
   public String webUrl = "";
   public String eTag = "";
   public String cTag = "";

   public void setPath(String path) {
      this.path = path;
   }

   public void setParentPath(String parentPath) {
      this.parentPath = parentPath;
   }

   public void setTempPath(String tempPath) {
      this.tempPath = tempPath;
   }

   public long getModifiedTime() {
      return modifiedTime;
   }

   public String getParentId() {
      return parentId;
   }

   public long getRawSyncManagerId() {
      return syncManagerId;
   }

   public String getRootParentId() {
      return rootParentId;
   }

   public long getStoredUnifiedModifiedTime() {
      return unifiedModifiedTime;
   }

   public long getCreateTime() {
      return createTime;
   }

   public long getLocalModifiedTime() {
      return localModifiedTime;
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

   /**
    * Always returns null, because no version is stored in this record.
    */
   public String getItemVersion() {
      return null;
   }
   public ItemType getParentType() {
      // rootParentName.equals(parentId) runs first, so a null parentId yields false there and then
      // reaches the null check, which gives ROOT_SITE. A parentId equal to the root parent's name
      // or to the string "0" also counts as root, and anything else is DIR.
      return rootParentName.equals(parentId) || parentId == null || "0".equals(parentId) ? ItemType.ROOT_SITE : ItemType.DIR;
   }
   public int getSecondaryBitmask() {
      return secondaryBitmask;
   }

   public String getServerId() {
      return serverId;
   }
   public SpecialItemType getSpecialItemType() {
      return SpecialItemType.NONE;
   }

   public long getSyncManagerId() {
      return syncManagerIdValue;
   }

   /**
    * Returns the larger of the stored unified time and the local modified time. For example,
    * stored 500 with local 700 gives 700, while getStoredUnifiedModifiedTime still returns 500.
    */
   public long getUnifiedModifiedTime() {
      return unifiedModifiedTime > localModifiedTime ? unifiedModifiedTime : localModifiedTime;
   }
   public long getRestrictionsMask() {
      return restrictionsMask;
   }
   public String getRootParentName() {
      return rootParentName;
   }

   public long getLastViewedTime() {
      return lastViewedTime;
   }

   public String getPath() {
      return path;
   }

   public String getParentPath() {
      return parentPath;
   }

   public String getTempPath() {
      return tempPath;
   }


   public void setDisplayName(String in) {
      displayName = in;
   }
   public void setItemId(String in) {
      itemId = in;
   }


   public void setModifiedTime(long in) {
      modifiedTime = in;
   }

   public void setParentId(String parentId) {
      this.parentId = parentId;
   }


   /**
    * Writes syncManagerId, the field read by getRawSyncManagerId, not the one getSyncManagerId
    * returns; setSyncManagerIdValue sets that one.
    */
   public void setSyncManagerId(long syncMgrId) {
      syncManagerId = syncMgrId;
   }



   public void setRootParentId(String name) {
      this.rootParentId = name;
   }

   public void setUnifiedModifiedTime(long unifiedModifiedTime) {
      this.unifiedModifiedTime = unifiedModifiedTime;
   }
   public void setSecondaryBitmask(int sBitMask) {
      this.secondaryBitmask = sBitMask;
   }

   public void setCreateTime(long createTime) {
      this.createTime = createTime;
   }

   public void setLastViewedTime(long lastViewedTime) {
      this.lastViewedTime = lastViewedTime;
   }

   public void setServerId(String serverId) {
      this.serverId = serverId;
   }
   public void setLocalModifiedTime(long localModifiedTime){
      this.localModifiedTime = localModifiedTime;
   }
   public void setRestrictionsMask(long restrictionsMask) {
      this.restrictionsMask = restrictionsMask;
   }

   public void setRootParentName(String rootParentName) {
      this.rootParentName = rootParentName;
   }
   public void setCreatedBy(String createdBy) {
      this.createdBy = createdBy;
   }

   public void setSyncManagerIdValue(long syncManagerIdValue) {
      this.syncManagerIdValue = syncManagerIdValue;
   }
}
