/*
 * Builds a read-only document item from the current row of a database cursor and answers the
 * DocsDBItem queries from those copied column values. fromCursor reads each column by name into
 * public fields once. The getters then return those fields, derive values from them (item id,
 * restrictions mask, unified time), or return fixed values for data the row does not supply. Every
 * item is reported as a favourite file.
 */
package unnamed;

import android.database.Cursor;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import java.util.List;

/**
 * Class to read DocItem from cursor
 */
public class CursorDocItem implements DocsDBItem {

    /**
     * String columns copied verbatim from the row; docId serves as the item id only for
     * corporate-docs sources.
     */
    public String displayName, fileId, fileName, docType, docId;
    public String shareId;
    public long sizeInBytes, createdTime, modifiedTime, localUpdatedAt, recentlyAccessedAt;
    /**
     * sourceType holds the DocsSource ordinal that getItemId, getRestrictionsMask and getSource
     * decode.
     */
    public int downloadManagerId, sourceType, settingsBitMask;
    public boolean hidden, protectedFile;

    /**
     * The cursor must already be moved to a row; columns are looked up by name on every call.
     */
    public static CursorDocItem fromCursor(final Cursor cursor) {
        CursorDocItem cursorDocItem = new CursorDocItem();
        cursorDocItem.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
        cursorDocItem.localUpdatedAt = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));
        cursorDocItem.recentlyAccessedAt = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
        cursorDocItem.sizeInBytes = cursor.getLong(cursor.getColumnIndex("size"));
        cursorDocItem.fileId = cursor.getString(cursor.getColumnIndex("_id"));
        cursorDocItem.fileName = cursor.getString(cursor.getColumnIndex("_fileName"));
        cursorDocItem.downloadManagerId = cursor.getInt(cursor.getColumnIndex("_downloadMgrID"));
        cursorDocItem.createdTime = cursor.getLong(cursor.getColumnIndex("_createdTime"));
        cursorDocItem.modifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
        cursorDocItem.docType = cursor.getString(cursor.getColumnIndex("_docType"));
        cursorDocItem.settingsBitMask = cursor.getInt(cursor.getColumnIndex("_settingsBitMask"));
        cursorDocItem.docId = cursor.getString(cursor.getColumnIndex("_docId"));
        cursorDocItem.sourceType = cursor.getInt(cursor.getColumnIndex("_source"));
        // Only the stored value 1 counts as true; 0 or any other integer yields false, and the
        // same rule applies to hidden on the next line.
        cursorDocItem.protectedFile = cursor.getInt(cursor.getColumnIndex("_protectedFile")) == 1;
        cursorDocItem.hidden = cursor.getInt(cursor.getColumnIndex("isHidden")) == 1;
        cursorDocItem.shareId = cursor.getString(cursor.getColumnIndex("_shareId"));
        return cursorDocItem;
    }

    @Override
    public long getDownloadManagerId() {
        return this.downloadManagerId;
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public long getLastViewedTime() {
        return this.recentlyAccessedAt;
    }

    @Override
    public long getModifiedTime() {
        return this.modifiedTime;
    }

    @Override
    public long getUnifiedModifiedTime() {
        // Returns the later of the two timestamps, e.g. localUpdatedAt 500 and modifiedTime 300
        // give 500; on a tie both are equal, so either works.
        return this.localUpdatedAt > this.modifiedTime ? this.localUpdatedAt : this.modifiedTime;
    }

    @Override
    public boolean isFavourite() {
        // Fixed to true, in line with getSpecialItemType returning FAVOURITE_SOURCE, since
        // fromCursor reads no favourite column.
        return true;
    }

    @Override
    public String getRootParentId() {
        // Root parent is taken from the row's _shareId column.
        return this.shareId;
    }

    @Override
    public long getSizeInBytes() {
        return this.sizeInBytes;
    }

    @Override
    public String getItemId() {
        // Corporate-docs rows are identified by _docId; rows of any other source use _id.
        if (DocsConstants.DocsSource.fromOrdinal(this.sourceType) == DocsConstants.DocsSource.CORP_DOCS) {
            return this.docId;
        }
        return this.fileId;
    }

    @Override
    public ItemType getType() {
        return ItemType.FILE;
    }

    @Override
    public String getServerId() {
        // fromCursor reads no server id, parent, tags, path or version column, so these getters
        // return null.
        return null;
    }

    @Override
    public String getParentId() {
        return null;
    }

    @Override
    public ItemType getParentType() {
        return ItemType.DUMMY;
    }

    @Override
    public String getName() {
        return this.fileName;
    }

    @Override
    public List<String> getTagList() {
        return null;
    }

    @Override
    public long getCreateTime() {
        return this.createdTime;
    }

    @Override
    public String getFilePath() {
        return null;
    }

    @Override
    public String getItemVersion() {
        return null;
    }

    @Override
    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    public String getTempParentId() {
        return null;
    }

    @Override
    public String getCreatedBy() {
        return null;
    }

    @Override
    public boolean isProtected() {
        return protectedFile;
    }

    @Override
    public int getLocalBitMask() {
        // Local, upload, sync, secondary and count values are not read from the row, so these
        // getters report 0 or false.
        return 0;
    }

    @Override
    public long getUploadManagerId() {
        return 0;
    }

    @Override
    public long getRestrictionsMask() {
        int workPlaceOnlySetting;
        // Picks how the stored settings mask relates to the enforce-workplace flag by source:
        // local docs combine it through addFlags, corporate docs through setFlags, user-sync
        // ignores the stored mask and returns the flag alone, and other sources return the stored
        // mask unchanged.
        switch (DocsConstants.DocsSource.fromOrdinal(this.sourceType)) {
            case LOCAL_DOCS:
                workPlaceOnlySetting = BitFlags.addFlags(this.settingsBitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                break;
            case CORP_DOCS:
                workPlaceOnlySetting = BitFlags.setFlags(this.settingsBitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                break;
            case USER_SYNC:
                workPlaceOnlySetting = Share.FLAG_ENFORCE_WORKPLACE_SETTING;
                break;
            default:
                workPlaceOnlySetting = this.settingsBitMask;
                break;
        }
        // The int result is widened to long on return.
        return workPlaceOnlySetting;
    }

    @Override
    public long getSyncManagerId() {
        return 0;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public DocsConstants.DocsSource getSource() {
        return DocsConstants.DocsSource.fromOrdinal(this.sourceType);
    }

    @Override
    public SpecialItemType getSpecialItemType() {
        return SpecialItemType.FAVOURITE_SOURCE;
    }

    @Override
    public int getSecondaryBitmask() {
        return 0;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    @Override
    public long getLocalId() {
        return 0;
    }

    @Override
    public long getChildrenCount() {
        return 0;
    }

    @Override
    public String getMimeType() {
        return null;
    }
}
