package com.zalrenex.maas360.android.control.docstore.localdocs.dao;

import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.constants.SPECIAL_ITEM_TYPE;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The LocalDocsItemDao will be the base class for representing the dao for all
 * the tables which will represent an entity in our sqlite database for local
 * docs feature.
 */
public class LocalDocsItemDao {

	/**
	 * This pattern is used to get the individual '#'-prefixed elements from
	 * the given comma separated categories list.
	 */
	private static final Pattern categoriesPattern = Pattern.compile("#([^,]*)");

	/**
	 * This is the id, which will be global unique for the table.
	 */
	protected long id = 0;

	/**
	 * The name which I have to be displaying my user.
	 */
	protected String displayName = "";

	/**
	 * This will be the description of the item.
	 */
	protected String description = "";

	/**
	 * This gives me the path which I have to cross to reach to this item.
	 */
	protected String pathToReach = "/";

	/**
	 * This will keep a track for creation time for this item.
	 */
	protected long createdTime = 0;

	/**
	 * Modified time of this item.
	 */
	protected long modifiedTime = 0;

	/**
	 * This will keep a track for creation time for this item on local.
	 */
	protected long localCreatedTime = 0;

	/**
	 * Last time when my local copy was updated.
	 */
	protected long localUpdatedTime = 0;

	/**
	 * Time when this particular file or directory was last synced.
	 */
	protected long lastSyncedTime = 0;

	/**
	 * The time when this item was last viewed by the user.
	 */
	protected long recentAccessedAt = 0;

	/**
	 * This will tell the parent folder's id, where this document resides.
	 */
	protected String parentFolderId = "0";

	/**
	 * This will be the size of the item in bytes.
	 */
	protected long itemSize = 0;

	/**
	 * This will be the version of the item.
	 */
	protected String itemVersion = "";

	/**
	 * Whether this item needs an update.
	 */
	protected int updateRequired = 1;

	/**
	 * Whether the user should be notified of a change to this item.
	 */
	protected boolean showNotification = false;

	/**
	 * List of '#'-prefixed, comma separated categories associated with this
	 * item. This field may be empty.
	 */
	protected String tags = "";

	/**
	 * This will represent the user id of the owner of this docs item.
	 */
	protected String ownerId = "";

	/**
	 * Bit mask of the settings related to this item.
	 */
	protected long settingsBitMask = BitMaskUtils.setBit(0,
			Share.FLAG_ENFORCE_WORKPLACE_SETTING);

	/**
	 * The text used to display the creator of the item to the end user.
	 */
	protected String createdBy;

	/**
	 * Constructor.
	 */
	public LocalDocsItemDao() {
		// Resolves the "created by me" label through the application context, so any local item
		// can only be built once that context is available.
		Context context = MaaS360DocsApplication.getApplication();
		this.createdBy = context.getResources().getString(
				R.string.created_by_me);
	}

	public long getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public String getItemVersion() {
		return itemVersion;
	}

	public long getUnifiedModifiedTime() {
		// Local items use the local update time, not modifiedTime, as their unified modified time.
		return localUpdatedTime;
	}

	public long getLastViewedTime() {
		return recentAccessedAt;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public void setLocalCreatedTime(long localCreatedTime) {
		this.localCreatedTime = localCreatedTime;
	}

	public void setLocalUpdatedTime(long localUpdatedTime) {
		this.localUpdatedTime = localUpdatedTime;
	}

	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	public void setItemSize(long itemSize) {
		this.itemSize = itemSize;
	}

	/**
	 * Will give me list of categories associated with this item.
	 */
	public List<String> getTagList() {
		List<String> preparingList = new ArrayList<String>();
		if (!TextUtils.isEmpty(tags)) {
			// Each '#' starts a tag that runs up to the next comma. "#work,#urgent" gives [work,
			// urgent], and "#a,b,#c" gives [a, c] because b has no '#'. "#a#b" gives the single
			// tag "a#b". An empty or null tags string gives an empty list.
			Matcher matcher = categoriesPattern.matcher(tags);
			if (matcher.groupCount() > 0) {
				while (matcher.find()) {
					preparingList.add(matcher.group(1));
				}
			}
		}
		return preparingList;
	}

	/**
	 * @return the original bit mask, representing the enabled and disabled
	 *         settings related to this item.
	 */
	public long getSettingsBitMask() {
		return settingsBitMask;
	}

	/**
	 * Local items have no temporary parent id.
	 */
	public String getTempParentId() {
		return "";
	}

	public long getSyncManagerId() {
		// The base class always reports -1, meaning no sync manager entry.
		return -1;
	}

	/**
	 * Items whose parent is "0" sit directly under the source; all others are
	 * inside a directory.
	 */
	public DOCUMENT_TYPE getParentType() {
		// The comparison is written as "0".equals(...), so a null parentFolderId yields DIR rather
		// than throwing.
		return "0".equals(parentFolderId) ? DOCUMENT_TYPE.SOURCE
				: DOCUMENT_TYPE.DIR;
	}

	/**
	 * @return the createdBy
	 */
	public String getCreatedBy() {
		return createdBy;
	}

	/**
	 * @param settingsBitMask
	 *            the settingsBitMask to set
	 */
	public void setSettingsBitMask(long settingsBitMask) {
		this.settingsBitMask = settingsBitMask;
	}

	public SPECIAL_ITEM_TYPE getSpecialItemType() {
		return SPECIAL_ITEM_TYPE.NONE;
	}
}
