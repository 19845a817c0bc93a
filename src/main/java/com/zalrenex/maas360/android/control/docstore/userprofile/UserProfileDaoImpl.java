/*
 * Keeps user profile settings as key/value rows in the SQLite table userprofile, opened through
 * SQLCipher. Values pass through AesCrypto.encrypt before they are written and through
 * AesCrypto.decrypt when read by getValue. The int, long and boolean methods turn values into
 * strings and back, and they all go through insertKey and getValue. getRawValue returns the stored
 * text without decrypting it. The AppPreferenceStore methods at the end hand on to these methods.
 * Database and crypto exceptions are logged and swallowed, and reads then fall back to an empty
 * string, a sentinel or the caller's default.
 */
package com.zalrenex.maas360.android.control.docstore.userprofile;

import android.database.Cursor;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.db.SQLiteDatabaseUtils;
import com.zalrenex.maas360.util.Maas360Logger;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AesCrypto;

public class UserProfileDaoImpl implements IUserProfileDao {

	private static final String TAG = UserProfileDaoImpl.class.getSimpleName();
	private static final String loggerName= UserProfileDaoImpl.class.getSimpleName();
	/**
	 * Supplies the database handles; each method asks for a fresh readable or writable handle per
	 * call.
	 */
	private SQLiteDatabaseUtils dbUtils;
	
	public UserProfileDaoImpl(SQLiteDatabaseUtils dbUtils) {
		this.dbUtils = dbUtils;
	}

	/**
	 * Reads the one value bound to key and decrypts it. With no matching row, or when the query
	 * throws, the empty string goes on to decryption. If decryption throws, the stored text is
	 * returned unchanged.
	 */
	@Override
	public String getValue(String key) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        String str = "";
        try {
            db = dbUtils.getReadableDatabase();
            String sql = "select value from userprofile where key = ?";
            cursor = db.rawQuery(sql,new String[]{key});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                str = cursor.getString(0);
            }
        } catch (Exception e) {
            if(db!=null){
                Maas360Logger.e(loggerName,"Exception in thread "+Thread.currentThread().getId()+" "+db.isDbLockedByOtherThreads()+" "+db.isDbLockedByCurrentThread());
            }
            Maas360Logger.e(loggerName,e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
		// str is null only when the stored column itself is NULL, and then null is returned
		// without decryption.
		if (str != null) {
			try {
				return AesCrypto.decrypt(str);
			} catch (Exception e) {
				Maas360Logger.e(loggerName,e);
			}
		}
		return str;
	}

	/**
	 * If encryption throws, the plain value is written instead, so a later getValue gets it back
	 * through the decrypt-failure path. INSERT OR REPLACE overwrites the row when the key collides
	 * with a unique constraint. endTransaction commits only if setTransactionSuccessful was
	 * reached; otherwise the write is rolled back.
	 */
	@Override
	public void insertKey(String key, String value) {
		String encryValue=value;
		try {
			encryValue=AesCrypto.encrypt(value);
		} catch (Exception e1) {
			encryValue=value;
			Maas360Logger.e(loggerName,e1);
		}
		
		SQLiteDatabase db = dbUtils.getWritableDatabase();
		db.beginTransaction();
		try {
			String sql="INSERT OR REPLACE INTO userprofile (key,value) values (?,?)";
			db.execSQL(sql,new Object[]{key,encryValue});
			db.setTransactionSuccessful();
		} catch (Exception e) {
            Maas360Logger.e(loggerName,"Exception in thread "+Thread.currentThread().getId()+" "+db.isDbLockedByOtherThreads()+" "+db.isDbLockedByCurrentThread());
			Maas360Logger.e(loggerName,e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Empties the whole table in one transaction, so it either clears every row or none.
	 */
	@Override
	public void deleteAllKeys() {
		SQLiteDatabase db = dbUtils.getWritableDatabase();
		db.beginTransaction();
		try {
			String sql="DELETE FROM userprofile";
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (Exception e) {
            Maas360Logger.e(loggerName,"Exception in thread "+Thread.currentThread().getId()+" "+db.isDbLockedByOtherThreads());
			Maas360Logger.e(loggerName,e);
		} finally {
			db.endTransaction();
		}
		
		/*
		 * Logs a stack trace showing where deleteAllKeys was called from
		 */
		Maas360Logger.x(TAG, new Exception("All keys are deleted"));

	}

	/**
	 * Returns the sentinel -1111111111 when the key is missing (getValue gives an empty string) or
	 * the text does not parse. For example, "42" gives 42, while "abc" or "3000000000" (beyond the
	 * int range) throws inside the try and gives the sentinel.
	 */
	@Override
	public int getIntValue(String key){
		int  value = -1111111111;
		try {
			String str = this.getValue(key);
			if(!TextUtils.isEmpty(str)) {
				value = Integer.valueOf(str);
			}
		} catch (Exception e) {
			Maas360Logger.w(TAG, "Exception reading int value, caller will be returned "+value,e);
		}
		return value;
	}
	
	@Override
	public long getLongValue(String key){
		// Uses the same sentinel, widened to long. For example, "3000000000" parses here, while a
		// missing key still gives -1111111111.
		long  value = -1111111111;
		try {
			String str = this.getValue(key);
			if(!TextUtils.isEmpty(str)) {
				value = Long.valueOf(str);
			}
		} catch (Exception e) {
			Maas360Logger.w(TAG, "Exception reading long value, caller will be returned "+value,e);
		}
		return value;
	}
	
	/**
	 * The int is stored as its decimal text; for example, 7 becomes "7", which insertKey then
	 * encrypts.
	 */
	@Override
	public void insertIntValue(String key,int value){
		try {
			String str = Integer.toString(value);
			this.insertKey(key, str);
		} catch (Exception e) {
			Maas360Logger.w(TAG, "Exception inserting int value",e);
		}
	}
	
	@Override
	public void insertLongValue(String key,long value){
		try {
			String str = Long.toString(value);
			this.insertKey(key, str);
		} catch (Exception e) {
			Maas360Logger.w(TAG, "Exception inserting long value",e);
		}
	}
	
	/**
	 * Boolean.valueOf returns true only for "true" in any letter case, so any other non-empty text
	 * such as "yes" yields false, not defaultValue. defaultValue is returned only for a missing or
	 * empty value, or when getValue throws.
	 */
	@Override
	public boolean getBoolValue(String key, boolean defaultValue) {
		try {
			String str = this.getValue(key);
			if(!TextUtils.isEmpty(str)) {
				defaultValue = Boolean.valueOf(str);
			}
		} catch (Exception e) {
			Maas360Logger.w(TAG, "Exception reading boolean value, caller will be returned "+defaultValue,e);
		}
		return defaultValue;
	}
	
	@Override
	public void insertBoolValue(String key,boolean value){
		try {
			String str = Boolean.toString(value);
			this.insertKey(key, str);
		} catch (Exception e) {
			Maas360Logger.w(TAG, "Exception inserting boolean value",e);
		}
	}

	/**
	 * Runs the same query as getValue but skips decryption, so callers get the stored text exactly
	 * as written, normally the ciphertext. It also returns an empty string for a missing key or a
	 * failed query.
	 */
	@Override
	public String getRawValue(String key) {
		 Cursor cursor = null;
		 SQLiteDatabase db = null;
	        String str = "";
	        try {
	            db = dbUtils.getReadableDatabase();
	            String sql = "select value from userprofile where key = ?";
	            cursor = db.rawQuery(sql,new String[]{key});
	            if (cursor.getCount() > 0) {
	                cursor.moveToFirst();
	                str = cursor.getString(0);
	            }
	        } catch (Exception e) {
	            if(db!=null){
	                Maas360Logger.e(loggerName,"Exception in thread "+Thread.currentThread().getId()+" "+db.isDbLockedByOtherThreads()+" "+db.isDbLockedByCurrentThread());
	            }
	            Maas360Logger.e(loggerName,e);
	        } finally {
	            if (cursor != null)
	                cursor.close();
	        }
		return str;
	}
	


	/*
	 * The newer code reads the same userprofile table as a AppPreferenceStore; these hand on to
	 * the methods above.
	 */
	@Override
	public void putLong(String key, long value) {
		insertLongValue(key, value);
	}

	@Override
	public long getLong(String key) {
		return getLongValue(key);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		insertBoolValue(key, value);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		return getBoolValue(key, defaultValue);
	}

	@Override
	public void putInt(String key, int value) {
		insertIntValue(key, value);
	}

	@Override
	public int getInt(String key) {
		return getIntValue(key);
	}

	@Override
	public void putString(String key, String value) {
		insertKey(key, value);
	}

	@Override
	public String getDecryptedString(String key) {
		return getValue(key);
	}

	@Override
	public String getRawString(String key) {
		return getRawValue(key);
	}

	/**
	 * Deletes only the row for key; a key that is not present changes nothing.
	 */
	@Override
	public void remove(String key) {
		SQLiteDatabase db = dbUtils.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM userprofile where key = ?", new Object[]{key});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Maas360Logger.e(loggerName,e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns true whenever a row exists, even if its value is empty. It returns false when the
	 * query throws.
	 */
	@Override
	public boolean hasKey(String key) {
		Cursor cursor = null;
		try {
			cursor = dbUtils.getReadableDatabase().rawQuery("select value from userprofile where key = ?", new String[]{key});
			return cursor.getCount() > 0;
		} catch (Exception e) {
			Maas360Logger.e(loggerName,e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}
}
