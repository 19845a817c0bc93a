package com.zalrenex.maas360.android.control.docstore.sharepoint.dao;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import unnamed.ItemType;

/**
 * Fields shared by the SharePoint rows kept in the sp provider tables (sub-sites, lists,
 * directories and files). The subclasses read and write them through loadFromCursor and
 * toContentValues.
 */
public class SpItemDao {
	protected String itemId;
	protected String name;
	protected String displayName;
	protected String serverId;
	protected String shareId;
	protected String localParentId;
	protected ItemType parentType;
	protected DocsConstants.DocsSource source;
	protected String gatewayAccessCode;
	protected long settingsBitMask;
	protected int secondaryBitmask;
	protected long lastSyncedTime;
	protected long recentlyAccessedAt;
	protected long createdTime;
	protected long lastModifiedTime;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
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

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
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

	public ItemType getParentType() {
		return parentType;
	}

	public void setParentType(ItemType parentType) {
		this.parentType = parentType;
	}

	public DocsConstants.DocsSource getSource() {
		return source;
	}

	public void setSource(DocsConstants.DocsSource source) {
		this.source = source;
	}

	public String getGatewayAccessCode() {
		return gatewayAccessCode;
	}

	public void setGatewayAccessCode(String gatewayAccessCode) {
		this.gatewayAccessCode = gatewayAccessCode;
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

	public long getLastSyncedTime() {
		return lastSyncedTime;
	}

	public void setLastSyncedTime(long lastSyncedTime) {
		this.lastSyncedTime = lastSyncedTime;
	}

	public long getRecentlyAccessedAt() {
		return recentlyAccessedAt;
	}

	public void setRecentlyAccessedAt(long recentlyAccessedAt) {
		this.recentlyAccessedAt = recentlyAccessedAt;
	}

	public long getCreatedTime() {
		return createdTime;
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
}
