package com.zalrenex.maas360.android.control.docstore.models;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.SPECIAL_ITEM_TYPE;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import java.util.List;

/**
 * 
 * Basic Interface for displaying data
 */
public interface IDocsDBItem {

	/*
	 * The File Type of the Item
	 */
	public DOCUMENT_TYPE getType();

	/*
	 * Name of the File
	 */
	public String getName();

	/*
	 * Last Modified Time
	 */
	public long getModifiedTime();

	/*
	 * Unified Updated Time
	 */
	public long getUnifiedModifiedTime();

	public String getItemId();

	public String getMimeType();

	public String getUrl();

	public String getServerId();
	
	public String getCreatedBy();
	
	public SPECIAL_ITEM_TYPE getSpecialItemType();

	/*
	 * The local Database ID Of the Item
	 */
	public long getLocalId();

	/*
	 * The Size of item in Bytes
	 */
	public long getSizeInBytes();
	
	public long getCreateTime();
	
	public long getDownloadManagerId();
	
	public long getUploadManagerId();
	
	public long getSyncManagerId();
	
	/**
	 * Parent id as a string; DocsSourcesModel returns the parent string it was built with.
	 */
	public String getParentId();
	
	public String getFilePath();
	
	public boolean isNew();
	
	public long getLastViewedTime();
	
	public List<String> getTagList();
	
	/**
	 * The restrictions mask is a long while getSecondaryBitmask is an int, so the two masks differ
	 * in width.
	 */
	public long getRestrictionsMask();
	
	public long getChildrenCount();
	
	public DOCUMENT_TYPE getParentType();
	
	public DocsConstants.Source getSource();
	
	public String getTempParentId();
	
	public String getDisplayName();
	
	/**
	 * DocsSourcesModel returns its source enum name here, so callers should not assume a numeric
	 * id.
	 */
	public String getRootParentId();
	
	public int getSecondaryBitmask();
	
	public int getPublicShareCount();
	
	public String getItemVersion();
	
}
