/*
 * Turns Windows file share items into ContentValues rows for the docs database, taking either a
 * freshly listed IDocsDBItem or a stored WFSItemDao. Both overloads write the time, name, path and
 * shareId columns, and each adds dmgr_id only for file types. They differ in the extra columns
 * each one writes.
 */
package com.zalrenex.maas360.android.control.docstore.windowsfileshare.services;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.windowsfileshare.db.WFSFileDao;
import com.zalrenex.maas360.android.control.docstore.windowsfileshare.db.WFSItemDao;
import com.zalrenex.maas360.android.control.docstore.windowsfileshare.resources.WFSFile;

public class WFSDbOperationsUtils {
    public static ContentValues contentValuesFor(IDocsDBItem item, String path, String shareId, String restrictShare) {
        ContentValues values = new ContentValues();
        Long cTime = item.getCreateTime();
        Long mTime = item.getModifiedTime();
        // Access time is written as -1 here, while the DAO overload copies the stored value. Only
        // this overload writes restrict_share and source.
        values.put("access_time", -1);
        values.put("create_time", cTime);
        values.put("modified_time", mTime);
        values.put("name", item.getName());
        values.put("path_to_reach", path);
        values.put("restrict_share", restrictShare);
        // Folders get no dmgr_id entry at all, so their value set leaves that column out rather
        // than writing -1.
        if (item instanceof WFSFile) {
            values.put("dmgr_id", -1);
        }
        values.put("shareId", shareId);
        values.put("source", DocsConstants.Source.WFS.toString());
        return values;
    }

    public static ContentValues contentValuesFor(WFSItemDao item) {
        ContentValues values = new ContentValues();
        values.put("access_time", Long.valueOf(item.getATime()));
        values.put("create_time", Long.valueOf(item.getCTime()));
        values.put("modified_time", Long.valueOf(item.getMTime()));
        values.put("name", item.getItemName());
        values.put("path_to_reach", item.getPathToReach());
        if (item instanceof WFSFileDao) {
            values.put("dmgr_id", Long.valueOf(((WFSFileDao) item).getDownloadManagerId()));
        }
        values.put("shareId", item.getParentShareId());
        // Only the DAO overload carries timestamp_created_at.
        values.put("timestamp_created_at", Long.valueOf(item.getLocalCreatedAt()));
        return values;
    }
}
