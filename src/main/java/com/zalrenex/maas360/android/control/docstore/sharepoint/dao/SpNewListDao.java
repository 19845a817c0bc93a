/*
 * Holds one SharePoint list row from the newer lists table and exposes it through DocsDBItem,
 * using fields inherited from SpItemDao. loadFromCursor and toContentValues use matching column
 * names and store parentType and source as enum ordinals. getContentValuesToUpdate writes a
 * smaller set of those columns. getListUrl is a static helper that derives a list's URL from a
 * site path and an item path. Most interface getters return an inherited field directly or a fixed
 * value.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.List;

import unnamed.DocsDBItem;
import unnamed.ItemType;
import unnamed.SpecialItemType;

public class SpNewListDao extends SpItemDao implements DocsDBItem{


	/**
	 * Builds the list URL from relURL and the first path segment of listURL relative to siteUrl.
	 */
	public static String getListUrl(String siteUrl, String listURL, String relURL) {
		String url = "";
        // An empty or null listURL yields an empty string.
        if (!TextUtils.isEmpty(listURL)) {

            // The site prefix is stripped by length only, so listURL must begin with siteUrl; a
            // null or "/" site leaves listURL whole.
            if (siteUrl != null && !"/".equals(siteUrl)) {
                listURL = listURL.substring(siteUrl.length());
            }

            String itemURL;
            if (!listURL.startsWith("/")) {
                itemURL = "/" + listURL;
            } else {
                itemURL = listURL;
            }

            // paths[0] is the empty text before the leading slash, so paths[1] is the first
            // segment. For example, siteUrl "/sites/hr", listURL "/sites/hr/Shared
            // Documents/Forms/AllItems.aspx" and relURL "/sites/hr" give "/sites/hr/Shared
            // Documents".
            String[] paths = itemURL.split("/");

            // Joins relURL and the segment with exactly one slash between them.
            if (relURL.endsWith("/")) {
                url = relURL + paths[1];
            } else {
                url = relURL + "/" + paths[1];
            }
        }
        return url;
	}

	/**
	 * Reads the current row by column name; parentType and sourceType hold the enum ordinals that
	 * toContentValues writes.
	 */
	public static SpNewListDao loadFromCursor(Cursor c) {
		SpNewListDao dao = new SpNewListDao();
		dao.createdTime = c.getLong(c
				.getColumnIndex("_createdTime"));
		dao.displayName = c
				.getString(c
						.getColumnIndex("_displayName"));
		dao.gatewayAccessCode = c
				.getString(c
						.getColumnIndex("gatewayAccessCode"));
		dao.itemId = c.getString(c
				.getColumnIndex("_id"));
		dao.lastModifiedTime = c
				.getLong(c.getColumnIndex("_modifiedTime"));
		dao.localParentId = c
				.getString(c
						.getColumnIndex("parentFolderId"));
		// name and displayName both come from _displayName, so the two are identical after
		// loading.
		dao.name = c
				.getString(c
						.getColumnIndex("_displayName"));
		dao.parentType = ItemType.fromOrdinal(c
				.getInt(c.getColumnIndex("parentType")));
		dao.recentlyAccessedAt = c
				.getLong(c.getColumnIndex("recentlyAccessedAt"));
		dao.serverId = c
				.getString(c
		.getColumnIndex("serverId"));
		dao.settingsBitMask = c
				.getLong(c
						.getColumnIndex("_settingsBitMask"));
		dao.shareId = c
				.getString(c
						.getColumnIndex("shareId"));
		dao.source = DocsConstants.DocsSource.fromOrdinal(c
				.getInt(c.getColumnIndex("sourceType")));
		dao.lastSyncedTime = c.getLong(c
				.getColumnIndex("lastSyncedTime"));
		dao.secondaryBitmask = c
				.getInt(c
						.getColumnIndex("secondaryBitMask"));
		dao.createdTime = c.getLong(c
				.getColumnIndex("_createdTime"));
		dao.lastModifiedTime = c
				.getLong(c.getColumnIndex("_modifiedTime"));
		// The _id text is parsed as a long to build the row URI, so it must be numeric.
		dao.contentUri = ContentUris.withAppendedId(
				Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sp.provider/SPListsNew"),
				Long.valueOf(dao.itemId));
	    
		return dao;
	}

	private Uri contentUri;

	public Uri getContentUri() {
		return contentUri;
	}

	/**
	 * Writes fewer columns than toContentValues and leaves serverId, parent, source, shareId, sync
	 * and access times and _createdTime untouched; unlike toContentValues, it includes
	 * gatewayAccessCode.
	 */
	public ContentValues getContentValuesToUpdate() {
		ContentValues cv = new ContentValues();
		cv.put("_displayName", this.displayName);
		cv.put("gatewayAccessCode",
				this.gatewayAccessCode);
		cv.put("_settingsBitMask", this.settingsBitMask);
		cv.put("secondaryBitMask", this.secondaryBitmask);
		cv.put("_modifiedTime", lastModifiedTime);
		return cv;
	}
	
	/**
	 * Leaves itemId, name and contentUri unset; loadFromCursor fills them from a stored row.
	 */
	public SpNewListDao(String shareId, DocsConstants.DocsSource source, String gatewayAccessCode,
			String serverId, ItemType parentType, String displayName,
			long settingsBitMask, long lastSyncedTime, long recentlyAccessedAt,
			String localParentId, int secondaryBitmask, long createdTime,
			long lastModifiedTime) {
		this.shareId = shareId;
		this.source = source;
		this.gatewayAccessCode = gatewayAccessCode;
		this.serverId = serverId;
		this.parentType = parentType;
		this.displayName = displayName;
		this.settingsBitMask = settingsBitMask;
		this.lastSyncedTime = lastSyncedTime;
		this.recentlyAccessedAt = recentlyAccessedAt;
		this.localParentId = localParentId;
		this.secondaryBitmask = secondaryBitmask;
		this.createdTime = createdTime;
		this.lastModifiedTime = lastModifiedTime;
	}

	@Override
	public long getCreateTime() {
		return createdTime;
	}

	@Override
	public String getCreatedBy() {
		return null;
	}

	@Override
	public String getFilePath() {
		return null;
	}

	@Override
	public long getLastViewedTime() {
		return recentlyAccessedAt;
	}

	@Override
	public int getLocalBitMask() {
		return 0;
	}

	@Override
	public long getLocalId() {
		// The local id is the _id text read by loadFromCursor, parsed to a long.
		return Long.parseLong(itemId);
	}

	@Override
	public String getMimeType() {
		return null;
	}

	@Override
	public long getModifiedTime() {
		return lastModifiedTime;
	}

	@Override
	public String getParentId() {
		return localParentId;
	}

	@Override
	public String getTempParentId() {
		return null;
	}

	@Override
	public ItemType getParentType() {
		return parentType;
	}

	@Override
	public int getPublicShareCount() {
		return 0;
	}

	@Override
	public boolean isLocal() {
		return false;
	}

	@Override
	public boolean isNew() {
		return false;
	}

	@Override
	public long getRestrictionsMask() {
		// The stored settings bit mask serves as the restrictions mask.
		return settingsBitMask;
	}

	@Override
	public String getRootParentId() {
		return shareId;
	}

	@Override
	public int getSecondaryBitmask() {
		return secondaryBitmask;
	}

	@Override
	public String getServerId() {
		return serverId;
	}

	@Override
	public long getSizeInBytes() {
		return 0;
	}

	@Override
	public SpecialItemType getSpecialItemType() {
		return SpecialItemType.NONE;
	}

	@Override
	public ItemType getType() {
		return ItemType.LIST;
	}

	@Override
	public long getUnifiedModifiedTime() {
		return lastModifiedTime;
	}

	@Override
	public String getUrl() {
		// Returns serverId as the URL, the same value that getServerId gives.
		return serverId;
	}

	@Override
	public String getItemVersion() {
		return null;
	}

	@Override
	public long getChildrenCount() {
		return 0;
	}

	@Override
	public long getDownloadManagerId() {
		// Lists report -1 for their download, sync and upload manager ids, where SpListItemDao
		// uses 0 for upload and sync.
		return -1L;
	}

	@Override
	public long getSyncManagerId() {
		return -1L;
	}

	@Override
	public long getUploadManagerId() {
		return -1L;
	}

	@Override
	public List<String> getTagList() {
		return null;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isFavourite() {
		return false;
	}

	@Override
	public boolean isProtected() {
		return false;
	}

	/**
	 * Builds the full row for an insert; it omits _id and gatewayAccessCode. parentType and source
	 * must be set, because their ordinals are written.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("serverId", this.serverId);
		cv.put("_displayName", this.displayName);
		cv.put("parentFolderId", this.localParentId);
		cv.put("parentType", this.parentType.ordinal());
		cv.put("lastSyncedTime", lastSyncedTime);
		cv.put("recentlyAccessedAt", this.recentlyAccessedAt);
		cv.put("_settingsBitMask", this.settingsBitMask);
		cv.put("sourceType", this.source.ordinal());
		cv.put("shareId", this.shareId);
		cv.put("secondaryBitMask", this.secondaryBitmask);
		cv.put("_createdTime", createdTime);
		cv.put("_modifiedTime", lastModifiedTime);
		return cv;
	}
	
	public SpNewListDao() {
		
	}

}
