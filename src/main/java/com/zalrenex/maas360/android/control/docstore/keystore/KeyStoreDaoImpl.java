/*
 * Keeps document encryption info in a keystore table of an SQLCipher database, in rows keyed by
 * key source and document id that hold the encoded key, padding, algorithm ordinal and IV. Handles
 * come from SQLiteDatabaseUtils, and every write runs inside a transaction. Failures are logged
 * and turned into false or null results rather than thrown. The algorithm is stored as its enum
 * ordinal and read back by indexing values(), so the order of EncryptionAlgo constants must stay
 * fixed for stored keys to decode.
 */
package com.zalrenex.maas360.android.control.docstore.keystore;

import com.zalrenex.maas360.android.control.docstore.db.SQLiteDatabaseUtils;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.secure.EncryptionInfo;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class KeyStoreDaoImpl implements IKeyStoreDao {

    private static final String loggerName = KeyStoreDaoImpl.class
            .getSimpleName();

    private SQLiteDatabaseUtils dbUtils;

    public KeyStoreDaoImpl(SQLiteDatabaseUtils dbUtils) {
        this.dbUtils = dbUtils;
    }

    @Override
    public EncryptionInfo getEncryptionInfo(KEY_SOURCE source, String docId) {
        // Stays null when no database is available, no row matches, or the query or decoding
        // throws.
        EncryptionInfo encInfo = null;
        SQLiteDatabase db = dbUtils.getReadableDatabase();
        Cursor dbCursor = null;
        if (db != null) {
            try {
                dbCursor = db
                        .rawQuery(
                                "SELECT encrKey,padding,encAlgo,iv FROM keystore WHERE source= ? AND doc_id= ?",
                                new String[] { source.toString(), docId });

                // Only the first matching row is read; any further matches are ignored.
                if (dbCursor.getCount() > 0) {
                    dbCursor.moveToFirst();
                    if (!dbCursor.isAfterLast()) {
                        // Column indices follow the SELECT order: key, padding, algorithm ordinal,
                        // IV. An ordinal outside the enum throws, is caught below, and leaves null
                        // as the result.
                        encInfo = new EncryptionInfo(
                                dbCursor.getString(0),
                                dbCursor.getInt(1),
                                EncryptionInfo.EncryptionAlgo.values()[dbCursor.getInt(2)],
                                dbCursor.getString(3));
                        dbCursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Maas360Logger.e(loggerName, e);
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }
        }

        return encInfo;
    }

    @Override
    public boolean insertEncryptionInfo(KEY_SOURCE source, String docId,
            EncryptionInfo encInfo) {
        SQLiteDatabase db = dbUtils.getWritableDatabase();
        if (db != null) {
            try {
                // Values must follow the INSERT column list, with the algorithm stored as its
                // ordinal; a null encInfo throws here and yields false.
                Object[] bindArgs = new Object[] { source.toString(), docId,
                        encInfo.getEncodedKey(), encInfo.getPadding(),
                        encInfo.getAlgo().ordinal(), encInfo.getInitVector() };
                db.beginTransaction();
                // INSERT OR REPLACE makes a row that conflicts with an existing one replace it
                // instead of failing, so saving a new key for the same document overwrites the old
                // one.
                db.execSQL(
                        "INSERT OR REPLACE INTO keystore ( source,doc_id, encrKey,padding,encAlgo,iv ) values(?,?,?,?,?,?)",
                        bindArgs);
                // Without this mark, endTransaction in the finally block rolls the insert back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Maas360Logger.e(loggerName,
                        "Error Inserting Doc key for " + docId, e);
                return false;
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
        // False when no writable database was obtained, true after a committed insert.
        return db != null;
    }

    @Override
    public boolean deleteEncryptionInfo(String docId, KEY_SOURCE keySource) {
        SQLiteDatabase db = dbUtils.getWritableDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                // Matching no row is not an error, so deleting a key that was never stored still
                // returns true.
                db.execSQL(
                        "DELETE from keystore WHERE doc_id= ? AND source= ?;",
                        new String[] { docId, keySource.toString() });
                // Marks success so endTransaction commits the delete instead of rolling it back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Maas360Logger.e(
                        loggerName,
                        "Error deleting encryption info for document " + docId
                                + " source " + keySource.name(), e);
                return false;
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
        return true;
    }

    @Override
    public boolean deleteAll() {
        SQLiteDatabase db = dbUtils.getWritableDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                // No WHERE clause, so keys for every source and document are removed.
                db.execSQL("DELETE from keystore");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Error Clearing Document key store. ", e);

                return false;
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
        return true;
    }

    @Override
    public Cursor getEncryptionInfosForSource(KEY_SOURCE source) {
        // Returns null when no database is available or the query throws; otherwise the caller
        // owns the open cursor and must close it.
        SQLiteDatabase db = dbUtils.getReadableDatabase();
        if (db != null) {
            try {
                return db.rawQuery(
                        "SELECT doc_id,encrKey,padding,encAlgo,iv FROM keystore WHERE source =?",
                        new String[] { source.toString() });
            } catch (Exception ex) {
                Maas360Logger.e(loggerName, ex);
            }
        }
        return null;
    }

}
