/*
 * Describes one group's access to a share: its access level, read/write permission, share and
 * group identity, and user-group bits. The bits have two fields, each annotated for one format: a
 * plain string array for JSON and a list of UserGroupBits objects for XML.
 * DocsRootShare.getUserGroupBitsString checks the array first and falls back to the list.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.ListSerializationWithoutParent;
import com.zalrenex.maas360.android.webservices.annotations.SerializedName;

import java.util.List;

import unnamed.JsonName;

public class DocsSharesAccessParams {
	
	private String accessLevel;
	
	/**
	 * This field travels under the key "accessLevel1".
	 * DocsRootShare.getReadWriteAccessPermissionMap reads it per group id.
	 */
	@JsonName(value = "accessLevel1")
	@SerializedName(value = "accessLevel1")
	private String readWriteAccessPermission;
	
	/**
	 * The share id is stored as shareId but read and written under the key given here.
	 */
	@JsonName (value = "sharePointSiteId")
	@SerializedName(value = "sharePointSiteId")
	private String shareId;
	
	private String groupId;
	private String groupName;
	
	/**
	 * Only JSON fills this array, and DocsRootShare prefers it over the list when building the
	 * bits string.
	 */
	@JsonName (value="userGroupBits")
	private String[] userGroupBitsArray;
	
	@ListSerializationWithoutParent
	@SerializedName (value="userGroupBits")
	private List<UserGroupBits> userGroupBitsList;

	public String getAccessLevel() {
		return accessLevel;
	}
	
	public String getGroupId() {
		return groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public String getReadWriteAccessPermission() {
		return readWriteAccessPermission;
	}
	
	public String getShareId() {
		return shareId;
	}
	
	/**
	 * Returns the list form of the bits; note that its setter is named setUserGroupBitsList, not
	 * setUserGroupBits.
	 */
	public List<UserGroupBits> getUserGroupBits() {
		return userGroupBitsList;
	}
	
	public String[] getUserGroupBitsArray() {
		return userGroupBitsArray;
	}
	
	public void setAccessLevel(String accessLevel) {
		this.accessLevel = accessLevel;
	}
	
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public void setReadWriteAccessPermission(
			String readWriteAccessPermission) {
		this.readWriteAccessPermission = readWriteAccessPermission;
	}
	
	public void setShareId(String shareId) {
		this.shareId = shareId;
	}
	
	public void setUserGroupBitsArray(String[] userGroupBitsArray) {
		this.userGroupBitsArray = userGroupBitsArray;
	}

	public void setUserGroupBitsList(List<UserGroupBits> userGroupBitsList) {
		this.userGroupBitsList = userGroupBitsList;
	}

}
