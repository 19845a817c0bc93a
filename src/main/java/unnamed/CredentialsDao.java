/*
 * Lazily created singleton that reads and writes per-item credential rows in docsCredentialsTable,
 * keyed by the source's string form and an item id. Each method fetches the DocStoreDbHelper
 * again, runs one statement, logs and swallows any exception, and falls back to a default result:
 * an empty string for getCredentials, true for isAuthRequired, false for the other checks and null
 * for the cursor. Writes run inside a transaction whose endTransaction in finally commits only
 * when setTransactionSuccessful was reached. Rows hold an authentication flag, times taken from
 * SystemClock.elapsedRealtime and a credential string that this class stores without interpreting.
 */
package unnamed;

import android.database.Cursor;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public class CredentialsDao {

	public static final String TAG = "nm";
	public DocStoreDbHelper dbHelper;
	public static volatile CredentialsDao instance;
	/**
	 * Column name to SQL type and default; isAuthenticated defaults to -1, which none of the
	 * checks below treat as signed in.
	 */
	public final static Map<String, String> columns = new HashMap<>();
	static {
		columns.put("item_id", "TEXT");
		columns.put("itemName", "TEXT");
		columns.put("source", "TEXT");
		columns.put("isAuthenticated", "INTEGER DEFAULT -1");
		columns.put("lastAuthenticatedTime", "REAL");
		columns.put("credsString", "TEXT");
		columns.put("expiryTime", "INTEGER");
	}
	/**
	 * Read-only view, so callers of this getter cannot change the column list.
	 */
	public static Map<String, String> getColumns() { return Collections.unmodifiableMap(columns); }

	/**
	 * Returns the instance of the class.
	 * @return The instance of the class.
	 */
	public static CredentialsDao getInstance() {
		// Double-checked lazy creation on the volatile field, so at most one instance is built
		// even when threads race here.
		if (instance == null) {
			synchronized ("CREDS_DAO_SINGLETON_LOCK") {
				if (instance == null) {
					instance = new CredentialsDao();
				}
			}
		}
		return instance;
	}

	/**
	 * Insert credential.
	 */
	public void insertCredentials(DocsConstants.DocsSource source, String itemId, int isAuthenticated, 
					long lastAuthenticatedTime, long expiryTime, String credsString, String itemName) {
		// Every call adds a new row without checking for an existing one, so repeating an insert
		// for the same source and item leaves two rows.
		dbHelper = DocStoreDbHelper.getInstance(MaaS360DocsApplication.getInstance());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
				Logger3.info(TAG, "Inserting credential details for id: " + itemId + " source :  " + source.toString());
				db.execSQL(
						"INSERT INTO docsCredentialsTable ( source, item_id, isAuthenticated, lastAuthenticatedTime, expiryTime, credsString, itemName ) VALUES(? , ? , ? , ? , ? , ? , ?)",
						new Object[] { source.toString(), itemId, isAuthenticated, lastAuthenticatedTime, expiryTime, credsString ,itemName});
				db.setTransactionSuccessful();
				Logger3.debug(TAG, "Inserting operation for credentials successful");
			} catch (Exception e) {
				Logger3.error(TAG, e, "Insertion of credentials in db failed with : ");
			} finally {
				// Runs whether or not the insert threw; without setTransactionSuccessful the
				// insert is rolled back.
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Deletes credentials.
	 */
	public void deleteAllEntries(DocsConstants.DocsSource source) {
		// Removes every row for the given source, across all item ids.
		dbHelper = DocStoreDbHelper.getInstance(MaaS360DocsApplication.getInstance());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db != null) {
			try {
				Logger3.warn(TAG, "Deleting all credential entries for source : " + source.toString());
				db.beginTransaction();
				db.execSQL("DELETE FROM docsCredentialsTable WHERE source = ? ", new Object[] { source });
				db.setTransactionSuccessful();

			} catch (Exception e) {
				Logger3.error(TAG, e, "Deleting db credential entries failed with error : ");
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Deletes a credential entry from DB.
	 */
	public void deleteEntry(DocsConstants.DocsSource source, String itemId) {
		dbHelper = DocStoreDbHelper.getInstance(MaaS360DocsApplication.getInstance());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db != null) {
			try {
				Logger3.warn(TAG, "Deleting entry for source: ", source + " ItemId: ", itemId);
				db.beginTransaction();
				// Removes the rows matching both source and item id; no match is not an error.
				db.execSQL("DELETE FROM docsCredentialsTable WHERE source = ? AND item_id = ? ",
						new String[] { source.toString(), itemId });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Logger3.error(TAG, e, "Deleting db credential entry failed with error : ");
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Returns the credentials details for item.
	 */
	public String getCredentials(DocsConstants.DocsSource source, String item_id) {

		// A cursor opened here is closed in finally even when the method returns from inside the
		// try.
		dbHelper = DocStoreDbHelper.getInstance(MaaS360DocsApplication.getInstance());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;

		if (db != null) {
			try {
				Logger3.debug(TAG, "Fetching credentials for source: " + source + " ItemId: " + item_id);
				// If several rows match, only the first one's credsString is returned.
				cursor = db.rawQuery("SELECT credsString FROM docsCredentialsTable WHERE source = ? AND item_id = ?",
						new String[] { source.toString(), item_id });

				if (cursor.getCount() > 0) {

					cursor.moveToFirst();

					int credsStringPos = cursor.getColumnIndex("credsString");
					return cursor.getString(credsStringPos);
				}

			} catch (Exception e) {
				Logger3.error(TAG, e, "Fetching credential details of item failed with error ");
			} finally {
				if (cursor != null) {
					cursor.close();

				}
			}
		}
		// An empty string stands for no row, no database or a failed query.
		return "";

	}

	/**
	 * Update credentials.
	 */
	public void updateCredentials(DocsConstants.DocsSource source, String itemId, int isAuthenticated, long lastAuthenticatedTime, long expiryTime,
			String credsString, String itemName) {
		dbHelper = DocStoreDbHelper.getInstance(MaaS360DocsApplication.getInstance());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db != null) {
			try {
				db.beginTransaction();
				Logger3.debug(TAG, "Updating credential details for source : " + source.toString());
				// Changes every row matching source and item id; when none matches nothing is
				// written, so this never creates a row.
				db.execSQL("UPDATE docsCredentialsTable SET isAuthenticated = ? , lastAuthenticatedTime = ? , expiryTime = ? , credsString = ? , itemName = ? WHERE source = ? AND item_id = ?",
						new Object[] { isAuthenticated,
						lastAuthenticatedTime, expiryTime, credsString, itemName, source.toString(), itemId });
				db.setTransactionSuccessful();
				Logger3.debug(TAG, "Updation operation for credential info successful");
			} catch (Exception e) {
				Logger3.error(TAG, e, "Updating credential details failed with error : ");
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Returns if authentication is required for the provided item or not.
	 */
	public boolean isAuthRequired(DocsConstants.DocsSource source, String itemId) {
		dbHelper = DocStoreDbHelper.getInstance(MaaS360DocsApplication.getInstance());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;

		if (db != null) {
			try {
				cursor = db.rawQuery("SELECT isAuthenticated , expiryTime , lastAuthenticatedTime FROM docsCredentialsTable WHERE source = ? AND item_id = ?",
						new String[] { source.toString(), itemId });

				if (cursor.getCount() > 0) {

					cursor.moveToFirst();

					// Columns are looked up by name, so the order in the SELECT list does not
					// matter.
					int authColPos = cursor.getColumnIndex("isAuthenticated");
					int expiryTimeColPos = cursor.getColumnIndex("expiryTime");
					int lastAuthTimeColPos = cursor.getColumnIndex("lastAuthenticatedTime");

					int isAuthenticated = cursor.getInt(authColPos);
					long lastAuthenticatedTime = cursor.getLong(lastAuthTimeColPos);
					long expiryTime = cursor.getLong(expiryTimeColPos);

					// Authentication is not required only when the flag is 1 and the login is
					// still fresh: with lastAuthenticatedTime 1000, expiryTime 5000 and
					// elapsedRealtime 4000, 3000 < 5000 gives false; at 7000, 6000 is not < 5000,
					// so the method falls through to true.
					if (1 == isAuthenticated) {
						// An expiry time of -1 never expires
						if ((SystemClock.elapsedRealtime() - lastAuthenticatedTime < expiryTime)
								|| (expiryTime == -1L)) {
							Logger3.debug(TAG, "isAuthRequired: False for Source " + source + " ItemId: " + itemId);
							return false;
						}
					}

				}

			} catch (Exception e) {
				Logger3.error(TAG, e, "Querying credential details of item failed with error ");
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Reached for a missing row, a flag other than 1, an expired login, a null database or a
		// query error.
		Logger3.debug(TAG, "isAuthRequired: True for Source " + source + " ItemId: " + itemId);
		return true;

	}

	/**
	 * Returns whether the provided item is authenticated or not.
	 */
	public boolean isItemAuthenticated(DocsConstants.DocsSource source, String itemId) {
		dbHelper = DocStoreDbHelper.getInstance(MaaS360DocsApplication.getInstance());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;

		if (db != null) {
			try {
				cursor = db.rawQuery("SELECT isAuthenticated FROM docsCredentialsTable WHERE source = ? AND item_id = ?",
						new String[] { source.toString(), itemId });

				if (cursor.getCount() > 0) {

					cursor.moveToFirst();

					int authColPos = cursor.getColumnIndex("isAuthenticated");
					int isAuthenticated = cursor.getInt(authColPos);

					// Only the exact value 1 counts; any other value, including the column default
					// -1, gives false.
					if (1 == isAuthenticated) {

						Logger3.debug(TAG, "isItemAuthenticated: Authenticate is true for source: " + source + " ItemId: " + itemId);
						return true;
					}
				}

			} catch (Exception e) {
				Logger3.error(TAG, e, "Fetching authentication status of item failed with error ");
			} finally {
				if (cursor != null) {
					cursor.close();

				}
			}
		}

		Logger3.debug(TAG, "isItemAuthenticated: Authenticate is false for source: " + source + " ItemId: " + itemId);
		return false;
	}

	
	/**
	 * This function returns entry present for particular source item or not.
	 */
	public boolean isEntryPresent(DocsConstants.DocsSource source,final String item_Id) {

		dbHelper = DocStoreDbHelper.getInstance(MaaS360DocsApplication.getInstance());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;

		if (db != null) {
			try {

				cursor = db.rawQuery("SELECT *  FROM docsCredentialsTable WHERE source = ? AND item_id = ?",
						new String[] { source.toString(), item_Id });
				
				// Any matching row counts, whatever its authentication flag.
				if (cursor != null && cursor.getCount() > 0) { // If there exists any entry
					Logger3.debug(TAG, "isEntryPresent: True for source: " + source, " ItemId: ", item_Id);
					return true;
				}

			} catch (Exception e) {
				Logger3.error(TAG, e, "Querying credential details of item failed with error ");
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		Logger3.debug(TAG, "isEntryPresent: False for source: " + source, " ItemId: ", item_Id);
		return false;

	}
	
	/**
	 * Returns the signed-in sources from the db table.
	 */
	public Cursor getSignedInSources() {
		dbHelper = DocStoreDbHelper.getInstance(MaaS360DocsApplication.getInstance());
		SQLiteDatabase readableDB = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		if (readableDB != null) {
			try {
				Logger3.info(TAG, "Fetching all signed in sources");
				// Returns the open cursor over all rows flagged 1; the caller owns it and must
				// close it, and gets null if the database is null or the query fails.
				cursor = readableDB.rawQuery("SELECT * FROM docsCredentialsTable WHERE isAuthenticated = ? ",
						new String[] { String.valueOf(1) });
			} catch (Exception e) {
				Logger3.error(TAG, e, "Fetching all signed in sources failed with error ");
			}
		}
		return cursor;
	}

	/** Same as deleteEntry. */
	public void removeEntry(DocsConstants.DocsSource source, String itemId) {
		deleteEntry(source, itemId);
	}

	/** Same as updateCredentials. */
	public void updateEntry(DocsConstants.DocsSource source, String itemId, int isAuthenticated, long lastAuthenticatedTime,
			int expiryTime, String credsString, String itemName) {
		// The int expiryTime widens to long for updateCredentials.
		updateCredentials(source, itemId, isAuthenticated, lastAuthenticatedTime, expiryTime, credsString, itemName);
	}
}
