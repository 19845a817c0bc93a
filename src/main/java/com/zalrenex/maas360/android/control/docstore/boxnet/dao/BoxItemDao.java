package com.zalrenex.maas360.android.control.docstore.boxnet.dao;

import com.zalrenex.maas360.android.control.docstore.constants.SPECIAL_ITEM_TYPE;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import java.util.List;

/**
 * Fields shared by Box items. The defaults are a "/" path, a "0" parent, and -1 for both the sync
 * manager id and the share link expiration.
 */
public class BoxItemDao {

	protected long id = 0;

	protected String displayName = "";

	protected String description = "";

	protected String pathToReach = "/";

	protected long createdTime = 0;

	protected long modifiedTime = 0;

	protected long localCreatedTime = 0;

	protected long localUpdatedTime = 0;

	protected long lastSyncedTime = 0;
	
	protected long recentAccessedAt = 0;

	/**
	 * "0" is one of the values getParentType treats as the root.
	 */
	protected String parentFolderId = "0";

	protected long itemSize = 0;

	protected String itemVersion = "";

	protected boolean showNotification;

	protected boolean isNew;

	protected String shareId = "";

	protected long settingsBitMask;

	protected String tempParentId = "";

	protected long syncMgrId = -1;
	
	protected String shareLink = "";
	
	/**
	 * Stays -1 when no expiration was read.
	 */
	protected long shareLinkExpirationTime = -1;

	/**
	 * Get id of type long ID of each item in local base
	 * 
	 */
	public long getId() {
		return id;
	}

	/**
	 * Get display name of type java.lang.String The name to display
	 * 
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Get pathToReach of type java.lang.String of type Path
	 * 
	 */
	public String getPathToReach() {
		return pathToReach;
	}

	/**
	 * Get createdTime of type long Created time of item on server side
	 * 
	 */
	public long getCreatedTime() {
		return createdTime;
	}

	/**
	 * Get modifiedTime of type long Modified time of item on server side
	 * 
	 */
	public long getModifiedTime() {
		return modifiedTime;
	}

	/**
	 * Get localSyncedTime of type long
	 * 
	 * Get the latest time when the file or folder was synced with the client
	 * side
	 * 
	 */
	public long getLocalSyncedTime() {
		return lastSyncedTime;
	}

	/**
	 * Get parentFolderId of type java.lang.String
	 * 
	 * ID of parent folder
	 * 
	 */
	public String getParentId() {
		return parentFolderId;
	}

	/**
	 * Get size of type long Returns the size of the item in bytes
	 * 
	 */
	public long getSize() {
		return itemSize;
	}

	/**
	 * Get item version of type java.lang.String Version of the file
	 * 
	 */
	public String getItemVersion() {
		return itemVersion;
	}

	/**
	 * Returns the later of the local edit and the server modification; local 2000 and server 1500
	 * give 2000. A tie returns modifiedTime.
	 */
	public long getUnifiedModifiedTime() {
		if (localUpdatedTime > modifiedTime) {
			return localUpdatedTime;
		}
		return modifiedTime;
	}

	public long getLastViewedTime() {
		return recentAccessedAt;
	}
	/**
	 * Set display name of type java.lang.String The name to display
	 * 
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Set pathToReach of type java.lang.String of type Path
	 * 
	 */
	public void setPathToReach(String pathToReach) {
		this.pathToReach = pathToReach;
	}

	/**
	 * Set createdTime of type long Created time of item on server side
	 * 
	 */
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	/**
	 * Set modifiedTime of type long Modified time of item on server side
	 * 
	 */
	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	/**
	 * Set localCreatedTime
	 * 
	 * Local created time of type long
	 * 
	 */
	public void setLocalCreatedTime(long localCreatedTime) {
		this.localCreatedTime = localCreatedTime;
	}

	/**
	 * Set localUpdatedTime
	 * 
	 * Local updated time of type long
	 * 
	 */
	public void setLocalUpdatedTime(long localUpdatedTime) {
		this.localUpdatedTime = localUpdatedTime;
	}

	/**
	 * Set parentFolderId
	 * 
	 * ID of parent folder of type java.lang.String
	 * 
	 */
	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	/**
	 * Set itemSize of type long Size of the item
	 * 
	 */
	public void setItemSize(long size) {
		this.itemSize = size;
	}

	/**
	 * Set version
	 * 
	 * Version of the item of type java.lang.String
	 * 
	 */
	public void setItemVersion(String version) {
		this.itemVersion = version;
	}

	/**
	 * Get tags assigned to the item; always null here
	 * 
	 */
	public List<String> getTagList() {

		return null;
	}

	public DOCUMENT_TYPE getParentType() {
		// shareId must not be null, since equals is called on it first. The parent is the root
		// when it equals the share id, is null, or is "0".
		if (shareId.equals(parentFolderId) || parentFolderId == null || "0".equals(parentFolderId)) {
			return DOCUMENT_TYPE.ROOT_SITE;
		} else {
			return DOCUMENT_TYPE.DIR;
		}

	}

	public String getTempParentId() {
		return tempParentId;
	}

	public void setTempParentId(String tempParentId) {
		this.tempParentId = tempParentId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public long getSyncManagerId() {
		return syncMgrId;
	}

	public void setSettingsBitMask(long settingsBitMaskValue) {
		this.settingsBitMask = settingsBitMaskValue;
	}

	public String getShareLink() {
		return shareLink;
	}

	public long getShareLinkExpirationTime() {
		return shareLinkExpirationTime;
	}

	public SPECIAL_ITEM_TYPE getSpecialItemType() {
		return SPECIAL_ITEM_TYPE.NONE;
	}

}
