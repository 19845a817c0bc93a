/*
 * Holds the local record of a synced item (file or folder) with its server fields, local
 * timestamps, sharing fields and bit masks, plus a few derived views. Getters and setters copy
 * values in and out without checks. getParentFolders and getServerRootParentId both parse the
 * slash-separated pathToReach string, and getTagList parses the comma-separated tags string.
 * getParentType chooses between tempParentId and parentFolderId, and getUnifiedModifiedTime picks
 * the later of the server and local modification times.
 */
package com.zalrenex.maas360.android.control.docstore.usersync.dao;

import android.text.TextUtils;

import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserSyncItemDao{

    /**
     * Captures the text after each '#' up to the next comma, so "#work,#urgent" yields "work" and
     * "urgent", and "#a#b" yields the single tag "a#b".
     */
    private static final Pattern categoriesPattern = Pattern.compile("#([^,]*)");

    protected long id = 0;
    
    protected String displayName = "";
    
    protected String description = "";
    
    /**
     * The default "/" has length 1, so getParentFolders returns an empty list for it.
     */
    protected String pathToReach = "/";

    protected long createdTime = 0;

    protected long modifiedTime = 0;

    protected long localCreatedTime = 0;
    
    protected long localUpdatedTime = 0;
    
    protected long lastSyncedTime = 0;

    protected long recentAccessedAt = 0;

    /**
     * The value "0" is the one getParentType treats as having no parent folder, which gives SOURCE
     * instead of DIR.
     */
    protected String parentFolderId = "0";

    protected long itemSize = 0;

    protected String itemVersion = "";
    
    protected int updateRequired = 1;
    
    protected boolean isNew = false;
    
    protected boolean showNotification = false;

	protected long settingsBitMask;
	
	protected String tags = "";
	
	protected String ownerId = "";
	
	protected String createUser = "";
	
	protected String tempParentId = "";
	
	protected long syncMgrId = -1;
	
	protected String maasShareId = "";
	
	protected String sharedToUserId = "";
	
	protected long shareBitmask = 0;

	protected boolean isShared = false;

	protected int secondaryBitmask;
	/**
     * Constructor
     */
    public UserSyncItemDao() {
    }

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the pathToReach
	 */
	public String getPathToReach() {
		return pathToReach;
	}


	/**
	 * @return the modifiedTime
	 */
	public long getModifiedTime() {
		return modifiedTime;
	}
	
	/**
	 * @return the localUpdatedTime
	 */
	public long getLocalUpdatedTime() {
		return localUpdatedTime;
	}

	/**
	 * @return the lastSyncedTime
	 */
	public long getLocalSyncedTime() {
		// Returns lastSyncedTime even though the getter is named for a local synced time.
		return lastSyncedTime;
	}

	/**
	 * @return the size
	 */
	public long getSize() {
		return itemSize;
	}

	/**
	 * @return the itemVersion
	 */
	public String getItemVersion() {
		return itemVersion;
	}
	
	/**
	 * @return the itemVersion
	 */
	public String getVersion() {
		return itemVersion;
	}

	public long getUnifiedModifiedTime() {
		// Takes the later of the two times, e.g. localUpdatedTime 200 and modifiedTime 150 give
		// 200, so a local edit newer than the server copy wins.
		return ((localUpdatedTime > modifiedTime)?localUpdatedTime:modifiedTime); 
	}

	public long getLastViewedTime() {
		return recentAccessedAt;
	}
	
	 /**
     * Fetches list of parents 
     * @return the parent folder ids taken from the path to reach
     */
	 public List<String> getParentFolders() {
         // Starts as a modifiable empty list, which is returned as-is for a null, empty or "/"
         // path.
         List<String> items = new ArrayList<String>();
         if (!TextUtils.isEmpty(this.pathToReach)) {
             if (this.pathToReach.length() > 1) {
                 // Drops the first and last character and splits on '/', so "/12/34/" gives ["12",
                 // "34"]. The list from Arrays.asList is fixed-size, so callers cannot add to or
                 // remove from it.
                 items = Arrays.asList(this.pathToReach.substring(1, this.pathToReach.length() - 1).split("/"));
             }
         }
         return items;
     }
	
	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param pathToReach the pathToReach to set
	 */
	public void setPathToReach(String pathToReach) {
		this.pathToReach = pathToReach;
	}

	
	/**
	 * @param modifiedTime the modifiedTime to set
	 */
	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
	
	/**
	 * @param localCreatedTime the localCreatedTime to set
	 */
	public void setLocalCreatedTime(long localCreatedTime) {
		this.localCreatedTime = localCreatedTime;
	}
	
	/**
	 * @param localUpdatedTime the localUpdatedTime to set
	 */
	public void setLocalUpdatedTime(long localUpdatedTime) {
		this.localUpdatedTime = localUpdatedTime;
	}
	
	/**
	 * @param lastSyncedTime the lastSyncedTime to set
	 */
	public void setLastSyncedTime(long lastSyncedTime) {
		this.lastSyncedTime = lastSyncedTime;
	}
		
	/**
	 * @param parentFolderId the parentFolderId to set
	 */
	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	
	/**
	 * @param itemSize the size to set
	 */
	public void setItemSize(long itemSize) {
		this.itemSize = itemSize;
	}
	
	/**
	 * @param itemVersion the itemVersion to set
	 */
	public void setItemVersion(String itemVersion) {
		this.itemVersion = itemVersion;
	}
	
	public void setUpdateRequired(int updateRequired) {
		this.updateRequired = updateRequired;
	}
	
	public List<String> getTagList(){
		List<String> preparingList = new ArrayList<String>();
		if (!TextUtils.isEmpty(tags)) {
			 Matcher matcher = categoriesPattern.matcher(tags);
			 // This pattern has exactly one group, so the check passes for every non-empty tags
			 // string.
			 if (matcher.groupCount() > 0){
				 while (matcher.find()) {
					 // Group 1 excludes the '#', and an empty segment such as "#," adds an empty
					 // string.
					 preparingList.add(matcher.group(1));
				 }
			 }
		}
		return preparingList;
		
	}

	/**
	 * @return the settingsBitMask
	 */
	public long getSettingsBitMask() {
		return settingsBitMask;
	}

	/**
	 * @param settingsBitMask the settingsBitMask to set
	 */
	public void setSettingsBitMask(long settingsBitMask) {
		this.settingsBitMask = settingsBitMask;
	}

	/**
	 * @return the isNew
	 */
	public boolean isNew() {
		return isNew;
	}

	public String getTags() {
		return tags;
	}
	
	/**
	 * @param isNew the isNew to set
	 */
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
	
	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getTempParentId() {
		return tempParentId;
	}
	
	public void setTempParentId(String tempParentId) {
		this.tempParentId = tempParentId;
	}

	public long getSyncManagerId() {
		return syncMgrId;
	}
	
	public DOCUMENT_TYPE getParentType() {
	    // A non-empty tempParentId takes precedence over parentFolderId. With tempParentId "" and
	    // parentFolderId "0" the result is SOURCE, and with tempParentId "7" it is DIR.
	    String usedParentId = !TextUtils.isEmpty(tempParentId) ? tempParentId: parentFolderId;
	    return "0".equals(usedParentId) ? DOCUMENT_TYPE.SOURCE: DOCUMENT_TYPE.DIR; 
	}

	public String getCreatedBy() {
		return createUser;
	}

	public String getServerRootParentId(){
		String docPath = this.getPathToReach();
        if (!TextUtils.isEmpty(docPath)) {
            // The leading '/' makes element 0 empty, and trailing empty strings are dropped, so
            // "/1/2/3/" splits to ["", "1", "2", "3"].
            String[] pathIds = docPath.split("/");
            if (pathIds.length >= 3) {
                // Element 2 is the second id in the path. "/1/" has only two elements, so the
                // method returns null for it.
                return pathIds[2];
            }
        }
        return null;
	}

	public String getMaasShareId() {
		return maasShareId;
	}

	public void setMaasShareId(String maasShareId) {
		this.maasShareId = maasShareId;
	}

	public String getSharedToUserId() {
		return sharedToUserId;
	}

	public void setSharedToUserId(String sharedToUserId) {
		this.sharedToUserId = sharedToUserId;
	}

	public long getShareBitmask() {
		return shareBitmask;
	}

	public void setShareBitmask(long shareBitmask) {
		this.shareBitmask = shareBitmask;
	}
	public boolean isShared() {
		return isShared;
	}

	public void setShared(boolean isShared) {
		this.isShared = isShared;
	}

	public int getSecondaryBitmask() {
		return secondaryBitmask;
	}

	public void setSecondaryBitmask(int secondaryBitmask) {
		this.secondaryBitmask = secondaryBitmask;
	}
	
}
