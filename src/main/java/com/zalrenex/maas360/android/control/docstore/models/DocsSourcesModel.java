/*
 * Presents a document source as an IDocsDBItem so it can be listed with files and folders. Every
 * value except secondaryBitMask is set in the constructor and cannot change afterwards. Getters
 * that have no backing field return fixed values: null for the MIME type, URL, file path, tags,
 * server id, creator and version, 0 for sizes, times and manager ids, NONE for the special type
 * and SOURCE for the parent type. The restrictions mask returns primaryBitMask, the children count
 * returns noOfSubItems, and the root parent id returns the source's enum name.
 */
package com.zalrenex.maas360.android.control.docstore.models;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.SPECIAL_ITEM_TYPE;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import java.util.List;

public class DocsSourcesModel implements IDocsDBItem {

	private DOCUMENT_TYPE type;
	private long localId;
	private String name;
	private String itemId;
	private long modifiedTime;
	private boolean isNew;
	private int noOfSubItems;
	private DocsConstants.Source source;
	private String parentString;
	private int secondaryBitMask;
	private long primaryBitMask;
	
	

	public DocsSourcesModel(DOCUMENT_TYPE type, String name,
			long modifiedTime, int noOfSubItems, String itemId,
			long localId, DocsConstants.Source source,
			String parentString, long primaryBitMask) {
		super();
		// isNew is always false because it has no setter.
		this.isNew = false;
		this.type = type;
		this.name = name;
		this.modifiedTime = modifiedTime;
		this.noOfSubItems = noOfSubItems;
		this.itemId = itemId;
		this.localId = localId;
		this.source = source;
		this.parentString= parentString;
		// Starts at 0 and changes only through setSecondaryBitMask.
		secondaryBitMask =0;
		this.primaryBitMask = primaryBitMask;
	}

	@Override
	public DOCUMENT_TYPE getType() {
		return type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public long getModifiedTime() {
		return modifiedTime;
	}

	@Override
	public long getUnifiedModifiedTime() {
		
		// The unified modified time is the same value as getModifiedTime.
		return modifiedTime;
	}

	@Override
	public String getItemId() {
		return itemId;
	}

	@Override
	public String getMimeType() {
		return null;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public long getLocalId() {
		return localId;
	}

	@Override
	public long getSizeInBytes() {
		return 0;
	}

	@Override
	public long getCreateTime() {
		return 0;
	}

	@Override
	public long getDownloadManagerId() {
		return 0;
	}

	@Override
	public long getUploadManagerId() {
		return 0;
	}

	@Override
	public long getSyncManagerId() {
		return 0;
	}

	@Override
	public String getParentId() {
		// The parent id is the parentString given to the constructor.
		return parentString;
	}

	@Override
	public String getFilePath() {
		return null;
	}

	@Override
	public boolean isNew() {
		return isNew;
	}

	@Override
	public long getLastViewedTime() {
		return 0;
	}

	@Override
	public List<String> getTagList() {
		return null;
	}

	@Override
	public long getRestrictionsMask() {
		// The restrictions mask is the primaryBitMask given to the constructor.
		return primaryBitMask;
	}

	@Override
	public long getChildrenCount() {
		// The int sub-item count is widened to long.
		return noOfSubItems;
	}

	@Override
	public DOCUMENT_TYPE getParentType() {
		// Every instance reports SOURCE as its parent type.
		return DOCUMENT_TYPE.SOURCE;
	}

	@Override
	public DocsConstants.Source getSource() {
		return source;
	}

	@Override
	public String getTempParentId() {
		return "";
	}

	@Override
	public String toString(){
		// Includes only id, local id, name, type, time, isNew, sub-item count and source;
		// parentString and the bitmasks are left out.
		StringBuilder builder = new StringBuilder();
		builder.append("ItemId: ").append(itemId).append(", ");
		builder.append("LocalId: ").append(localId).append(", ");
		builder.append("Name: ").append(name).append(", ");
		builder.append("Type: ").append(type).append(", ");
		builder.append("ModifiedTime: ").append(modifiedTime).append(", ");
		builder.append("IsNew: ").append(isNew).append(", ");
		builder.append("NoOfSubItems: ").append(noOfSubItems).append(", ");
		builder.append("Source: ").append(source);
		return builder.toString();
	}

	@Override
	public String getDisplayName() {
		// The display name and getName return the same name.
		return name;
	}

	@Override
	public String getServerId() {
		return null;
	}

	@Override
	public String getCreatedBy() {
		return null;
	}

	@Override
	public SPECIAL_ITEM_TYPE getSpecialItemType() {
		return SPECIAL_ITEM_TYPE.NONE;
	}

	@Override
	public String getRootParentId() {
		// Returns the enum constant name, so Source.BOX gives "BOX". A null source throws
		// NullPointerException here.
		return source.name();
	}

	@Override
	public int getSecondaryBitmask() {
		return secondaryBitMask;
	}
	
	public void setSecondaryBitMask(int secondaryBitMask){
		this.secondaryBitMask = secondaryBitMask;
	}

	@Override
	public int getPublicShareCount() {
		return 0;
	}

	@Override
	public String getItemVersion() {
		return null;
	}

}
