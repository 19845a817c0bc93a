/*
 * Models one file element of a WFS server listing, filled by the webservices serialization from
 * the name, ctime, mtime and atime attributes. Instances are the entries collected in a
 * WFSDirectory's file list. As an IDocsDBItem it reports WFS as the source and its raw name as the
 * display name. Its create and modified times come from WFSDiffer.dateAdapter with the format
 * pattern, while the remaining interface methods return fixed null, 0 or false values. No size,
 * path or id field exists here.
 */
package com.zalrenex.maas360.android.control.docstore.windowsfileshare.resources;

import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.SPECIAL_ITEM_TYPE;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.utils.WFSDiffer;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.annotations.Attribute;
import com.zalrenex.maas360.android.webservices.annotations.SerializedName;

import java.util.List;

public class WFSFile implements IDocsDBItem {

    /**
     * Pattern handed to WFSDiffer.dateAdapter for ctime and mtime: date, a literal T, 24-hour time
     * and a literal Z.
     */
    String format = "yyyy-MM-dd'T'HH:mm:ss'Z'" ;


    @Attribute
    String name;
    @Attribute
    String ctime;
    @Attribute
    String mtime;
    /**
     * Filled from the atime attribute and kept as text; no method here converts it.
     */
    @Attribute
    @SerializedName("atime")
    String accessTime;
    public String getAccessTime() {
        return accessTime;
    }
    public void setAccessTime(String accessTime) {
        this.accessTime = accessTime;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }
    public String getCtime() {
        return ctime;
    }
    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    @Override
    public SPECIAL_ITEM_TYPE getSpecialItemType() {
        return SPECIAL_ITEM_TYPE.NONE;
    }

    @Override
    public DOCUMENT_TYPE getType() {
        return null;
    }

    @Override
    public String getMimeType() {
        return null;
    }

    @Override
    public String getItemId() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public long getLocalId() {
        return 0;
    }

    @Override
    public long getChildrenCount() {
        return 0;
    }

    /**
     * No size attribute is parsed for a listing entry, so 0 is returned.
     */
    @Override
    public long getSizeInBytes() {
        return 0;
    }

    public Uri getContentUri() {
        return null;
    }

    @Override
    public DocsConstants.Source getSource() {
        return DocsConstants.Source.WFS;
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
    public String getFilePath() {
        return null;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    @Override
    public String getParentId() {
        return null;
    }

    @Override
    public String getRootParentId() {
        return null;
    }

    @Override
    public long getRestrictionsMask() {
        return 0;
    }

    @Override
    public long getUnifiedModifiedTime() {
        return 0;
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
    public long getCreateTime() {
        return WFSDiffer.dateAdapter(getCtime(), format) ;
    }

    /**
     * Parses the mtime text with the same pattern that getCreateTime uses.
     */
    @Override
    public long getModifiedTime() {
        return WFSDiffer.dateAdapter(getMtime(), format);
    }

    @Override
    public DOCUMENT_TYPE getParentType() {
        return null;
    }

    @Override
    public String getTempParentId() {
        return "";
    }

    /**
     * Returns the full name, extension included.
     */
    @Override
    public String getDisplayName() {
        return getName();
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
    public int getSecondaryBitmask() {
        return 0;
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
