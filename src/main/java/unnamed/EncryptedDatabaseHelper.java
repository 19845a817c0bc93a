package unnamed;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * The keys are static, so every helper in the process shares them. The per-database key state is
 * an int stored under the database name. Transitions made here: 0 or 3 → 2, 2 → 1 by rekey, and
 * setup ends in 1 or 3.
 */
abstract public class EncryptedDatabaseHelper extends SqlCipherOpenHelper {

   /**  Name of the tag for logging framework. */
   public static final String TAG = "II";

   /** This is the secure db component of the decryption key. */
   public static String dbKey;

   /** This is the app specific db key. */
   public static String appDbKey;

   public Context context;

   public String dbName;

   public int upgradeStatus;

 

   /**
    * The constructor.
    *
    * @param context
    *       Used to open or create the database
    * @param name
    *       The name for the database.
    * @param factory
    *       To use for creating cursor objects, or null for the default.
    * @param version
    *       Schema version.
    */
   public EncryptedDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
      super(context, name, factory, version);
      this.context = context;
      this.dbName = name;
      SharedPreferences prefs = context.getSharedPreferences("dbEncryptionUpgradeStatus", Context.MODE_PRIVATE);
      // A database never recorded before starts at status 0.
      upgradeStatus = prefs.getInt(dbName, 0);
      // Status 3 moves to status 2 once a secure key is available
      if (upgradeStatus == 3 && !TextUtils.isEmpty(dbKey)) {
          setUpgradeStatus(2);
      }

   }
  
   

   /**
    * Store database keys from the startup and login calls.
    *
    * @param keys
    *       Database keys received from the startup call and the login call
    * @return If the db keys were stored successfully
    */
   public static boolean storeDbKeys(Map<String, String> keys) {
      if (keys == null || keys.size() == 0) {
         Logger3.info(TAG, "Start Up Data null while setting DB Key.");
         return false;
      }
      // Both keys are overwritten even when the map lacks them, which leaves them null.
      dbKey = keys.get("SECURE_DB_KEY");
      appDbKey = keys.get("APP_DB_KEY");
      // Throws only when both keys are missing. A missing secure key alone is accepted.
      if ((TextUtils.isEmpty(appDbKey) && TextUtils.isEmpty(dbKey))) {
         throw new IllegalStateException("Empty dbkey");
      }
      // This sentinel value is stored as dbKey before returning false. shouldWipe treats the same
      // value as a wipe request.
      if ("empty_secure_db_key".equals(dbKey)) {
         Logger3.info(TAG, "Empty key constant received from Maas ");
         return false;
      }
      return true;
   }

   /**
    * Check whether the startup data asks for a db wipe.
    *
    * @param keys
    *       Database keys from the startup and login calls.
    * @return If a db wipe is required.
    */
   public static boolean shouldWipe(Map<String, String> keys) {
      if (keys == null || keys.size() == 0) {
         Logger3.info(TAG, "Start Up Data null. Not Wiping.");
         return false;
      }
      String startUpDbKey = keys.get("SECURE_DB_KEY");
      if ("empty_secure_db_key".equals(startUpDbKey)) {
         return true;
      }
      return false;
   }

   /**
    * Get the equivalent decryption key.
    *
    * @return the key to open the database with, or null if the keys could not be loaded
    */
   public String resolveDbKey() {
     
      // With no secure key, the app key is used whatever the status.
      if(TextUtils.isEmpty(dbKey)) {
         //If appDbKey is available return it otherwise store db keys and resolve again
         if(TextUtils.isEmpty(appDbKey)) {
            try {
               Map<String, String> keys = AuthIntentUtils.getStartUpData(context);
               storeDbKeys(keys);
               if (TextUtils.isEmpty(dbKey) && TextUtils.isEmpty(appDbKey)) {
                  return null;
               }
               // The retry returns whichever key storeDbKeys set. If storeDbKeys throws, this
               // method returns null.
               return resolveDbKey();
            }catch (Exception e){
               Logger3.logException(TAG, e);
               return null;
            }
         } else {
            return appDbKey;
         }
      } else if (upgradeStatus == 1) {
         return dbKey;
      } else if (upgradeStatus == 0) {
         // If db is not yet created then create with the secure db key
         if(context.getDatabasePath(dbName).exists()) {
            return appDbKey;
         }
         return dbKey;
      } else if (upgradeStatus == 3) {
         // The status moves to 2 now, so the next resolve performs the rekey. This open still uses
         // the old app key.
         setUpgradeStatus(2);
         return appDbKey;
      } else if (upgradeStatus == 2) {
        //start the migration
         rekeyDatabase(getWritableDatabase(appDbKey));
         return dbKey;
      } else {
         return dbKey;
      }
   }

 
   /**
    * Logs the exception and wipes when the file is not a database.
    */
   public void handleDbException(RuntimeException exception) {
      Logger3.error(TAG, exception, "exception while getting database ");
      String message = exception.getMessage();
      // Only this message triggers a wipe. Any other failure is logged and left for the caller to
      // rethrow.
      if (!TextUtils.isEmpty(message)  && message.contains("not a database")) {
          killProcessAndWipe();
      } else {
         Logger3.warn(TAG, "Error message does not satisfy criteria for wipe");
      }

   }



   /**
    * Dismisses the docs notifications, wipes the data and kills the application process.
    */
   public void killProcessAndWipe() {
         // Notifications are cleared and data wiped first, because killProcess ends the process
         // and nothing after it runs.
         NotificationManager nMgr = (NotificationManager) context.getApplicationContext()
               .getSystemService(Context.NOTIFICATION_SERVICE);
         NotificationPoster.cancelNotifications(nMgr, "DOCS");
         AppCleaner.clearAll(context.getApplicationContext());
         Logger3.info(TAG, "Process kill requested");
         android.os.Process.killProcess(android.os.Process.myPid());

   }

   /**
    * Without a secure key, the status is 3, to be upgraded once one arrives. Otherwise it is 2, so
    * the next resolve rekeys.
    */
   public void onDatabaseOpened(SQLiteDatabase database) {
      if (TextUtils.isEmpty(dbKey)) {
         setUpgradeStatus(3);
      } else {
         setUpgradeStatus(2);
      }
   }


   /**
    * Update key status after a setup is completed
    **/
   public void updateKeyStatusAfterSetup() {
      // Setup with a secure key means the database was created with it, so status 1 is set
      // directly and no rekey happens.
      if (TextUtils.isEmpty(dbKey)) {
         setUpgradeStatus(3);
      } else {
         setUpgradeStatus(1);
      }

   }

   /**
    * Rekeys the database.
    * @param database the database that is rekeyed.
    */
   public final void rekeyDatabase(SQLiteDatabase database) {
      Logger3.debug(TAG, "Rekeying Database: " + dbName);
      Logger3.trace(TAG, "Rekeying Database: " + dbName);
      // Double quotes inside the key are doubled so the key stays one quoted value
      String escapedKey = dbKey == null ? null : dbKey.replace("\"", "\"\"");
      database.rawExecSQL(String.format("PRAGMA rekey = \"%s\";", escapedKey));
      setUpgradeStatus(1);
   }

   @Override
   public SQLiteDatabase getReadableDatabase() {
      int attempt = 0;
      // Only a first "not an error" message is retried, once, after a 1-second pause. Any other
      // exception, or a second one, goes to handleDbException and is rethrown.
      while (attempt < 2) {
         try {
            return getReadableDatabase(resolveDbKey());
         } catch (RuntimeException e) {
            String errorMsg = e.getMessage();
            if (attempt < 1 && !TextUtils.isEmpty(errorMsg) && "not an error".equalsIgnoreCase(errorMsg)) {
               Logger3.info(TAG, "Not an error while getting database, possibly db is not ready. Will sleep for 1 second before another final attempt");
               try {
                  Thread.sleep(1000);
               } catch (InterruptedException e1) {
                  Logger3.error(TAG, e1, "Sleep interrupted");
               }
            } else {
               handleDbException(e);
               throw e;
            }
         }
         attempt++;
      }
      Logger3.info(TAG, "Should never come here, expect db issues all over app");
      return null;
   }

   @Override
   public SQLiteDatabase getWritableDatabase() {
      int attempt = 0;
      // Same retry rules as getReadableDatabase.
      while (attempt < 2) {
         try {
            return getWritableDatabase(resolveDbKey());
         } catch (RuntimeException e) {
            String errorMsg = e.getMessage();
            if (attempt < 1 && !TextUtils.isEmpty(errorMsg) && "not an error".equalsIgnoreCase(errorMsg)) {
               Logger3.info(TAG, "Not an error while getting database, possibly db is not ready. Will sleep for 1 second before another final attempt");
               try {
                  Thread.sleep(1000);
               } catch (InterruptedException e1) {
                  Logger3.error(TAG, e1, "Sleep interrupted");
               }
            } else {
               handleDbException(e);
               throw e;
            }
         }
         attempt++;
      }
      Logger3.info(TAG, "Should never come here, expect db issues all over app");
      return null;
   }

   /**
    * Update the database key encryption state
    */
   @SuppressLint("CommitPrefEdits")
   public final void setUpgradeStatus(int status) {
      SharedPreferences prefs = context.getSharedPreferences("dbEncryptionUpgradeStatus", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      upgradeStatus = status;
      editor.putInt(dbName, status);
      //Commit so the upgrade status is saved synchronously
      editor.commit();
      Logger3.debug(TAG, "Updated Key Status Name: ", dbName, " status: " + status);
      Logger3.trace(TAG, "Updated Key Status Name: " + dbName + " status: " + status);
   }


}
