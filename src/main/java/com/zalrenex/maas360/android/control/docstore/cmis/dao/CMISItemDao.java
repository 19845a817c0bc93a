package com.zalrenex.maas360.android.control.docstore.cmis.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalrenex.maas360.android.control.docstore.constants.SPECIAL_ITEM_TYPE;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.commons.enums.Action;

/**
 * Fields and columns shared by CMIS folder and file rows (CMISDirectories, CMISFiles; the IBM
 * Connections tables have the same shape). itemId is the local row id as text, serverId the CMIS
 * object id.
 */
public abstract class CMISItemDao {

	protected String itemId;
	protected String serverId = "";
	protected String name = "";
	protected String displayName = "";
	protected String createdBy = "";
	protected long createdTime = 0;
	protected long lastModifiedTime = 0;
	protected long localCreatedTime = 0;
	protected long localUpdatedTime = 0;
	protected long lastSyncedTime = 0;
	protected long recentlyAccessedAt = 0;
	protected String shareId = "";
	/**
	 * "0" for items directly under the root share.
	 */
	protected String localParentId = "0";
	protected String tempParentId = "";
	protected long syncManagerId = -1;
	protected long settingsBitMask = 0;
	protected int secondaryBitmask = 0;

	protected CMISItemDao() {
	}

	/**
	 * Takes the server fields from a CMIS object.
	 */
	protected CMISItemDao(CmisObject object, String shareId, String localParentId) {
		this.serverId = object.getId();
		this.name = object.getName();
		this.displayName = object.getName();
		this.createdBy = object.getCreatedBy();
		this.createdTime = toMillis(object.getCreationDate());
		this.lastModifiedTime = toMillis(object.getLastModificationDate());
		this.shareId = shareId;
		this.localParentId = localParentId;
		// The same flags the other sources set for each action the server denies.
		if (object.getAllowableActions() != null && object.getAllowableActions().getAllowableActions() != null) {
			Set<Action> actions = object.getAllowableActions().getAllowableActions();
			if (!actions.contains(Action.CAN_DELETE_OBJECT)) {
				secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 1);
				secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 4);
				secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 256);
			}
			if (!actions.contains(Action.CAN_UPDATE_PROPERTIES)) {
				secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 2);
			}
		}
	}

	private static long toMillis(GregorianCalendar calendar) {
		return calendar == null ? 0 : calendar.getTimeInMillis();
	}

	/**
	 * Reads the columns every CMIS row has.
	 */
	protected void loadItemColumns(Cursor cursor) {
		itemId = cursor.getString(cursor.getColumnIndex("_id"));
		displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
		createdBy = cursor.getString(cursor.getColumnIndex("createdBy"));
		createdTime = cursor.getLong(cursor.getColumnIndex("_createdTime"));
		lastModifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
		localCreatedTime = cursor.getLong(cursor.getColumnIndex("_localCreatedAt"));
		localUpdatedTime = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));
		lastSyncedTime = cursor.getLong(cursor.getColumnIndex("lastSyncedTime"));
		recentlyAccessedAt = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
		localParentId = cursor.getString(cursor.getColumnIndex("parentFolderId"));
		tempParentId = cursor.getString(cursor.getColumnIndex("tempParentId"));
		syncManagerId = cursor.getLong(cursor.getColumnIndex("_syncMgrID"));
		settingsBitMask = cursor.getLong(cursor.getColumnIndex("_settingsBitMask"));
		secondaryBitmask = cursor.getInt(cursor.getColumnIndex("secondaryBitMask"));
		shareId = cursor.getString(cursor.getColumnIndex("_shareId"));
	}

	/**
	 * Writes the columns loadItemColumns reads, except _id.
	 */
	protected void putItemColumns(ContentValues values) {
		values.put("_displayName", displayName);
		values.put("createdBy", createdBy);
		values.put("_createdTime", createdTime);
		values.put("_modifiedTime", lastModifiedTime);
		values.put("_localCreatedAt", localCreatedTime);
		values.put("localUpdatedAt", localUpdatedTime);
		values.put("lastSyncedTime", lastSyncedTime);
		values.put("recentlyAccessedAt", recentlyAccessedAt);
		values.put("parentFolderId", localParentId);
		values.put("tempParentId", tempParentId);
		values.put("_syncMgrID", syncManagerId);
		values.put("_settingsBitMask", settingsBitMask);
		values.put("secondaryBitMask", secondaryBitmask);
		values.put("_shareId", shareId);
	}

	/**
	 * Copies the local-only fields of the stored row onto an item freshly built from the server:
	 * row id, pending move, sync manager id, local times and settings mask.
	 */
	protected void copyLocalProperties(CMISItemDao existing) {
		this.itemId = existing.itemId;
		this.tempParentId = existing.tempParentId;
		this.syncManagerId = existing.syncManagerId;
		this.localCreatedTime = existing.localCreatedTime;
		this.localUpdatedTime = existing.localUpdatedTime;
		this.recentlyAccessedAt = existing.recentlyAccessedAt;
		this.lastSyncedTime = existing.lastSyncedTime;
		this.settingsBitMask = existing.settingsBitMask;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public long getLocalId() {
		return Long.parseLong(itemId);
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

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public long getCreateTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public long getModifiedTime() {
		return lastModifiedTime;
	}

	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public long getUnifiedModifiedTime() {
		return localUpdatedTime > lastModifiedTime ? localUpdatedTime : lastModifiedTime;
	}

	public void setLocalCreatedTime(long localCreatedTime) {
		this.localCreatedTime = localCreatedTime;
	}

	public void setLocalUpdatedTime(long localUpdatedTime) {
		this.localUpdatedTime = localUpdatedTime;
	}

	public long getLastSyncedTime() {
		return lastSyncedTime;
	}

	public void setLastSyncedTime(long lastSyncedTime) {
		this.lastSyncedTime = lastSyncedTime;
	}

	public long getLastViewedTime() {
		return recentlyAccessedAt;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getRootParentId() {
		return shareId;
	}

	public String getParentId() {
		return localParentId;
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

	public long getSyncManagerId() {
		return syncManagerId;
	}

	public long getRestrictionsMask() {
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

	public DOCUMENT_TYPE getParentType() {
		// Items stored with parent "0" sit directly under the share.
		return "0".equals(localParentId) ? DOCUMENT_TYPE.SOURCE : DOCUMENT_TYPE.DIR;
	}

	public SPECIAL_ITEM_TYPE getSpecialItemType() {
		return SPECIAL_ITEM_TYPE.NONE;
	}

	public boolean isNew() {
		return false;
	}

	public List<String> getTagList() {
		return null;
	}

	public int getPublicShareCount() {
		return 0;
	}
}
