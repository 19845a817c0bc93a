package unnamed;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.List;

/**
 * A docs item as the stores and the screens read it: a file, a folder, a share root or a
 * SharePoint site or list, of any source.
 */
public interface DocsDBItem {
    long getChildrenCount();
    long getCreateTime();
    String getCreatedBy();
    String getDisplayName();
    long getDownloadManagerId();
    String getFilePath();
    String getItemId();
    String getItemVersion();
    long getLastViewedTime();
    int getLocalBitMask();
    long getLocalId();
    long getModifiedTime();
    String getMimeType();
    String getName();
    ItemType getParentType();
    String getParentId();
    int getPublicShareCount();
    long getRestrictionsMask();
    String getRootParentId();
    int getSecondaryBitmask();
    String getServerId();
    long getSizeInBytes();
    DocsConstants.DocsSource getSource();
    SpecialItemType getSpecialItemType();
    long getSyncManagerId();
    String getTempParentId();
    List<String> getTagList();
    ItemType getType();
    long getUnifiedModifiedTime();
    String getUrl();
    long getUploadManagerId();
    boolean isFavourite();
    boolean isHidden();
    boolean isLocal();
    boolean isNew();
    boolean isProtected();
}
