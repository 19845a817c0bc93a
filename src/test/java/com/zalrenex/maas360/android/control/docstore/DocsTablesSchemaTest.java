package com.zalrenex.maas360.android.control.docstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.UrlBuilder;
import unnamed.UserSyncContract;

/**
 * A docs table is made from its contract's columns (the contract lists _id itself), and a
 * composite primary key allows one row per key.
 */
@RunWith(RobolectricTestRunner.class)
public class DocsTablesSchemaTest {

    @Test
    public void contractColumnsMakeTheTableAndPrimaryKeyHoldsOneRowPerKey() {
        SQLiteDatabase db = SQLiteDatabase.create(null);

        UrlBuilder files = new UrlBuilder().createTable("UserSyncFiles");
        Map<String, String> columns = new UserSyncContract().new Files().columns;
        for (Map.Entry<String, String> column : columns.entrySet()) {
            files = files.addColumn(column.getKey(), column.getValue());
        }
        db.execSQL(files.build().toString());

        ContentValues file = new ContentValues();
        file.put("_displayName", "notes.txt");
        file.put("ownerId", "u-1");
        long id = db.insert("UserSyncFiles", null, file);
        assertTrue(id > 0);
        Cursor cursor = db.rawQuery("SELECT _syncMgrID, _downloadMgrID, _displayName FROM UserSyncFiles WHERE _id = ?",
                new String[] {Long.toString(id)});
        cursor.moveToFirst();
        assertEquals("column defaults", -1, cursor.getInt(0));
        assertEquals(-1, cursor.getInt(1));
        assertEquals("notes.txt", cursor.getString(2));
        cursor.close();

        db.execSQL(new UrlBuilder().createTable("docsCredentialsTable").addColumn("item_id", "TEXT")
                .addColumn("source", "TEXT").addColumn("credsString", "TEXT").primaryKey("item_id", "source")
                .build().toString());
        ContentValues credentials = new ContentValues();
        credentials.put("item_id", "share-1");
        credentials.put("source", "BOX");
        assertTrue(db.insert("docsCredentialsTable", null, credentials) != -1);
        assertEquals(-1, db.insert("docsCredentialsTable", null, credentials));
        credentials.put("source", "CMIS");
        assertTrue(db.insert("docsCredentialsTable", null, credentials) != -1);
        db.close();
    }
}
