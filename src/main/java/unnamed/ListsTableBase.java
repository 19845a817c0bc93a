package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The columns every SharePoint list-like table (lists, sub sites) has: column name to SQLite type.
 * Subclasses add their own columns after super().
 */
public class ListsTableBase {
    public final Map<String, String> columns = new LinkedHashMap<String, String>();

    public ListsTableBase() {
        columns.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put("_displayName", "TEXT");
        columns.put("_createdTime", "INTEGER");
        columns.put("_modifiedTime", "INTEGER");
        columns.put("_settingsBitMask", "INTEGER");
        columns.put("parentFolderId", "TEXT");
        columns.put("lastSyncedTime", "INTEGER");
        columns.put("recentlyAccessedAt", "INTEGER");
    }
}
