package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.zetetic.database.sqlcipher.SQLiteConnection;
import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook;

/**
 * Opens SQLCipher databases and migrates existing databases to the current SQLCipher format.
 */
public abstract class SqlCipherOpenHelper extends DatabaseHelper {

    /**
     * Maps each database name to its upgraded flag. It is null until initSqlCipherUpgradeStateMap
     * runs, so the static check and set methods depend on a helper having been constructed first.
     */
    private static HashMap<String, Boolean> sSqlCipherUpgradeMap;

    /**
     * Name of the SharedPreferences file that holds one boolean per database name.
     */
    private static final String PREFS_4X = "SQLCipher4X";

    private final String mName;
    private final int mNewVersion;
    private final android.content.Context mContext;
    private final net.zetetic.database.sqlcipher.SQLiteDatabase.CursorFactory mFactory;

    private static final String TAG = "u10";

    public SqlCipherOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int newVersion) {
        super(context, name, factory, newVersion, new SqlCipherHook(context, name));
        mName = name;
        mContext = context;
        mFactory = factory;
        mNewVersion = newVersion;
        initSqlCipherUpgradeStateMap(context);
    }

    private static boolean checkForAbortedMigrations(Context ctx, String db) {
        // Check for aborted migrations
        boolean deleteResult = false;
        try {
            File cwCipherDb = ctx.getDatabasePath(db);
            if (cwCipherDb != null) {
                // The flag file sits next to the database, so notes.db gives notes.db-migrated.
                File migratedFlagFile = new File(cwCipherDb.getAbsoluteFile() + "-migrated");
                if (migratedFlagFile.exists()) {
                    deleteResult = migratedFlagFile.delete();
                    Logger3.info(TAG, "Deleting aborted SQLCipher migration file: "+migratedFlagFile +
                            " result="+deleteResult);
                }
            } else {
                Logger3.warn(TAG, "getDatabasePath for db=", db, " was null");
            }
        } catch (Exception e) {
            Logger3.error(TAG,  e, "Could not check for aborted SQLCipher migration files on ",db);
        }
        // True only when a flag file existed and was deleted. Any exception is logged and gives
        // false.
        return deleteResult;
    }

    private static  synchronized boolean checkIfSQLCipherUpgraded(Context ctx, String db) {
        Boolean upgraded = sSqlCipherUpgradeMap.get(db);
        // A cached true is returned directly. False or missing is checked again against the file
        // system, so a database that does not exist yet is marked upgraded and skips migration.
        if (upgraded == null || upgraded.equals(Boolean.FALSE)) {
            if (!ctx.getDatabasePath(db).exists()) {
                Logger3.info(TAG, "DB doesn't exist so marking as already upgraded: ", db);
                setUpgradedToSqlCipher(ctx, db);
                upgraded = true;
            } else {
               upgraded = false;
            }
        }
        return upgraded;
    }

    private static  synchronized void initSqlCipherUpgradeStateMap(Context ctx) {
         // The map loads only once per process, and later constructors reuse it.
         if (sSqlCipherUpgradeMap == null) {
             sSqlCipherUpgradeMap = new HashMap<String,Boolean>();
             SharedPreferences upgradedFlags = ctx.getSharedPreferences(PREFS_4X, Context.MODE_PRIVATE);
             Map<String,?> allFlags = upgradedFlags.getAll();
             for (String db : allFlags.keySet()) {
                 // The cast expects every value in this preferences file to be a Boolean, as
                 // setUpgradedToSqlCipher writes them.
                 sSqlCipherUpgradeMap.put(db, (Boolean)allFlags.get(db));
             }
         }
    }

    private void logTiming(String operation, long startTimeMs) {
        Logger3.info(TAG,"Timing: "+operation+" took "+(System.currentTimeMillis()-startTimeMs)+"ms");
    }

    private static synchronized void setUpgradedToSqlCipher(Context ctx, String db) {
        SharedPreferences upgradedFlags = ctx.getSharedPreferences(PREFS_4X, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the flag is saved to disk before the in-memory map is
        // updated.
        upgradedFlags.edit().putBoolean(db, true).commit();
        sSqlCipherUpgradeMap.put(db, true);
    }


    public static class SqlCipherHook implements SQLiteDatabaseHook {

        public final Context context;
        public final String dbName;

        public SqlCipherHook(Context ctx, String dbName) {
            context = ctx;
            this.dbName = dbName;
        }

        @Override
        public void preKey(SQLiteConnection connection) {

            // Runs on every connection before the key is set.
            connection.executeRaw("PRAGMA cipher_default_kdf_iter = '4000';", null, null);

            connection.executeRaw("PRAGMA cipher_memory_security = OFF;", null, null);


        }

        @Override
        public void postKey(SQLiteConnection connection) {
            boolean wasUpgraded = checkIfSQLCipherUpgraded(context, dbName);

            // Check for aborted migrations
            boolean forceMigration = checkForAbortedMigrations(context, dbName);

            // Either a leftover flag file, or an upgrade mark that is missing or false, triggers
            // migration. A true mark with no flag file skips it.
            if (forceMigration || !wasUpgraded) {
                boolean migrationResult = true;
                try {
                    Logger3.info(TAG, "postKey performing SQLCipher upgrade for db=", dbName);
                    String res = connection.executeForString("PRAGMA cipher_migrate;",null,null);
                    Logger3.info(TAG, "DB upgrade result = "+res+" for db = "+dbName);
                    Logger3.record(TAG, "DB upgrade result = "+res+" for db = "+dbName);
                    // Only the result "0" counts as success here. Any other string, or an
                    // exception, leaves the database unmarked, so migration is tried again on the
                    // next connection.
                    migrationResult = "0".equals(res);
                } catch (Exception e) {
                    migrationResult = false;
                    Logger3.error(TAG, e, "Exception running upgrade on " + dbName);
                }
                if (migrationResult) {
                    setUpgradedToSqlCipher(context, dbName);
                }
            }

        }
    }

    /**
     *
     * @param databasePath - path of the current plain text database
     * @param key - database key
     * @param newDbFile - file representing the newly created sqlcipher encrypted database
     */
    public int checkIfUpgradeOfDbRequired(String databasePath, String key, File newDbFile){
        // Returns the plaintext database's version, or -1 if opening, reading or exporting it
        // fails.
        int version = -1;
        File tempNewDbFile = null;
        net.zetetic.database.sqlcipher.SQLiteDatabase plainTextDb = null;
        try {
            // The export goes first to a temporary file in the target's directory, which is later
            // renamed onto newDbFile.
            tempNewDbFile = File.createTempFile("encrypted",".db",newDbFile.getParentFile());
            plainTextDb = net.zetetic.database.sqlcipher.SQLiteDatabase.openOrCreateDatabase(databasePath,null);
            // The version is read before the export, and it is the value returned when every step
            // succeeds.
            version = plainTextDb.getVersion();
            // Quotes in the key are doubled so it stays a single SQL string literal
            String escapedKey = key == null ? null : key.replace("'", "''");
            String sqlCommand = "ATTACH DATABASE '%s' as encrypted KEY '%s'";
            String result = String.format(sqlCommand,tempNewDbFile.getAbsolutePath(),escapedKey);
            plainTextDb.rawExecSQL(result);
            // sqlcipher_export copies the schema and data of the main plaintext database into the
            // attached encrypted one.
            plainTextDb.rawExecSQL("SELECT sqlcipher_export('encrypted')");
            plainTextDb.rawExecSQL("DETACH DATABASE encrypted");
            plainTextDb.close();
            // The plaintext database is closed first because newDbFile can be the same path.
            // upgradeDatabase passes exactly that path, and the file is then replaced by the
            // encrypted copy.
            newDbFile.delete();
            tempNewDbFile.renameTo(newDbFile);
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error in migration DB to sqlcipher");
            version = -1;
            if (plainTextDb != null && plainTextDb.isOpen()) {
                plainTextDb.close();
            }
            if (tempNewDbFile != null && newDbFile.exists()) {
                tempNewDbFile.delete();
            }
        }
        return version;
    }


    public abstract net.zetetic.database.sqlcipher.SQLiteDatabase getReadableDatabase();

    public abstract net.zetetic.database.sqlcipher.SQLiteDatabase  getWritableDatabase();

    @Override
    public String getDatabaseName() {
        return mName;
    }

    /**
     *
     * @param key - key for the encrypted database
     */
    public synchronized void upgradeDatabase(String key){


        net.zetetic.database.sqlcipher.SQLiteDatabase database = null;
        try {
            String databasePath = mContext.getDatabasePath(mName).getPath();
            File newDbFile = new File(databasePath);
            long startTime = System.currentTimeMillis();
            // The same key encrypts the exported file and reopens it below, so the two must match.
            int versionBeforeUpgrade = checkIfUpgradeOfDbRequired(databasePath, key, newDbFile);
            if (versionBeforeUpgrade >= 0) {
                database = net.zetetic.database.sqlcipher.SQLiteDatabase.openOrCreateDatabase(databasePath, key, mFactory, null);
            }
            if (versionBeforeUpgrade != mNewVersion) {
                database.beginTransaction();
                try {
                    // Version 0 means a fresh database, so onCreate builds the schema. Any other
                    // version goes to onUpgrade, so version 3 with mNewVersion 5 calls
                    // onUpgrade(db, 3, 5).
                    if (versionBeforeUpgrade == 0) {
                        onCreate(database);
                    } else {
                        onUpgrade(database, versionBeforeUpgrade, mNewVersion);
                    }
                    // The new version is set inside the same transaction. If onCreate or onUpgrade
                    // throws, the transaction is not marked successful, and the old version
                    // remains.
                    database.setVersion(mNewVersion);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
            logTiming("Upgrading to SQL Cipher ",startTime);
        }catch (Exception e){
            Logger3.warn(TAG,"Exception while upgrading Db using sql cipher"+e);
        }finally {
            if(database!=null) {
                database.close();
            }
        }

    }
}
