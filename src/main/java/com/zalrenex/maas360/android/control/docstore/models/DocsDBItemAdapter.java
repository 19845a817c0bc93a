package com.zalrenex.maas360.android.control.docstore.models;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.SPECIAL_ITEM_TYPE;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import java.util.List;

import unnamed.DocsDBItem;
import unnamed.ItemType;

/**
 * IDocsDBItem for an item of the newer store (DocsDBItem: SpSiteDao, SpListItemDao, CorpFileDao),
 * so the older DB helpers can hand it out with their own items. The two interfaces differ only in
 * the types of getType, getParentType, getSource and getSpecialItemType; those are mapped, the
 * rest is handed on. unwrap gives the newer item back where the helpers cast to the DAO.
 */
public class DocsDBItemAdapter implements IDocsDBItem {

	private final DocsDBItem item;

	public DocsDBItemAdapter(DocsDBItem item) {
		this.item = item;
	}

	/**
	 * @return the item as an IDocsDBItem, null for null
	 */
	public static IDocsDBItem of(DocsDBItem item) {
		return item == null ? null : new DocsDBItemAdapter(item);
	}

	/**
	 * @return the newer item an adapter holds, or the item itself when it is no adapter
	 */
	public static Object unwrap(Object item) {
		return item instanceof DocsDBItemAdapter ? ((DocsDBItemAdapter) item).item : item;
	}

	public DocsDBItem getItem() {
		return item;
	}

	/** ItemType has the constants of DOCUMENT_TYPE in the same order. */
	private static DOCUMENT_TYPE toDocumentType(ItemType type) {
		return type == null ? null : DOCUMENT_TYPE.getEnumFromInt(type.ordinal());
	}

	@Override
	public DOCUMENT_TYPE getType() {
		return toDocumentType(item.getType());
	}

	@Override
	public DOCUMENT_TYPE getParentType() {
		return toDocumentType(item.getParentType());
	}

	/**
	 * Source has the first constants of DocsSource in the same order (WFS where DocsSource has
	 * WFS_DUMMY); the newer sources it lacks are INVALID.
	 */
	@Override
	public DocsConstants.Source getSource() {
		DocsConstants.DocsSource source = item.getSource();
		if (source == null) {
			return null;
		}
		DocsConstants.Source[] sources = DocsConstants.Source.values();
		return source.ordinal() < sources.length ? sources[source.ordinal()] : DocsConstants.Source.INVALID;
	}

	@Override
	public SPECIAL_ITEM_TYPE getSpecialItemType() {
		return item.getSpecialItemType() == unnamed.SpecialItemType.SHARED_FOLDER ? SPECIAL_ITEM_TYPE.SHARED_FOLDER
				: SPECIAL_ITEM_TYPE.NONE;
	}

	@Override
	public String getName() {
		return item.getName();
	}

	@Override
	public long getModifiedTime() {
		return item.getModifiedTime();
	}

	@Override
	public long getUnifiedModifiedTime() {
		return item.getUnifiedModifiedTime();
	}

	@Override
	public String getItemId() {
		return item.getItemId();
	}

	@Override
	public String getMimeType() {
		return item.getMimeType();
	}

	@Override
	public String getUrl() {
		return item.getUrl();
	}

	@Override
	public String getServerId() {
		return item.getServerId();
	}

	@Override
	public String getCreatedBy() {
		return item.getCreatedBy();
	}

	@Override
	public long getLocalId() {
		return item.getLocalId();
	}

	@Override
	public long getSizeInBytes() {
		return item.getSizeInBytes();
	}

	@Override
	public long getCreateTime() {
		return item.getCreateTime();
	}

	@Override
	public long getDownloadManagerId() {
		return item.getDownloadManagerId();
	}

	@Override
	public long getUploadManagerId() {
		return item.getUploadManagerId();
	}

	@Override
	public long getSyncManagerId() {
		return item.getSyncManagerId();
	}

	@Override
	public String getParentId() {
		return item.getParentId();
	}

	@Override
	public String getFilePath() {
		return item.getFilePath();
	}

	@Override
	public boolean isNew() {
		return item.isNew();
	}

	@Override
	public long getLastViewedTime() {
		return item.getLastViewedTime();
	}

	@Override
	public List<String> getTagList() {
		return item.getTagList();
	}

	@Override
	public long getRestrictionsMask() {
		return item.getRestrictionsMask();
	}

	@Override
	public long getChildrenCount() {
		return item.getChildrenCount();
	}

	@Override
	public String getTempParentId() {
		return item.getTempParentId();
	}

	@Override
	public String getDisplayName() {
		return item.getDisplayName();
	}

	@Override
	public String getRootParentId() {
		return item.getRootParentId();
	}

	@Override
	public int getSecondaryBitmask() {
		return item.getSecondaryBitmask();
	}

	@Override
	public int getPublicShareCount() {
		return item.getPublicShareCount();
	}

	@Override
	public String getItemVersion() {
		return item.getItemVersion();
	}

	@Override
	public String toString() {
		return String.valueOf(item);
	}
}
