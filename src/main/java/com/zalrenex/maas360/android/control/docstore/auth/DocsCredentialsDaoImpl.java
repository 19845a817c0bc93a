/*
 * Stores and reads per-item sign-in records for document sources in one encrypted SQLite table,
 * docsCredentialsTable, keyed by a source plus an item id. One shared instance serves all callers,
 * and every method fetches the database helper from the application again before it opens a
 * readable or writable database. Writes run inside a transaction that is committed only when the
 * statement succeeds; any exception is logged and swallowed, so callers see a default value
 * (false, true, "" or null) rather than an error. Methods that return a Cursor leave it open, and
 * the caller must close it.
 */
package com.zalrenex.maas360.android.control.docstore.auth;

import android.database.Cursor;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.Source;
import com.zalrenex.maas360.android.control.docstore.db.DocStoreDbHelper;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * Data Access Object class for Credential information
 *
 */
public class DocsCredentialsDaoImpl {

    private static final String TAG = DocsCredentialsDaoImpl.class.getSimpleName();
    /**
     * Built lazily on first access; the double null check in getInstance means the lock is taken
     * only while this is still null.
     */
    private static volatile DocsCredentialsDaoImpl credsDaoImpl = null;
    /**
     * Column name to SQL type for docsCredentialsTable; filled once in the static block and
     * exposed only as a read-only view through getColumnMap.
     */
    private static final Map<String, String> columnMap = new HashMap<String,String>();

    /**
     * Overwritten by every public method with the helper for the current application, so it holds
     * no state between calls.
     */
    private unnamed.DocStoreDbHelper dbHelper;

    /**
     * singleton method
     */
    public static DocsCredentialsDaoImpl getInstance(){
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building one.
        if(credsDaoImpl == null){
            synchronized("CREDS_DAO_SINGLETON_LOCK"){
                if(credsDaoImpl == null){
                    credsDaoImpl = new DocsCredentialsDaoImpl();
                }
            }
        }
        return credsDaoImpl;
    }
    static{
        columnMap.put("item_id",   "TEXT" );
        columnMap.put("itemName", "TEXT" );
        columnMap.put("source",    "TEXT" );
        // Rows created without an explicit status hold -1, which the methods here treat the same
        // as 0: only the value 1 means authenticated.
        columnMap.put("isAuthenticated",  "INTEGER DEFAULT -1");
        columnMap.put("lastAuthenticatedTime","REAL");
        columnMap.put("credsString",  "TEXT" );
        columnMap.put("expiryTime",  "INTEGER");
    }
    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private DocsCredentialsDaoImpl(){}
    
    public static Map<String,String> getColumnMap(){
    	// Callers can read the map but any put or remove on the returned view throws
    	// UnsupportedOperationException.
    	return Collections.unmodifiableMap(columnMap);
    }

    /**
     * Method used to check if a source and item id is authenticated
     * @param source : Source
     * @param itemId : item id
     */
    public boolean isItemAuthenticated(Source source, String itemId){
        // Stays false unless a matching row exists and its status is exactly 1, so a missing row,
        // a 0, a -1, a null database or a failed query all give false.
        boolean isAuthResult=false;
        Cursor cursor  = null;
        dbHelper = DocStoreDbHelper.getDocStoreDbHelperInstance(MaaS360DocsApplication.getApplication());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db!= null){
            try{
                String query = "SELECT isAuthenticated FROM docsCredentialsTable WHERE source = ? AND item_id = ?";
                cursor = db.rawQuery(query, new String[]{source.toString(), itemId});
                // Only the first matching row is read; if the same source and item id were
                // inserted twice, the others are ignored.
                if(cursor.getCount() > 0 ){
                    cursor.moveToFirst();
                    int itemAuthStatus = cursor.getInt(cursor.getColumnIndex("isAuthenticated"));
                    // For example, after setAsUnAuthenticated has written 0, or for a row still at
                    // the default -1, this check fails and the method returns false.
                    if(1 == itemAuthStatus){
                        isAuthResult =  true;
                        Maas360Logger.d(TAG,"isItemAuthenticated: Authenticate is true for source: " + source + " ItemId: "+ itemId);
                    }
                }
            }catch(Exception e){
                Maas360Logger.e(TAG,"Fetching authentication status of item failed with error ", e);
                isAuthResult = false;
            }finally{
                if(cursor != null){
                    cursor.close();
                }
            }
        }
        // Logged here rather than in the branches so every path that ends in false, including a
        // null database, is reported once.
        if(!isAuthResult){
            Maas360Logger.d(TAG,"isItemAuthenticated: Authenticate is false for source: " + source + " ItemId: "+ itemId);
        }
        return isAuthResult;
    }

    /**
     * Method used to obtain the credential string for the item
     * @param source : Source
     * @param itemId : item id
     */
    public String getCredentialString(Source source,String itemId){
        // Returns the stored string of the first matching row; a missing row, a null database or a
        // query error all end with the empty string, and a row whose credsString is NULL returns
        // null.
        Cursor cursor  = null;
        dbHelper = DocStoreDbHelper.getDocStoreDbHelperInstance(MaaS360DocsApplication.getApplication());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db!= null){
            try{
                Maas360Logger.d(TAG,"Fetching credentials for source: " + source + " ItemId: "+ itemId);
                String query = "SELECT credsString FROM docsCredentialsTable WHERE source = ? AND item_id = ?";
                cursor = db.rawQuery(query, new String[]{source.toString(), itemId});
                if(cursor.getCount() > 0 ){
                    cursor.moveToFirst();
                    // The finally block still closes the cursor after this return has read the
                    // value.
                    return cursor.getString(cursor.getColumnIndex("credsString"));
                }
            }catch(Exception e){
                Maas360Logger.e(TAG,"Fetching credential details of item failed with error ", e);
            }finally{
                if(cursor != null){
                    cursor.close();
                }
            }
        }
        // Empty string, not null, signals that no credentials were found, so callers cannot tell
        // an absent row from an empty stored value.
        return "";
    }

    /**
     * Method to delete entry for a source and item id
     * @param source: Source
     * @param itemId: item id
     */
    public void deleteEntry(Source source, String itemId){
        dbHelper = DocStoreDbHelper.getDocStoreDbHelperInstance(MaaS360DocsApplication.getApplication());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db!= null){
            try{
                Maas360Logger.w(TAG,"Deleting entry for source: " + source + " ItemId: "+ itemId);
                // Opened inside the try, so if beginTransaction itself throws, endTransaction in
                // the finally block is called without an open transaction.
                db.beginTransaction();
                String deletionQuery = "DELETE FROM docsCredentialsTable WHERE source = ? AND item_id = ? ";
                db.execSQL(deletionQuery,new String[]{source.toString(),itemId});
                // Reached only when execSQL did not throw; endTransaction then commits, while on
                // an exception it rolls the delete back.
                db.setTransactionSuccessful();
            }catch(Exception e){
                Maas360Logger.e(TAG,"Deleting db credential entry failed with error : ", e);
            }finally{
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Method to delete all credential entries from db
     */
    public void deleteAll(){
    	dbHelper = DocStoreDbHelper.getDocStoreDbHelperInstance(MaaS360DocsApplication.getApplication());
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	if(db!= null){
    		try{
    			Maas360Logger.w(TAG,"Deleting all credential entries ");
    			db.beginTransaction();
    			// No WHERE clause, so rows for every source and item are removed in one statement.
    			String deletionQuery = "DELETE FROM docsCredentialsTable";

    			db.execSQL(deletionQuery);
    			db.setTransactionSuccessful();
    		}catch(Exception e){
    			Maas360Logger.e(TAG,"Deleting db credential entries failed with error : ", e);
    		}finally{
    			if (db != null) {
    				db.endTransaction();
    			}
    		}
    	}
    }

    /**
     * Method to mark an item as not authenticated
     * @param source:Source
     * @param itemId: item id
     */
    public void setAsUnAuthenticated(Source source,String itemId){
        dbHelper = DocStoreDbHelper.getDocStoreDbHelperInstance(MaaS360DocsApplication.getApplication());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db!=null){
            try{
                db.beginTransaction();
                // Binds 0 for isAuthenticated, then the source text and item id in the order of
                // the placeholders; a row that does not exist is simply left unmatched and nothing
                // is inserted.
                Object[] updatedValues = new Object[]{0,source.toString(),itemId};
                String updateQuery = "UPDATE docsCredentialsTable SET isAuthenticated = ? WHERE source = ? AND item_id = ?";
                db.execSQL(updateQuery,updatedValues);
                db.setTransactionSuccessful();
                Maas360Logger.d(TAG,"Updation operation for credential info successful");
            }catch(Exception e){
                Maas360Logger.e(TAG,"Updating authentication status failed with error : ", e);
            }finally{
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }
    
    /**
     * Method to add a new entry in the db
     * @param source:Source
     * @param itemId: item id
     * @param itemAuthStatus
     * @param lastAuthTime
     * @param credsExpiryTime
     * @param credentialString
     * @param itemName
     */
    public void insertEntry(Source source,String itemId, int itemAuthStatus, long lastAuthTime, long credsExpiryTime, String credentialString, String itemName){
        dbHelper = DocStoreDbHelper.getDocStoreDbHelperInstance(MaaS360DocsApplication.getApplication());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db != null){
            try{
                db.beginTransaction();
                Maas360Logger.i(TAG,"Inserting credential details for source :  "+ source.toString());
                // Array order must follow the column list in insertQuery below, which differs from
                // the table's static map: source, item_id, isAuthenticated, lastAuthenticatedTime,
                // expiryTime, credsString, itemName.
                Object[] valuesToInsert = new Object[]{source.toString(), itemId, itemAuthStatus, lastAuthTime, credsExpiryTime, credentialString, itemName};
                String insertQuery = "INSERT INTO docsCredentialsTable ( source, item_id, isAuthenticated, lastAuthenticatedTime, expiryTime, credsString, itemName ) VALUES(? , ? , ? , ? , ? , ? , ?)";
                // No existence check is made here, so callers that want one row per source and
                // item id should check isEntryPresent first and call updateEntry instead.
                db.execSQL(insertQuery,valuesToInsert);
                db.setTransactionSuccessful();
                Maas360Logger.d(TAG,"Inserting operation for credentials successful");
            }catch(Exception e){
                Maas360Logger.e(TAG,"Insertion of credentials in db failed with : ",e);
            }finally{
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }
    
    /**
     * Method to update an old entry in the db
     * @param source:Source
     * @param itemId: item id
     * @param itemAuthStatus
     * @param lastAuthTime
     * @param credsExpiryTime
     * @param credentialString
     * @param itemName
     */
    public void updateEntry(Source source, String itemId, int itemAuthStatus, long lastAuthTime, long credsExpiryTime, String credentialString, String itemName){
        dbHelper = DocStoreDbHelper.getDocStoreDbHelperInstance(MaaS360DocsApplication.getApplication());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db != null){
            try{
                db.beginTransaction();
                Maas360Logger.d(TAG,"Updating credential details for source : " + source.toString());
                // The five SET values come first and the two WHERE values last, matching the
                // placeholder order in updateQuery; swapping them would write the source text into
                // isAuthenticated.
                Object[] updatedValues = new Object[]{itemAuthStatus, lastAuthTime, credsExpiryTime, credentialString, itemName, source.toString(), itemId};
                String updateQuery = "UPDATE docsCredentialsTable SET isAuthenticated = ? , lastAuthenticatedTime = ? , expiryTime = ? , credsString = ? , itemName = ? WHERE source = ? AND item_id = ?";
                db.execSQL(updateQuery,updatedValues);
                db.setTransactionSuccessful();
                Maas360Logger.d(TAG,"Updation operation for credential info successful");
            }catch(Exception e){
                Maas360Logger.e(TAG,"Updating credential details failed with error : ",e);
            }finally{
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }
    
    /**
     * Method to check if a source and item id have an entry in db
     * @param source:Source
     * @param itemId: item id
     */
    public boolean isEntryPresent(Source source, String itemId){
    	boolean isEntryPresent=false;
    	Cursor cursor  = null;
    	dbHelper = DocStoreDbHelper.getDocStoreDbHelperInstance(MaaS360DocsApplication.getApplication());
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
    	if(db!= null){
    		try{
	    		// Selects every column only to count rows; the first matching row is enough to
	    		// return true.
	    		String query = "SELECT *  FROM docsCredentialsTable WHERE source = ? AND item_id = ?";
		    	cursor = db.rawQuery(query, new String[]{source.toString(), itemId});
		    	if(cursor != null && cursor.getCount() > 0 ){
		    		isEntryPresent =  true;
		    		Maas360Logger.d(TAG,"isEntryPresent: True for source: " + source + " ItemId: "+ itemId);
		    	}
    		}catch(Exception e){
    			Maas360Logger.e(TAG,"Querying credential details of item failed with error ", e);
    			isEntryPresent=false;
    		}finally{
    			if(cursor != null){
    				cursor.close();
    			}
    		}
    	}
    	if(!isEntryPresent){
    		Maas360Logger.d(TAG,"isEntryPresent: False for source: " + source + " ItemId: "+ itemId);
    	}
    	return isEntryPresent;
    }
    
    /**
     * This method will check whether the authorisation is required to use the mentioned item id of a source
     * The method checks if the credentials have not expired and also have an item that is authenticated
     * @param source : Source
     * @param itemId : item id
     * @return true - if the credentials have expired or item is not authenticated, false - otherwise 
     */
    public boolean isAuthRequired(Source source, String itemId){
        Cursor cursor  = null;
        dbHelper = DocStoreDbHelper.getDocStoreDbHelperInstance(MaaS360DocsApplication.getApplication());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db != null){
            try{
                // Reads the status with the two time values so the expiry decision needs one
                // query.
                String query = "SELECT isAuthenticated , expiryTime , lastAuthenticatedTime FROM docsCredentialsTable WHERE source = ? AND item_id = ?";
                cursor = db.rawQuery(query,new String[]{source.toString(), itemId});
                if(cursor.getCount() > 0 ){
                    cursor.moveToFirst();
                    // lastAuthTime must be on the SystemClock.elapsedRealtime base in milliseconds
                    // for the subtraction below to mean elapsed time; a value from wall-clock time
                    // would give a meaningless gap.
                    int itemAuthStatus = cursor.getInt(cursor.getColumnIndex("isAuthenticated"));
                    long lastAuthTime  = cursor.getLong(cursor.getColumnIndex("lastAuthenticatedTime"));
                    // Example: lastAuthTime 10000, now 70000 and expiryTime 100000 give an elapsed
                    // 60000, which is under 100000, so no sign-in is needed; at now 120000 the
                    // elapsed 110000 is not under it, so sign-in is required. With expiryTime -1
                    // the age is ignored.
                    long credsExpiryTime = cursor.getLong(cursor.getColumnIndex("expiryTime"));

                    // an expiry time of -1 means the credentials never expire
                    if( (1 == itemAuthStatus) && ((SystemClock.elapsedRealtime() - lastAuthTime < credsExpiryTime) || (credsExpiryTime==-1L))){
                        Maas360Logger.d(TAG,"isAuthRequired: False for Source "+ source +" ItemId: "+ itemId);
                        return false;
                    }
                }
            }catch(Exception e){
                Maas360Logger.e(TAG,"Querying credential details of item failed with error ", e);
            }finally{
                if(cursor != null){
                    cursor.close();
                }
            }
        }
        Maas360Logger.d(TAG,"isAuthRequired: True for Source "+ source +" ItemId: "+ itemId);
        // Reached when no row exists, the status is not 1, the credentials have aged out, the
        // database is null or the query failed; each counts as needing sign-in.
        return true;
    }
    
    /**
     * This method will list all items for a source
     * @param source : Source
     * @return - Cursor containing all the items for a source
     */
    public Cursor getAllItemsForSource(Source source){
        // Returns null when the database is null or the query throws; otherwise an open cursor
        // over all rows of the source, which the caller must close.
        Cursor cursor  = null;
        dbHelper = DocStoreDbHelper.getDocStoreDbHelperInstance(MaaS360DocsApplication.getApplication());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db != null){
            try{
                Maas360Logger.d(TAG,"Fetching all items for source: " + source);
                String query = "SELECT * FROM docsCredentialsTable WHERE source = ? ";
                cursor = db.rawQuery(query, new String[]{source.toString()});
            }catch(Exception e){
                Maas360Logger.e(TAG,"Fetching all item details failed with error ", e);
            }
        }
        return  cursor;
    }
    
    /**
     * Method to delete all entries for a source
     * @param source : Source
     */
    public void deleteAllCredentialsForSource(Source source){
        dbHelper = DocStoreDbHelper.getDocStoreDbHelperInstance(MaaS360DocsApplication.getApplication());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db!= null){
            try{
                Maas360Logger.w(TAG,"Deleting all credential entries for source : " + source.toString());
                db.beginTransaction();
                // Leaves rows for other sources untouched, unlike deleteAll.
                String deletionQuery = "DELETE FROM docsCredentialsTable WHERE source = ? ";
                db.execSQL(deletionQuery, new String[]{source.toString()});
                db.setTransactionSuccessful();
            }catch(Exception e){
                Maas360Logger.e(TAG,"Deleting db credential entries failed with error : ", e);
            }finally{
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }
    
    /**
     * Method to obtain list of all sources that are currently signed in 
     * @return list of sources in a cursor
     */
    public Cursor getAllSignedInSources(){
        // Matches on isAuthenticated alone, so the cursor holds one row per authenticated item and
        // a source with several such items appears more than once.
        Cursor cursor  = null;
        dbHelper = DocStoreDbHelper.getDocStoreDbHelperInstance(MaaS360DocsApplication.getApplication());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db != null){
            try{
                Maas360Logger.i(TAG,"Fetching all signed in sources");
                String query = "SELECT * FROM docsCredentialsTable WHERE isAuthenticated = ? ";
                // rawQuery accepts only String arguments, so the status 1 is passed as text and
                // matched against the integer column.
                String[] selectionArgs = new String[]{String.valueOf(1)};
                cursor = db.rawQuery(query,selectionArgs );
            }catch(Exception e){
                Maas360Logger.e(TAG,"Fetching all signed in sources failed with error ", e);
            }
        }
        return  cursor;

    }
    
    /**
     * Method to obtain item details for a source and item id
     * @param source
     * @param itemId
     */
    public Cursor getItemForId(Source source, String itemId){
        // Same null-on-failure and caller-closes contract as getAllItemsForSource; the cursor is
        // not moved, so the caller must call moveToFirst before reading.
        Cursor cursor  = null;
        dbHelper = DocStoreDbHelper.getDocStoreDbHelperInstance(MaaS360DocsApplication.getApplication());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db!= null){
            try{
                Maas360Logger.d(TAG,"Fetching credential details for source: " + source + " ItemId: "+ itemId);
                String query = "SELECT *  FROM docsCredentialsTable WHERE source = ? AND item_id = ?";
                cursor = db.rawQuery(query, new String[]{source.toString(), itemId});
            }catch(Exception e){
                Maas360Logger.e(TAG,"Fetching credential details failed with error ", e);
            }
        }
        return  cursor;
    }
}
