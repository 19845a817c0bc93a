/*
 * Adds SharePoint location and local bookkeeping to SpItemDao: subsite, list and temporary parent
 * ids, local creation and update times, and a sync manager id. Some getters expose inherited
 * fields under other names, such as serverId as the URL and shareId as the root parent.
 * getUnifiedModifiedTime picks the later of the local and server modification times.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.dao;

import unnamed.ItemType;

public class SpFileItemDao extends SpItemDao {
	protected String localSubSiteId;
	protected String localListId;
	protected String tempParentId;
	
	protected long  localUpdatedTime=0;
	protected long  localCreatedTime=0;
	
	/**
	 * Starts at -1 until a sync is assigned.
	 */
	protected long syncManagerId = -1L;

	public void setLocalSubSiteId(String localSubSiteId) {
		this.localSubSiteId = localSubSiteId;
	}

	public String getLocalSubSiteId() {
		return localSubSiteId;
	}

	public long getSyncManagerId() {
		return syncManagerId;
	}

	public void setSyncManagerId(long syncManagerId) {
		this.syncManagerId = syncManagerId;
	}

	public String getParentId() {
		return localParentId;
	}

	@Override
	public ItemType getParentType() {
		return parentType;
	}

	public void setLocalListId(String localListId) {
		this.localListId = localListId;
	}

	public String getLocalListId() {
		return localListId;
	}
	
	public void setTempParentId(String tempParentId) {
		this.tempParentId = tempParentId;
	}

	public void setLocalCreatedTime(long localCreatedTime) {
		this.localCreatedTime = localCreatedTime;
	}

	public void setLocalUpdatedTime(long localUpdatedTime) {
		this.localUpdatedTime = localUpdatedTime;
	}

	/**
	 * The server id doubles as the item URL, matching the _fileURL column that SpFileDao writes
	 * from it.
	 */
	public String getUrl() {
		return serverId;
	}

	public String getRootParentId() {
		return shareId;
	}
	
	public long getCreateTime() {
		return createdTime;
	}
	
	public long getModifiedTime() {
		return lastModifiedTime;
	}
	
	/**
	 * Example: localUpdatedTime 1500 and lastModifiedTime 1000 give 1500; on a tie
	 * lastModifiedTime is returned, which is the same value.
	 */
	public long getUnifiedModifiedTime() {
		return (localUpdatedTime > lastModifiedTime) ? localUpdatedTime
				: lastModifiedTime;
	}
}
