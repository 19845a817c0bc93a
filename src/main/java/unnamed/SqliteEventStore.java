/*
 * Stores and reads analytics events in event_table of a SQLCipher database obtained from the
 * helper. Writes run inside a transaction that commits only if setTransactionSuccessful is
 * reached, and the transaction is always ended in finally. Exceptions are logged and turned into a
 * failure result (false, 0 or null) instead of being thrown. buildEventCursor prepends one
 * synthetic row to an existing event cursor.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public class SqliteEventStore implements EventDao {

    public final AnalyticsDatabaseHelper dbHelper;
    public static final String  TAG = "Kp";

    public SqliteEventStore(AnalyticsDatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public boolean insertEvent(AnalyticsEvent event) {
        SQLiteDatabase database = null;
        // result stays -1 when no database is available or the insert throws. insert itself
        // returns the new row id or -1, so the method returns true only for a real row id.
        long result = -1;
        try {
            database = this.dbHelper.getWritableDatabase();
            if(database != null) {
                database.beginTransaction();
                ContentValues cachedData = new ContentValues();
                cachedData.put("epoch_time", event.getEpochTime());
                cachedData.put("name", event.getEventName());
                cachedData.put("count", event.getCount());
                cachedData.put("sum", event.getSum());
                cachedData.put("segmentation", event.getSegmentation());
                result = database.insert("event_table", null, cachedData);
                if(result == -1) {
                    Logger3.warn(TAG, "Event data couldn't be added: ", event.toString());
                }
                // The transaction is marked successful even when insert returned -1. An exception
                // skips this line, so endTransaction rolls back instead.
                database.setTransactionSuccessful();
            }
        } catch (Exception exception) {
            Logger3.logException(TAG, exception, "Exception while inserting event data: ", event.toString());
        } finally {
            if(database != null) {
                database.endTransaction();
            }
        }

        return result > -1;
    }

    @Override
    public MergeCursor buildEventCursor(Context context, String[] eventParts, long requestId, Cursor eventCursor) {
        MergeCursor mergeCursor = null;
        try {
            // eventParts needs at least three entries. A shorter array throws here and the method
            // returns null.
            String key = eventParts[1];
            String segmentation = eventParts[2];
            // Example: package p, requestId 7, key k and segmentation s give p7ks.
            String eventData =
                    context.getPackageName() + requestId + key + segmentation;

            MatrixCursor matrixCursor = new MatrixCursor(eventCursor.getColumnNames());
            Object[] emptyRow = new Object[eventCursor.getColumnCount()];
            // Every column of the extra row stays null except segmentation. If eventCursor has no
            // such column, getColumnIndex gives -1, the assignment throws, and null is returned.
            emptyRow[eventCursor.getColumnIndex("segmentation")] = eventData;
            matrixCursor.addRow(emptyRow);
            // The synthetic row comes first, followed by every row of eventCursor.
            mergeCursor = new MergeCursor(new Cursor[]{matrixCursor, eventCursor});
        } catch (Exception e) {
            Logger3.error(TAG, "Exception while getting matrix cursor to report data");
        }

        return mergeCursor;
    }

    @Override
    public Cursor queryEvents(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.dbHelper.getReadableDatabase();
            if(database != null) {
                // The returned cursor, or null on failure, is left open for the caller to close.
                cursor = database.query("event_table", columns, selection, selectionArgs, groupBy, having, orderBy);
            }
        } catch (Exception e) {
            Logger3.error(TAG, "Exception while getting events cursor to report data");
        }

        return cursor;
    }

    @Override
    public int deleteEventsBefore(String selection, String[] selectionArgs) {
        SQLiteDatabase database = null;
        int result = 0;

        try {
            database = this.dbHelper.getWritableDatabase();
            if(database != null) {
                database.beginTransaction();
                // Deletes the rows matching the caller's selection. result stays 0 when there is
                // no database or the delete throws.
                result = database.delete("event_table", selection, selectionArgs);
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger3.error(TAG, "Exception while deleting All event before last response time");
        } finally {
            if(database != null) {
                database.endTransaction();
            }
        }

        return result;
    }

    @Override
    public boolean deleteAll() {
        SQLiteDatabase database = null;
        int rowAffected = 0;
        boolean response = false;
        Logger3.info(TAG, "Deleting all data");
        try {
            database = this.dbHelper.getWritableDatabase();

            if(database != null) {
                database.beginTransaction();
                rowAffected = database.delete("event_table", null, null);
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger3.error(TAG, "Exception while deleting all key value data");
        } finally {
            if(database != null) {
                database.endTransaction();
            }
        }

        // An empty table, a missing database or an exception all give false; only removing at
        // least one row gives true.
        if(rowAffected > 0) {
            response = true;
        }

        return response;
    }
}
