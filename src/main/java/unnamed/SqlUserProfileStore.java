/*
 * Stores preferences as strings in the userprofile table, keyed by name, encrypting values with
 * AesCrypto on write and decrypting them on read. The typed put methods convert values to text and
 * delegate to putString. The typed get methods go through getDecryptedString and parse the text,
 * falling back to a sentinel or the caller's default on empty text or failure. Writes run in a
 * transaction on the writable database, reads use a cursor on the readable one, and errors from
 * the queries are logged rather than thrown.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * Implementation of the {@link AppPreferenceStore} backed by the local userprofile table.
 */
public class SqlUserProfileStore implements AppPreferenceStore {

    public static final String TAG = "Dc0";
    public static final String TAG_LOG = "Dc0";

    /**
     * Database handles are fetched from this helper on every call instead of being held by the
     * store.
     */
    public SQLiteOpenHelper dbHelper;

    public SqlUserProfileStore(SQLiteOpenHelper dbProvider) {
        this.dbHelper = dbProvider;
    }

    @Override
    public void putLong(String key, long value) {
        try {
            // putString logs its own SQL errors; this catch covers anything it still throws, such
            // as a failure to open the writable database.
            this.putString(key, Long.toString(value));
        } catch (Exception e) {
            Logger3.warn(TAG, e, "Exception inserting long value");
        }
    }

    @Override
    public long getLong(String key) {
        // Returned when the key is missing or empty, or when the text is not a valid long: a
        // stored "abc" raises NumberFormatException, which is caught and yields this value, while
        // "42" yields 42.
        long value = -1111111111L;
        try {
            String longStr = getDecryptedString(key);
            if (!TextUtils.isEmpty(longStr)) {
                value = Long.parseLong(longStr);
            }
        } catch (Exception e) {
            Logger3.warn(TAG, e, "Exception reading long value,"
                    + " caller will be returned " + value);
        }
        return value;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        try {
            this.putString(key, Boolean.toString(value));
        } catch (Exception e) {
            Logger3.warn(TAG, e, "Exception inserting boolean value");
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            String boolString = getDecryptedString(key);
            if (!TextUtils.isEmpty(boolString)) {
                // parseBoolean gives true only for "true" in any letter case, so any other
                // non-empty text reads as false, not as the default.
                value = Boolean.parseBoolean(boolString);
            }
        } catch (Exception e) {
            Logger3.warn(TAG, e, "Exception reading boolean value,"
                    + " caller will be returned " + value);
        }
        return value;
    }

    @Override
    public void putInt(String key, int value) {
        try {
            this.putString(key, Integer.toString(value));
        } catch (Exception e) {
            Logger3.warn(TAG, e, "Exception inserting int value");
        }
    }

    @Override
    public int getInt(String key) {
        // Same sentinel as getLong, in int range; a stored "3000000000" overflows int, fails
        // parseInt and returns this value.
        int value = -1111111111;
        try {
            String intString = getDecryptedString(key);
            if (!TextUtils.isEmpty(intString)) {
                value = Integer.parseInt(intString);
            }
        } catch (Exception e) {
            Logger3.warn(TAG, e, "Exception reading int value,"
                    + " caller will be returned " + value);
        }
        return value;
    }

    @Override
    public void putString(String key, String value) {
        try {
            // If encryption throws, the plain value is stored; getDecryptedString then returns it as is,
            // because a failed decrypt leaves the value unchanged.
            value=AesCrypto.encrypt(value);
        } catch (Exception e) {
            Logger3.logException(TAG_LOG, e);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // INSERT OR REPLACE replaces an existing row that conflicts on a unique column instead
            // of failing the write.
            db.execSQL("INSERT OR REPLACE INTO userprofile (key,value) values (?,?)", new Object[]{key, value});
            db.setTransactionSuccessful();
        }catch(Exception exception){
            Logger3.error(TAG_LOG,"Exception in thread "+Thread.currentThread().getId(), " "+db.isDbLockedByOtherThreads()+" "+db.isDbLockedByCurrentThread());
            Logger3.logException(TAG_LOG,exception);
        }
        finally {
            // If setTransactionSuccessful did not run, endTransaction rolls the insert back, so a
            // failed write leaves the previous row in place.
            db.endTransaction();
        }
    }

    @Override
    public String getDecryptedString(String key) {
        // A missing key leaves this empty string as the value handed to decrypt below.
        String value = "";
        SQLiteDatabase db=null;
        Cursor cursor = null;
        try {
             db = dbHelper.getReadableDatabase();
             cursor=db.rawQuery("select value from userprofile where key = ?", new String[] { key });
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getString(0);
            }
        }catch (Exception ex){
            if(db!=null){
                Logger3.error(TAG_LOG,"Exception in thread "+Thread.currentThread().getId()+" "+db.isDbLockedByOtherThreads()+" "+db.isDbLockedByCurrentThread());
            }
            Logger3.logException(TAG_LOG,ex);
        }
        finally {
            if(cursor!=null){
                cursor.close();
            }

        }
        try {
            // A NULL column read from the cursor is returned as null without attempting
            // decryption.
            if(value!=null) {
                value = AesCrypto.decrypt(value);
            }
        }catch(Exception e){
            Logger3.logException(TAG_LOG, e);
        }
        return value;
    }

    @Override
    public String getRawString(String key) {
        // Returns the stored text exactly as written, which is the encrypted form whenever
        // encryption succeeded in putString.
        String value = "";
        SQLiteDatabase db=null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
             cursor=db.rawQuery("select value from userprofile where key = ?", new String[] { key });
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getString(0);
            }
        }catch (Exception ex){
            if(db!=null){
                Logger3.error(TAG_LOG,"Exception in thread "+Thread.currentThread().getId()+" "+db.isDbLockedByOtherThreads()+" "+db.isDbLockedByCurrentThread());
            }
            Logger3.logException(TAG_LOG,ex);
        }
        finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return value;
    }

    @Override
    public void remove(String key) {
        SQLiteDatabase siteInfoDb = dbHelper.getWritableDatabase();
        siteInfoDb.beginTransaction();
        try {
            siteInfoDb.execSQL("DELETE FROM userprofile where key = ?", new Object[]{key});
            siteInfoDb.setTransactionSuccessful();
        } catch (Exception e) {
            Logger3.error(TAG_LOG,"Exception in thread "+ Thread.currentThread().getId()+" "+siteInfoDb.isDbLockedByOtherThreads());
            // Delete failures are logged only at debug level, and endTransaction then rolls the
            // delete back.
            Logger3.debug(TAG_LOG, e);
        }
        finally {
            siteInfoDb.endTransaction();
        }
    }

    @Override
    public boolean hasKey(String key) {
        boolean hasKey = false;
        SQLiteDatabase db=null;
        Cursor cursor = null;
        try {
             db = dbHelper.getReadableDatabase();
             cursor=db.rawQuery("select value from userprofile where key = ?", new String[] { key });
            // Any matching row counts, even one whose value is empty or NULL.
            if (cursor.getCount() > 0) {
                hasKey = true;
            }
        }catch (Exception ex){
            if(db!=null){
                Logger3.error(TAG_LOG,"Exception in thread "+Thread.currentThread().getId()+" "+db.isDbLockedByOtherThreads()+" "+db.isDbLockedByCurrentThread());
            }
            Logger3.logException(TAG_LOG,ex);
        }
        finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return hasKey;
    }
}
