/*
 * Reads key/value data published by a first-party content provider and checks a marker file left
 * by a library copy step. Both query methods build a table URI under the same authority, read
 * every row into a map, and close the cursor in finally. They have three outcomes: a filled map,
 * an empty map when the cursor is null or has no rows, and null when anything throws, so callers
 * must tell empty apart from failure.
 */
package com.zalrenex.maas360.android.utilities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DocsBaseProjectUtils {
    private static final String loggerName = DocsBaseProjectUtils.class.getSimpleName();

    public static Map<String, String> queryForAppStartUpData(Context context) {
        Uri firstParty = Uri.parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider");
        final Uri contentDocsAppStartUpTable = Uri.withAppendedPath(firstParty,
                "DOCS_START_UP_DATA");
        Cursor cursor = null;
        Map<String, String> keyValueMap = new HashMap<String, String>();
        try {
            // No projection, selection or sort order is passed, so every column of every row is
            // returned.
            cursor = context.getContentResolver().query(contentDocsAppStartUpTable, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(cursor.getColumnIndex("START_UP_DATA_KEY"));
                    String value = cursor.getString(cursor.getColumnIndex("START_UP_DATA_VALUE"));
                    // A repeated key overwrites the earlier row's value, so the last row wins.
                    keyValueMap.put(key, value);
                }
            }
            // The map is computed before finally closes the cursor, so closing cannot affect the
            // returned values.
            return keyValueMap;
        } catch (Exception exception) {
            Maas360Logger.e(loggerName, "Querying for start up data failed : ", exception);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static Map<String, String> queryForAuthData(Context context) {
        Uri firstParty = Uri.parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider");
        final Uri contentDocsAuthDataTable = Uri.withAppendedPath(firstParty,
                "AUTH_STORE_DATA");
        Cursor cursor = null;
        Map<String, String> keyValueMap = new HashMap<String, String>();
        try {
            cursor = context.getContentResolver().query(contentDocsAuthDataTable, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The auth table is read using the same key and value column names as the
                    // start-up table.
                    String key = cursor.getString(cursor.getColumnIndex("START_UP_DATA_KEY"));
                    String value = cursor.getString(cursor.getColumnIndex("START_UP_DATA_VALUE"));
                    keyValueMap.put(key, value);
                }
            }
            return keyValueMap;
        } catch (Exception exception) {
            Maas360Logger.e(loggerName, "Querying for auth Data Map failed : ", exception);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean isSharedLibraryCopyDone(Context context) {
        // Only the existence of this marker file matters; its contents are never read.
        File copiedLibsCompleteStatusFile = new File(context.getFilesDir(), "/copied_libs_complete");
        return copiedLibsCompleteStatusFile.exists();
    }
}
