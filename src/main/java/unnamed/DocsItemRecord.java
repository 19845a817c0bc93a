/*
 * Mutable record of one document item, with public fields and matching getters and setters over
 * the same fields. The constructor sets most strings to "" and the ids to -1 so that unset values
 * read as empty rather than null. Writes through a setter and direct field writes land in the same
 * place. Some setters store a value in a field named for other data, so a later call to the other
 * setter overwrites it.
 */
package unnamed;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

public class DocsItemRecord {

	/**
	 * The constructor does not set this, so it stays null until setItemId runs; size and
	 * secondaryBitmask likewise start at 0.
	 */
	public String itemId;
	public String name;
	public long size;

	public String mime;
	public long localModifiedTime;
	public long remoteModifiedTime;
	public long serverModifiedTime;
	public String parentPath;

	public String createdBy;
	public String displayName;

	public int secondaryBitmask;
	public String tempParentId;
	public long syncManagerId;

	public String serverId;
	public long flags;

	public long sortKey;

	public String description;
	/**
	 * Starts at -1, which no enum ordinal can equal, so it marks "never set" until
	 * setSpecialItemType or setSource runs.
	 */
	public int specialTypeOrdinal;

	/**
	 * Every String field except itemId gets "" here, so string getters other than getItemId do not
	 * return null unless a caller stores null.
	 */
	public DocsItemRecord(){
		super();
		serverId = "";
		name = "";
		displayName = "";
		createdBy = "";
		description = "";

		sortKey = 0;
		remoteModifiedTime = 0;
		localModifiedTime = 0;
		serverModifiedTime = 0;
		parentPath = "";
		mime = "";

		tempParentId = "";
		syncManagerId = -1;
		flags = 0;
		specialTypeOrdinal = -1;
	}

	public long getRemoteModifiedTime() {
		return remoteModifiedTime;
	}

	public void setRemoteModifiedTime(long remoteModifiedTime) {
		this.remoteModifiedTime = remoteModifiedTime;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getMimeType() {
		return mime;
	}

	public void setMimeType(String mime) {
		this.mime = mime;
	}

	public long getLocalModifiedTime() {
		return localModifiedTime;
	}

	public void setLocalModifiedTime(long localModifiedTime) {
		this.localModifiedTime = localModifiedTime;
	}

	public long getServerModifiedTime() {
		return serverModifiedTime;
	}

	public void setServerModifiedTime(long serverModifiedTime) {
		this.serverModifiedTime = serverModifiedTime;
	}

	/**
	 * Returns the later of the local and remote times, and the remote one on a tie;
	 * serverModifiedTime is ignored. Example: local 1500, remote 1200 gives 1500, and both 1200
	 * gives 1200.
	 */
	public long getUnifiedModifiedTime() {
		if (localModifiedTime > remoteModifiedTime) {
			return localModifiedTime;
		}
		return remoteModifiedTime;
	}

	public long getFlags() {
		return flags;
	}

	public void setFlags(long flags) {
		this.flags = flags;
	}

	public String getParentPath() {
		return parentPath;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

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

	public int getSecondaryBitmask() {
		return secondaryBitmask;
	}

	public void setSecondaryBitmask(int secondaryBitmask) {
		this.secondaryBitmask = secondaryBitmask;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public SpecialItemType getSpecialItemType(){
		return SpecialItemType.NONE;
	}

	/**
	 * Only the ordinal is stored, so reordering the DocsSource constants changes what already
	 * stored values mean.
	 */
	public void setSpecialItemType(DocsConstants.DocsSource source) {
		this.specialTypeOrdinal = source.ordinal();
	}
	public long getSyncManagerId() {
		return syncManagerId;
	}

	public void setSyncManagerId(long syncManagerId) {
		this.syncManagerId = syncManagerId;
	}

	public String getTempParentId() {
		return tempParentId;
	}

	public void setTempParentId(String tempParentId) {
		this.tempParentId = tempParentId;
	}

	public void setSortKey(long sortIndex) {
		this.sortKey = sortIndex;
	}

	/** The parent folder's id, kept in the mime field (the rows' getParentId reads it there). */
	public void setParentId(String parentId) {
		this.mime = parentId;
	}

	/** The share's id, kept in parentPath (getRootParentId reads it there). */
	public void setRootParentId(String rootParentId) {
		this.parentPath = rootParentId;
	}

	/** The same as setSpecialItemType: the source is kept by its ordinal. */
	public void setSource(DocsConstants.DocsSource source) {
		setSpecialItemType(source);
	}

}
