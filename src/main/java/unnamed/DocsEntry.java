package unnamed;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the sources list (the DOCS_SOURCES level): a source such as corporate docs or local
 * docs, or a share root under its provider's section. It is not stored anywhere, so it has no
 * file, path, transfer ids or parent; its parent type is SOURCE.
 */
public class DocsEntry implements DocsDBItem {

    public final ItemType type;
    public final String name;
    public final long childrenCount;
    public final long modifiedTime;
    public final String itemId;
    public final long localId;
    public final DocsConstants.DocsSource source;
    /** The section the row is listed under, e.g. "Docs" or the provider's name. */
    public final String sourceName;
    public final long restrictionsMask;
    public final int secondaryBitmask;

    public DocsEntry(ItemType type, String name, long childrenCount, long modifiedTime, String itemId, long localId,
            DocsConstants.DocsSource source, String sourceName, long restrictionsMask, long secondaryBitmask) {
        this.type = type;
        this.name = name;
        this.childrenCount = childrenCount;
        this.modifiedTime = modifiedTime;
        this.itemId = itemId;
        this.localId = localId;
        this.source = source;
        this.sourceName = sourceName;
        this.restrictionsMask = restrictionsMask;
        this.secondaryBitmask = (int) secondaryBitmask;
    }

    public String getSourceName() {
        return sourceName;
    }

    @Override
    public long getChildrenCount() {
        return childrenCount;
    }

    @Override
    public long getCreateTime() {
        return 0;
    }

    @Override
    public String getCreatedBy() {
        return null;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public long getDownloadManagerId() {
        return -1;
    }

    @Override
    public String getFilePath() {
        return null;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    @Override
    public String getItemVersion() {
        return null;
    }

    @Override
    public long getLastViewedTime() {
        return 0;
    }

    @Override
    public int getLocalBitMask() {
        return 0;
    }

    @Override
    public long getLocalId() {
        return localId;
    }

    @Override
    public long getModifiedTime() {
        return modifiedTime;
    }

    @Override
    public String getMimeType() {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ItemType getParentType() {
        return ItemType.SOURCE;
    }

    @Override
    public String getParentId() {
        return null;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    @Override
    public long getRestrictionsMask() {
        return restrictionsMask;
    }

    /** A source or share root is its own root. */
    @Override
    public String getRootParentId() {
        return itemId;
    }

    @Override
    public int getSecondaryBitmask() {
        return secondaryBitmask;
    }

    @Override
    public String getServerId() {
        return itemId;
    }

    @Override
    public long getSizeInBytes() {
        return 0;
    }

    @Override
    public DocsConstants.DocsSource getSource() {
        return source;
    }

    @Override
    public SpecialItemType getSpecialItemType() {
        return SpecialItemType.NONE;
    }

    @Override
    public long getSyncManagerId() {
        return -1;
    }

    @Override
    public String getTempParentId() {
        return null;
    }

    @Override
    public List<String> getTagList() {
        return new ArrayList<String>();
    }

    @Override
    public ItemType getType() {
        return type;
    }

    @Override
    public long getUnifiedModifiedTime() {
        return modifiedTime;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public long getUploadManagerId() {
        return -1;
    }

    @Override
    public boolean isFavourite() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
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
    public boolean isProtected() {
        return false;
    }
}
