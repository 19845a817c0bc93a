package com.zalrenex.maas360.android.control.docstore.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.Source;
import com.zalrenex.maas360.android.control.docstore.constants.ItemLocation;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadManager;
import unnamed.DownloadStatus;
import unnamed.StringResourceIds;

/**
 * Representation of a docs item which will be shown in the UI.
 */
public class DocsUIItem extends DocsLightUIItem {

	/**
	 * The parent id of this item.
	 */
	public String parentId;

	/**
	 * The root parent of all the items present in this hierarchy
	 */
	public String rootParentId;

	/**
	 * The type of the parent.
	 */
	public DOCUMENT_TYPE parentType;

	/**
	 * The boolean property implies whether this item resides on the device or
	 * not.
	 */
	public boolean cached;

	/**
	 * The last sync time of this item.
	 */
	public long lastSyncTime;

	/**
	 * The file size of this item.
	 */
	public long fileSize;

	/**
	 * The time at which this item was last modified.
	 */
	public long modifiedTime;

	/**
	 * The requestId on underlying download manager. Whenever its value is
	 * greater than 0, this implies that the item has been enqueued for download.
	 */
	public long downloadMgrId;

	/**
	 * The requestId on upload manager.
	 */
	public long uploadMgrId;

	/**
	 * The request id of sync manager.
	 */
	public long syncMgrId;

	/**
	 * The mime type of the file.
	 */
	public String mimeType;

	/**
	 * The revision of the file.
	 */
	public long revision;

	/**
	 * Defines whether this item is readOnly. Default value is false.
	 */
	public boolean readOnly;

	/**
	 * A boolean attribute to define that this item has been starred by the
	 * user. Default value is false.
	 */
	public boolean starred;

	/**
	 * The version time of the item.
	 */
	public long versionTime;

	/**
	 * List of tags that a user has applied to the item.
	 */
	public List<String> tags = new ArrayList<String>();

	/**
	 * The sort order of this item.
	 */
	public int sortOrder = -1;

	/**
	 * The title of the item.
	 */
	public String title;

	/**
	 * The tag of this item.
	 */
	public String tag;
	
	/**
	 * The secondary bitmask of the item integer 
	 */
	public int secondaryBitmask;

	/**
	 * The boolean attribute to signify whether this item is marked as offline
	 * available or not
	 */
	public boolean offlineAvailable;

	/**
	 * The description of the item.
	 */
	public String description;

	/**
	 * The location of this item.
	 */
	public ItemLocation location;

	/**
	 * The uri of this item.
	 */
	public Uri uri;

	/**
	 * The path of this item
	 */
	public String path;

	/**
	 * Reads the layout written by this class's writeToParcel, not the parent's. Both layouts start
	 * with id, name, type and source but diverge after that, so a parcel from one class cannot be
	 * read as the other. Field initializers, such as the empty tags list and sortOrder -1, have
	 * already run at this point.
	 */
	public DocsUIItem(Parcel source) {
		readFromParcelFields(source);
	}

	public DocsUIItem() {
		super();
		// Only the no-arg constructor sets this default. The parcel constructor takes location
		// from the parcel.
		location = ItemLocation.NONE;
	}

	/**
	 * Must stay in step with writeToParcel entry for entry, because one missing or reordered read
	 * shifts every later field. readOnly, starred, offlineAvailable and sortOrder are not in the
	 * parcel, so a copy gets false, false, false and -1.
	 */
	private void readFromParcelFields(Parcel parcel) {
		setItemId(parcel.readString());
		setItemName(parcel.readString());
		setItemType(DOCUMENT_TYPE.valueOf(parcel.readString()));
		setSource(Source.valueOf(parcel.readString()));
		parentId = parcel.readString();
		rootParentId = parcel.readString();
		parentType = DOCUMENT_TYPE.valueOf(parcel.readString());
		// cached travels as the string "true" or "false". Boolean.valueOf gives false for anything
		// other than "true", ignoring case.
		cached = Boolean.valueOf(parcel.readString());
		lastSyncTime = parcel.readLong();
		fileSize = parcel.readLong();
		modifiedTime = parcel.readLong();
		downloadMgrId = parcel.readLong();
		uploadMgrId = parcel.readLong();
		syncMgrId = parcel.readLong();
		mimeType = parcel.readString();
		revision = parcel.readLong();
		long docProp = parcel.readLong();
		setRestrictionBitmask(docProp);
		versionTime = parcel.readLong();
		// Fills the list that the field initializer already created, so it is not null here.
		parcel.readStringList(tags);
		title = parcel.readString();
		tag = parcel.readString();
		secondaryBitmask = parcel.readInt();
		description = parcel.readString();
		location = ItemLocation.valueOf(parcel.readString());
		// Parses the string written by uri.toString(), so uri must be non-null on the writing
		// side.
		uri = Uri.parse(parcel.readString());
		path = parcel.readString();
		localBitmask = parcel.readInt();
	}

	/**
	 * @return the mimeType
	 */
	public String getMimeType() {
		return mimeType;
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(ItemLocation location) {
		this.location = location;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param syncMgrId the syncMgrId to set
	 */
	public void setSyncMgrId(long syncMgrId) {
		this.syncMgrId = syncMgrId;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param tags the tags to set
	 */
	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	/**
	 * @return the versionTime
	 */
	public long getVersionTime() {
		return versionTime;
	}

	/**
	 * @return the uri
	 */
	public Uri getUri() {
		return uri;
	}

	public final String getOthersTag() {
		// Requires the application instance to exist. The text is resolved from the current
		// resources, so it follows the device locale.
		return MaaS360DocsApplication.getInstance().getResources().getString(StringResourceIds.others_tag);
	}

	/**
	 * @param fileSize the fileSize to set
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * @return the files path on device file system
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param uploadMgrId the uploadMgrId to set
	 */
	public void setUploadMgrId(long uploadMgrId) {
		this.uploadMgrId = uploadMgrId;
	}

	/**
	 * @return the parentId
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * @return the parentType
	 */
	public DOCUMENT_TYPE getParentType() {
		return parentType;
	}

	/**
	 * @return the rootParentId
	 */
	public String getRootParentId() {
		return rootParentId;
	}

	/**
	 * @return the secondaryBitmask
	 */
	public int getSecondaryBitmask() {
		return secondaryBitmask;
	}

	/**
	 * @return the sort order
	 */
	public int getSortOrder() {
		return sortOrder;
	}

	/**
	 * @return the modifiedTime
	 */
	public long getModifiedTime() {
		return modifiedTime;
	}

	/**
	 * @return the location
	 */
	public ItemLocation getLocation() {
		return location;
	}

	/**
	 * @return the syncMgrId
	 */
	public long getSyncMgrId() {
		return syncMgrId;
	}

	/**
	 * @return the tags
	 */
	public List<String> getTags() {
		// Null or empty tags are replaced by a single "others" tag, and the list is changed in
		// place, so reading tags alters the item. For example, [] becomes [others].
		if (tags == null) {
			tags = new ArrayList<String>();
			tags.add(getOthersTag());
		} else if (tags.size() == 0) {
			tags.add(getOthersTag());
		}
		return tags;
	}

	/**
	 * @return the fileSize
	 */
	public long getFileSize() {
		return fileSize;
	}

	/**
	 * The time the user last opened this item (0 if never). Not parcelled.
	 */
	public long lastViewed;

	public long getLastViewed() {
		return lastViewed;
	}

	/**
	 * @return The file size, as the sort and info code names it
	 */
	public long getSize() {
		return fileSize;
	}

	/**
	 * @return The modified time, as the sort and info code names it
	 */
	public long getUpdateDate() {
		return modifiedTime;
	}

	/**
	 * @return the uploadMgrId
	 */
	public long getUploadMgrId() {
		return uploadMgrId;
	}

	/**
	 * @return whether doc is revisioned or not.
	 */
	public boolean hasRevision() {
		// Only a positive revision counts, so zero and negative values both mean no revision.
		if (revision > 0) {
			return true;
		}
		return false;
	}

	public boolean isFolder() {
		return DOCUMENT_TYPE.DIR.equals(getItemType());
	}

	/**
	 * @return whether the download of this item has completed
	 */
	public boolean isDownloadComplete() {
		// A downloadMgrId of zero or less means the item was never enqueued, so the download
		// manager is not consulted.
		if (downloadMgrId > 0) {
			if (DownloadManager.getInstance().getStatus(downloadMgrId) == DownloadStatus.COMPLETE) {
				return true;
			}
		}
		return false;
	}

	public boolean isDummy() {
		return DOCUMENT_TYPE.DUMMY.equals(getItemType());
	}

	/**
	 * @return the readOnly
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isFile() {
		return DOCUMENT_TYPE.FILE.equals(getItemType());
	}

	public boolean isHeader() {
		return DOCUMENT_TYPE.HEADER.equals(getItemType());
	}

	/**
	 * @return the starred
	 */
	public boolean isStarred() {
		return starred;
	}

	public boolean isList() {
		return DOCUMENT_TYPE.LIST.equals(getItemType());
	}

	/**
	 * @return whether the location of this item is local
	 */
	public boolean isLocal() {
		return location == ItemLocation.IS_LOCAL;
	}

	/**
	 * @return the offlineAvailable
	 */
	public boolean isOfflineAvailable() {
		return offlineAvailable;
	}

	/**
	 * @return whether this item is a root site
	 */
	public boolean isRootSite() {
		return DOCUMENT_TYPE.ROOT_SITE.equals(getItemType());
	}

	/**
	 * @return whether this item is in a shared folder
	 */
	public boolean isSharedFolder() {
		return location == ItemLocation.SHARED_FOLDER;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so only an object of the same runtime class can be equal.
		// Compares the same three fields that hashCode hashes.
		if (getClass() != obj.getClass()) {
			return false;
		}
		DocsLightUIItem other = (DocsUIItem) obj;
		if (!getItemId().equals(other.getItemId())) {
			return false;
		}
		if (getItemType() != other.getItemType()) {
			return false;
		}
		if (getSource() != other.getSource()) {
			return false;
		}
		return true;
	}

	public boolean isSite() {
		return DOCUMENT_TYPE.SITE.equals(getItemType());
	}

	public boolean isSource() {
		return DOCUMENT_TYPE.SOURCE.equals(getItemType());
	}

	/**
	 * @param lastSyncTime the lastSyncTime to set
	 */
	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getItemId() == null) ? 0 : getItemId().hashCode());
		result = prime * result + ((getSource() == null) ? 0 : getSource().hashCode());
		result = prime * result + ((getItemType() == null) ? 0 : getItemType().hashCode());
		return result;
	}

	/**
	 * @param tag the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @param downloadMgrId the downloadMgrId to set
	 */
	public void setDownloadMgrId(long downloadMgrId) {
		this.downloadMgrId = downloadMgrId;
	}

	/**
	 * @param readOnly the readOnly to set
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * @param mimeType the mimeType to set
	 */
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * @param starred the starred to set
	 */
	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param versionTime the versionTime to set
	 */
	public void setVersionTime(long versionTime) {
		this.versionTime = versionTime;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @param cached the cached to set
	 */
	public void setCached(boolean cached) {
		this.cached = cached;
	}

	/**
	 * @param revision the revision to set
	 */
	public void setRevision(long revision) {
		this.revision = revision;
	}

	/**
	 * @param parentId the parentId to set
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ItemID: ").append(getItemId()).append(", ItemName: ").append(getItemName())
				.append(", ItemType: ").append(getItemType()).append(", Source: ").append(getSource())
				.append(", ParentID: ").append(parentId).append(", RootParentID: ").append(rootParentId)
				.append(", ParentType: ").append(parentType).append(", DownloadMgrId: ").append(downloadMgrId)
				.append(", UploadMgrId: ").append(uploadMgrId).append(", SyncMgrId: ").append(syncMgrId)
				.append(", RestrictionMask: ").append(getRestrictionBitmask())
				.append(", SecondaryBitMask: ").append(secondaryBitmask)
				.append(", LocalBitMask: ").append(localBitmask);
		return builder.toString();
	}

	/**
	 * @param parentType the parentType to set
	 */
	public void setParentType(DOCUMENT_TYPE parentType) {
		this.parentType = parentType;
	}

	/**
	 * @param offlineAvailable the offlineAvailable to set
	 */
	public void setOfflineAvailable(boolean offlineAvailable) {
		this.offlineAvailable = offlineAvailable;
	}

	/**
	 * Returns whether the query string given to this method can be satisfied by
	 * the values in this objects. Currently we are searching on tag/title fields
	 * 
	 * @param queryString
	 * @return true when query string can be satisfied
	 */
	public boolean matchesQuery(String queryString) {
		// A null or empty query never matches. The query is lowercased and trimmed, so " Rep "
		// matches the title "Q3 Report". A query of only spaces trims to an empty string, which
		// every non-empty title contains. Tags are checked only when the title is non-empty and
		// does not match. The tags field is read directly, so no "others" tag is added here.
		if (!TextUtils.isEmpty(queryString)) {
			if (!TextUtils.isEmpty(title)) {
				queryString = queryString.toLowerCase().trim();
				if (title.toLowerCase().contains(queryString)) {
					return true;
				} else if (tags != null) {
					for (String tag : tags) {
						if (tag.toLowerCase().contains(queryString)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public void setRootParentId(String rootParentId) {
		this.rootParentId = rootParentId;
	}

	public long getDownloadMgrId() {
		return downloadMgrId;
	}

	public void setSecondaryBitmask(int secondaryBitmask) {
		this.secondaryBitmask = secondaryBitmask;
	}

	/**
	 * @param sortOrder the sortOrder to set
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	public DownloadStatus getDownloadStatus() {
		// Ids of zero or less report NOT_STARTED without asking the download manager.
		if (downloadMgrId > 0) {
			return DownloadManager.getInstance().getStatus(downloadMgrId);
		}
		return DownloadStatus.NOT_STARTED;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The entry order here defines the parcel layout read by readFromParcelFields. itemType,
		// source, parentType, location and uri are dereferenced and must be non-null before
		// writing.
		dest.writeString(getItemId());
		dest.writeString(getItemName());
		dest.writeString(getItemType().toString());
		dest.writeString(getSource().toString());
		dest.writeString(parentId);
		dest.writeString(rootParentId);
		dest.writeString(parentType.toString());
		dest.writeString(String.valueOf(cached));
		dest.writeLong(lastSyncTime);
		dest.writeLong(fileSize);
		dest.writeLong(modifiedTime);
		dest.writeLong(downloadMgrId);
		dest.writeLong(uploadMgrId);
		dest.writeLong(syncMgrId);
		dest.writeString(mimeType);
		dest.writeLong(revision);
		dest.writeLong(getRestrictionBitmask());
		dest.writeLong(versionTime);
		// getTags may add the "others" tag to this item before writing, so the receiver always
		// gets at least one tag.
		dest.writeStringList(getTags());
		dest.writeString(title);
		dest.writeString(tag);
		dest.writeInt(secondaryBitmask);
		dest.writeString(description);
		dest.writeString(location.toString());
		dest.writeString(uri.toString());
		dest.writeString(path);
		dest.writeInt(localBitmask);
	}

	public static final Parcelable.Creator<DocsUIItem> CREATOR = new Creator<DocsUIItem>() {

		@Override
		public DocsUIItem createFromParcel(Parcel source) {
			return new DocsUIItem(source);
		}

		@Override
		public DocsUIItem[] newArray(int size) {
			return new DocsUIItem[size];
		}
	};

}
