package unnamed;

import android.database.Cursor;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;

/**
 * Reads a row of the favouriteFiles view (DocStoreDbHelper.createFavouriteView), which unites the
 * favourite files of every source, into a docs item.
 */
public final class SQLiteDocItem {

    private SQLiteDocItem() {
    }

    public static DocItem fromCursor(Cursor cursor) {
        DocItem item = new DocItem();
        item.setItemType(ItemType.FILE);
        item.setItemId(Long.toString(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
        item.setName(cursor.getString(cursor.getColumnIndexOrThrow("_displayName")));
        item.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("_fileName")));
        // _source holds the DocsSource ordinal of the table the row comes from.
        item.setSource(DocsConstants.DocsSource.values()[cursor.getInt(cursor.getColumnIndexOrThrow("_source"))]);
        // Corporate documents are identified by their docId, as CorpDocsStore looks them up.
        if (item.getSource() == DocsConstants.DocsSource.CORP_DOCS) {
            item.setItemId(cursor.getString(cursor.getColumnIndexOrThrow("_docId")));
        }
        item.setRootParentId(cursor.getString(cursor.getColumnIndexOrThrow("_shareId")));
        item.setSettingsBitMask((int) cursor.getLong(cursor.getColumnIndexOrThrow("_settingsBitMask")));
        item.setProtected(cursor.getInt(cursor.getColumnIndexOrThrow("_protectedFile")) == 1);
        // Only MegWFSFiles has isHidden; the other tables give null, read as 0.
        item.setHidden(cursor.getInt(cursor.getColumnIndexOrThrow("isHidden")) == 1);
        item.setDownloaded(cursor.getLong(cursor.getColumnIndexOrThrow("_downloadMgrID")) > 0);
        item.setMimeType(MimeTypeUtils.getMimeTypeForExtension(cursor.getString(cursor.getColumnIndexOrThrow("_docType"))));
        return item;
    }
}
